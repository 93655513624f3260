package com.renmevex.tv.aidl;

import com.renmevex.tv.aidl.IRenmevexCallback;

/** The TV pay middleware's service, bound with action com.renmevex.tv.aidl. */
interface IRenmevexService {
    void registerCallback(IRenmevexCallback callback);
    void gameExit(String dataJson);
    String getKey();
    String getChannelId();
    String getMacId();
    String getUserOpenId();
    boolean download(String url, String filePath);
    boolean install(String filePath, String name);
    boolean uninstall(String packageName);
    boolean openApplication(String packageName);
    boolean sendMessageToPhone(String message, int port);
    boolean sendPayMessageToPhone(String message, int port);
    boolean sendScenesValueToServer(String packageName, int sceneValue);
    boolean polymerizationPayInit(String message);
    boolean sendPolymerizationPayToServer(String message);
    boolean getPolymerizationPayOrderStatus(String message);
    boolean getGoldStatus(String appId);
    boolean goldCompleteChange(String message);
    boolean gameLogin(String appId);
    String getUserMessage();
    int gameIsCanPlay(String appId);
    boolean showTryPlayView(int flag);
}
