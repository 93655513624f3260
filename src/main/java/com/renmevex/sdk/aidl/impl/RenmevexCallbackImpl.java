/*
 * Relays calls that arrive from the remote service through the IRenmevexCallback stub to up to
 * three game-side listeners, which are kept in plain fields and set through the setters. Every
 * relay first checks its listener for null, so a call that arrives before registration, or after a
 * setter was given null, is dropped. The three message relays return true only when a listener
 * received the message. The pay, gold, trial and order relays return nothing and discard the
 * listener's boolean.
 */
package com.renmevex.sdk.aidl.impl;

import android.os.RemoteException;

import com.renmevex.sdk.aidl.IRenmevexCallbackListener;
import com.renmevex.sdk.aidl.IRenmevexPhoneCallbackListener;
import com.renmevex.sdk.aidl.IRenmevexPolymerizationPayCallbackListener;
import com.renmevex.tv.aidl.IRenmevexCallback;

/**
 * Package-private, so only code in this package can construct it and register listeners on it.
 */
class RenmevexCallbackImpl extends IRenmevexCallback.Stub {
	
	/**
	 * Each listener field stays null until its setter runs, and passing null to a setter
	 * unregisters, because every relay skips a null listener.
	 */
	private IRenmevexCallbackListener renmevexCallbackListener = null;
	private IRenmevexPhoneCallbackListener renmevexPhoneCallbackListener = null;
	
	private IRenmevexPolymerizationPayCallbackListener renmevexPolymerizationPayCallbackListener = null;

	public RenmevexCallbackImpl() {
		
	}
	
	public void setIRenmevexCallbackListener(IRenmevexCallbackListener argIRenmevexCallbackListener) {
		renmevexCallbackListener = argIRenmevexCallbackListener;
	}
	
	public void setIRenmevexPhoneCallbackListener(IRenmevexPhoneCallbackListener argIRenmevexPhoneCallbackListener) {
		renmevexPhoneCallbackListener = argIRenmevexPhoneCallbackListener;
	}
	
	public void setIRenmevexPolymerizationPayCallbackListener(IRenmevexPolymerizationPayCallbackListener argIRenmevexPolymerizationPayCallbackListener) {
		renmevexPolymerizationPayCallbackListener = argIRenmevexPolymerizationPayCallbackListener;
	}

	/**
	 * Download, install and uninstall results are accepted and ignored; no listener is told of
	 * them.
	 */
	@Override
	public void downloadCallback(String argPackageName, final int argStatus,
			String argMessage) throws RemoteException {
	}

	@Override
	public void installCallback(String argPackageName, final int argStatus,
			String argMessage) throws RemoteException {
	}

	@Override
	public void uninstallCallback(String argPackageName, final int argStatus,
			String argMessage) throws RemoteException {
	}

	@Override
	public boolean phoneSendMessageToGame(String argMessage)
			throws RemoteException {
		boolean returnBoolean = false;
		if (renmevexPhoneCallbackListener != null) {
			renmevexPhoneCallbackListener.getMessageFromPhone(argMessage);
			returnBoolean = true;
		}
		return returnBoolean;
	}

	@Override
	public boolean sendMessageToGame(String argMessage) throws RemoteException {
		// False tells the service that no listener was set, so the message reached nobody in the
		// game.
		boolean returnBoolean = false;
		if (renmevexCallbackListener != null) {
			renmevexCallbackListener.getMessageFromService(argMessage);
			returnBoolean = true;
		}
		return returnBoolean;
	}

	/**
	 * Goes to the same getMessageFromPhone as phoneSendMessageToGame, so the listener cannot tell
	 * pay messages from other phone messages by the call alone.
	 */
	@Override
	public boolean phoneSendPayMessageToGame(String argMessage)
			throws RemoteException {
		boolean returnBoolean = false;
		if (renmevexPhoneCallbackListener != null) {
			renmevexPhoneCallbackListener.getMessageFromPhone(argMessage);
			returnBoolean = true;
		}
		return returnBoolean;
	}

	/**
	 * Answers from the static scene value in RenmevexManager, so it works even with no listener
	 * set.
	 */
	@Override
	public int getCurSceneValue() throws RemoteException {
		return RenmevexManager.getSceneValue();
	}

	@Override
	public void serverSendPolymerizationPayToGame(String argMessage)
			throws RemoteException {
		if (renmevexPolymerizationPayCallbackListener != null) {
			// A null message becomes status 1 with an empty string; any other value, even an empty
			// string, becomes status 0 and is passed on unchanged.
			if (argMessage == null) {
				renmevexPolymerizationPayCallbackListener.getPolymerizationPayMessage(1, "");
			} else {
				renmevexPolymerizationPayCallbackListener.getPolymerizationPayMessage(0, argMessage);
			}
		}
	}
	
	@Override
	public void serverSendCyclePayMessageToGame(String argMessage)
			throws RemoteException {
		if (renmevexPolymerizationPayCallbackListener != null) {
			// Status is always 0 here, and a null message is passed on as null, unlike the
			// single-pay relay above.
			renmevexPolymerizationPayCallbackListener.getCyclePayMessage(0, argMessage);
		}
		
	}

	@Override
	public void polymerizationPayInitCallBack(String argMessage)
			throws RemoteException {
		if (renmevexPolymerizationPayCallbackListener != null) {
			renmevexPolymerizationPayCallbackListener.polymerizationPayInitCallBack(argMessage);
		}
		
	}

	@Override
	public void gameisMonthlyByUserCallback(int argCode)
			throws RemoteException {
		if (renmevexPolymerizationPayCallbackListener != null) {
			renmevexPolymerizationPayCallbackListener.gameisMonthlyByUserCallback(argCode);
		}
	}

	@Override
	public void getGoldStatusCallback(int code, int gold) throws RemoteException {
		if (renmevexPolymerizationPayCallbackListener != null) {
			renmevexPolymerizationPayCallbackListener.getGoldStatusCallback(code, gold);
		}
	}

	@Override
	public void setGoldStatusCallback(int code, String message) throws RemoteException {
		if (renmevexPolymerizationPayCallbackListener != null) {
			renmevexPolymerizationPayCallbackListener.setGoldStatusCallback(code, message);
		}
	}

	@Override
	public void tryPlayTimeout() throws RemoteException {
		if (renmevexPolymerizationPayCallbackListener != null) {
			renmevexPolymerizationPayCallbackListener.tryPlayTimeout();
		}
	}

	@Override
	public void tryPlayStart(int time) throws RemoteException {
		if (renmevexPolymerizationPayCallbackListener != null) {
			renmevexPolymerizationPayCallbackListener.tryPlayStart(time);
		}
	}

	@Override
	public void queryOrderStatusCallback(int statusCode, String jsonObject)
			throws RemoteException {
		if (renmevexPolymerizationPayCallbackListener != null) {
			// Status code and JSON text are forwarded unchanged; no parsing happens on this side.
			renmevexPolymerizationPayCallbackListener.queryOrderStatusCallback(statusCode,jsonObject);
		}
	}

}
