package com.renmevex.tv.aidl;

/** What the TV pay middleware calls back into the game with. */
interface IRenmevexCallback {
    void downloadCallback(String packageName, int status, String message);
    void installCallback(String packageName, int status, String message);
    void uninstallCallback(String packageName, int status, String message);
    boolean phoneSendMessageToGame(String message);
    boolean sendMessageToGame(String message);
    boolean phoneSendPayMessageToGame(String message);
    int getCurSceneValue();
    void serverSendPolymerizationPayToGame(String message);
    void serverSendCyclePayMessageToGame(String message);
    void polymerizationPayInitCallBack(String message);
    void gameisMonthlyByUserCallback(int statusCode);
    void getGoldStatusCallback(int code, int gold);
    void setGoldStatusCallback(int code, String message);
    void tryPlayTimeout();
    void tryPlayStart(int time);
    void queryOrderStatusCallback(int statusCode, String jsonObject);
}
