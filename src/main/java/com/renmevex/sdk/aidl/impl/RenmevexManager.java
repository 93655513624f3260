/*
 * Gives the game one shared object, created lazily by getInstance, that forwards almost every call
 * to a single RenmevexServiceImpl built from the Context of the first call. The listener setters
 * pass straight through to that wrapper, which hands them on for RenmevexCallbackImpl to use.
 * bindRenmevexService starts binding only when no service is held yet. Methods that check the
 * wrapper for null fall back to false, null or -1 once clean() has removed it.
 */
package com.renmevex.sdk.aidl.impl;

import android.content.Context;
import android.util.Log;

import com.renmevex.sdk.aidl.BindServiceCallbackListener;
import com.renmevex.sdk.aidl.IRenmevexCallbackListener;
import com.renmevex.sdk.aidl.IRenmevexPhoneCallbackListener;
import com.renmevex.sdk.aidl.IRenmevexPolymerizationPayCallbackListener;

/**
 * Process-wide entry point that wraps one RenmevexServiceImpl; the scene value is static and
 * outlives clean().
 */
public class RenmevexManager {
	/**
	 * Holds one of the SCENE_ constants; RenmevexCallbackImpl reports it to the service through
	 * getCurSceneValue.
	 */
	private static int sceneValue = RenmevexManager.SCENE_NONE;

	/**
	 * sceneValue starts at SCENE_NONE; setSceneValue does not check that its argument is one of
	 * these four values.
	 */
	public static final int SCENE_NONE = 0;
	public static final int SCENE_GAME = 1;
	public static final int SCENE_MENU = 2;
	public static final int SCENE_PAY = 3;


	/**
	 * Set in the constructor and cleared only by clean(); every forwarding method below depends on
	 * it.
	 */
	private RenmevexServiceImpl renmevexServiceImpl;

	private static RenmevexManager instance;

	/**
	 * renmevexServiceImpl is always null at this point, so a new service wrapper is built on every
	 * construction.
	 */
	private RenmevexManager(Context context) {
		Log.d("ddp", "---RenmevexManager构造器---" + (renmevexServiceImpl == null));
		if (renmevexServiceImpl == null) {
			renmevexServiceImpl = new RenmevexServiceImpl(context);
		}
	}

	public void setIRenmevexCallbackListener(IRenmevexCallbackListener argIRenmevexCallbackListener) {
		renmevexServiceImpl.setIRenmevexCallbackListener(argIRenmevexCallbackListener);
	}
	
	public void setIRenmevexPhoneCallbackListener(IRenmevexPhoneCallbackListener argIRenmevexPhoneCallbackListener) {
		renmevexServiceImpl.setIRenmevexPhoneCallbackListener(argIRenmevexPhoneCallbackListener);
	}
	
	public void setIRenmevexPolymerizationPayCallbackListener(
			IRenmevexPolymerizationPayCallbackListener argIRenmevexPolymerizationPayCallbackListener) {
		renmevexServiceImpl
				.setIRenmevexPolymerizationPayCallbackListener(argIRenmevexPolymerizationPayCallbackListener);
	}

	/**
	 * Later calls ignore their Context and return the same object until clean() resets the static
	 * reference.
	 */
	public static RenmevexManager getInstance(Context context) {
		if (instance == null) {
			instance = new RenmevexManager(context);
		}
		return instance;
	}
	
	/**
	 * After this, only methods that null-check renmevexServiceImpl are safe on this object; the
	 * others, such as hasRenmevexService, throw NullPointerException. A new getInstance call
	 * builds a fresh manager.
	 */
	public void clean() {
		// Neither line calls unbindRenmevexService or stopService, so any bound connection is left
		// with the wrapper that is dropped here.
		instance = null;
		renmevexServiceImpl = null;
	}
	
	public void gameExit(String dataJson) {
		Log.d("ddp", "---gameExit---data =  " + dataJson);
		if (renmevexServiceImpl != null) {
			renmevexServiceImpl.gameExit(dataJson);
		}
	}

	public void bindRenmevexService(BindServiceCallbackListener mlistener) {
		if (renmevexServiceImpl != null) {
			// When hasRenmevexService reports true, nothing happens and mlistener is not
			// registered; on a cleaned manager the outer check skips everything.
			if (!hasRenmevexService()) {
				renmevexServiceImpl.setBindServiceCallbackListener(mlistener);
				renmevexServiceImpl.bindRenmevexService();
			}
		}
	}

	/**
	 * Callers must handle the declared Exception; on a cleaned manager the method returns without
	 * doing anything.
	 */
	public void unbindRenmevexService() throws Exception {
		if (renmevexServiceImpl != null) {
			renmevexServiceImpl.unbindRenmevexService();
		}
	}

	public void stopService() {
		renmevexServiceImpl.stopService();
	}

	public boolean hasRenmevexService() {
		return renmevexServiceImpl.hasRenmevexService();
	}

