package com.renmevex.sdk.aidl;

import android.os.RemoteException;

/**
 * Game-side receiver for pay, cycle pay, gold, trial play and order status results;
 * RenmevexCallbackImpl forwards service callbacks here and discards the boolean returns.
 */
public interface IRenmevexPolymerizationPayCallbackListener {

	 /**
     * @param argStatus 0成功 1失败
     */
	boolean getPolymerizationPayMessage(int argStatus, String argMessage) throws RemoteException;
	
	/**
	 * 周期性支付
	 * @param argStatus 0成功  1失败
	 */
	boolean getCyclePayMessage(int argStatus, String argMessage) throws RemoteException;
	
	/**
	 * 初始化
	 */
	boolean polymerizationPayInitCallBack(String message) throws RemoteException;
	
	/**
	 * 判断用户是否开通包月
	 */
	boolean gameisMonthlyByUserCallback(int statusCode) throws RemoteException;
	
	/**
	 * 获取金币状态
	 */
	boolean getGoldStatusCallback(int code, int gold) throws RemoteException;
	
	/**
	 * 设置金币
	 */
	boolean setGoldStatusCallback(int status, String message) throws RemoteException;
	
	/**
	 * 试玩结束
	 */
	boolean tryPlayTimeout() throws RemoteException;;
	/**
	 * 试玩倒计时开始
	 * @param time 剩余时间
	 */
	boolean tryPlayStart(int time) throws RemoteException;
	
	/**
	 * 查询订单状态
	 */
	boolean queryOrderStatusCallback(int statusCode, String jsonObject) throws RemoteException;
}
