package com.renmevex.sdk.aidl;

/**
 * Told whether the bind to the TV middleware's service succeeded (true once connected) or was
 * refused or lost (false).
 */
public interface BindServiceCallbackListener {

	/**
	 * Also false when bindService refuses, when registering the callback fails, and on a
	 * disconnect.
	 */
	void bindStateCallback(boolean isConnected);
}