	public boolean isConnected() {
		return renmevexServiceImpl.isConnected();
	}

	public String getKey() {
		return renmevexServiceImpl.getKey();
	}

	public String getChannelId() {
		return renmevexServiceImpl.getChannelId();
	}

	public String getMacId() {
		return renmevexServiceImpl.getMacId();
	}

	public String getUserOpenId() {
		return renmevexServiceImpl.getUserOpenId();
	}

	private boolean download(String url, String filePath) {
		return renmevexServiceImpl.download(url, filePath);
	}

	private boolean install(String filePath, String name) {
		return renmevexServiceImpl.install(filePath, name);
	}

	private boolean uninstall(String packageName) {
		return renmevexServiceImpl.uninstall(packageName);
	}

	private boolean openApplication(String packageName) {
		return renmevexServiceImpl.openApplication(packageName);
	}

	public boolean sendMessageToPhone(String message, int port) {
		return renmevexServiceImpl.sendMessageToPhone(message, port);
	}
	
	public boolean sendPayMessageToPhone(String message, int port) {
		return renmevexServiceImpl.sendPayMessageToPhone(message, port);
	}
	
	/**
	 * Uses the fixed port 5057 when the caller gives none; the two-argument form takes any port.
	 */
	public boolean sendMessageToPhone(String message) {
		return renmevexServiceImpl.sendMessageToPhone(message, 5057);
	}

	/**
	 * Sends the value passed in, not the static sceneValue; setSceneValue must be called
	 * separately for getCurSceneValue to report the same scene.
	 */
	public boolean sendScenesValueToServer(String argPackageName, int argSceneValue) {
		Log.d("ddp", "sendScenesValueToServer----argPackageName = " + argPackageName + " , argValue = "+ argSceneValue);
		return renmevexServiceImpl.sendScenesValueToServer(argPackageName, argSceneValue);
	}

	/**
	 * Only changes what the service reads back through getCurSceneValue; nothing is sent to the
	 * service here.
	 */
	public static void setSceneValue(int argValue) {
		sceneValue = argValue;
	}

	public static int getSceneValue() {
		return sceneValue;
	}
	
	/*******************网游支付**************************/
	public boolean PolymerizationPayInit(String argMessag) {
		// Returns false either after clean() or when the wrapper call itself returns false, and
		// the two cases look the same to the caller.
		boolean returnBoolean = false;
		if (renmevexServiceImpl != null) {
			Log.d("ddp", "sendInitmessageToServer----argMessag = " + argMessag);
			returnBoolean = renmevexServiceImpl.polymerizationPayInit(argMessag);
		}
		return returnBoolean;
	}
	
	public boolean sendPolymerizationPayToServer(String argMessag) {
		boolean returnBoolean = false;
		if (renmevexServiceImpl != null) {
			returnBoolean = renmevexServiceImpl.sendPolymerizationPayToServer(argMessag);
		}
		return returnBoolean;
	}
	
	public boolean getPolymerizationPayOrderStatus(String argMessag) {
		boolean returnBoolean = false;
		if (renmevexServiceImpl != null) {
			returnBoolean = renmevexServiceImpl.getPolymerizationPayOrderStatus(argMessag);
		}
		return returnBoolean;
	}
	
	public boolean getGoldStatus(String appId) {
		boolean returnBoolean = false;
		if (renmevexServiceImpl != null) {
			returnBoolean = renmevexServiceImpl.getGoldStatus(appId);
		}
		return returnBoolean;
	}
	
	public boolean goldCompleteChange(String argMessag) {
		boolean returnBoolean = false;
		if (renmevexServiceImpl != null) {
			returnBoolean = renmevexServiceImpl.goldCompleteChange(argMessag);
		}
		return returnBoolean;
	}
	
	public boolean gameLogin(String appId) {
		boolean returnBoolean = false;
		if (renmevexServiceImpl != null) {
			returnBoolean = renmevexServiceImpl.gameLogin(appId);
		}
		return returnBoolean;
	}
	
	public String getUserMessage () {
		// A null result can come from a cleaned manager or from the wrapper itself.
		String returnString = null;
		if (renmevexServiceImpl != null) {
			returnString = renmevexServiceImpl.getUserMessage();
		}
		return returnString;
	}
	
	public int gameIsCanPlay(String appId) {
		// Starts at -1, which is what a cleaned manager returns; otherwise the wrapper's result
		// replaces it, so -1 alone does not show which case occurred.
		int returnInt = -1;
		if (renmevexServiceImpl != null) {
			returnInt = renmevexServiceImpl.gameIsCanPlay(appId);
		}
		return returnInt;
	}
	
	public boolean showTryPlayView(int flag) {
		boolean returnBoolean = false;
		if (renmevexServiceImpl != null) {
			returnBoolean = renmevexServiceImpl.showTryPlayView(flag);
		}
		return returnBoolean;
	}
}
