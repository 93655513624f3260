package com.renmevex.sdk.aidl;

/**
 * Game-side receiver for messages that the middleware's service sends to the game.
 */
public interface IRenmevexCallbackListener {

	/**
	 * The message is passed on exactly as the service sent it.
	 */
	void getMessageFromService(String message);
}
