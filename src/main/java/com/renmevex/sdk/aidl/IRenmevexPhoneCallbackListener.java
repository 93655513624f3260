package com.renmevex.sdk.aidl;

/**
 * Game-side receiver for messages, pay messages among them, that a phone sends through the
 * middleware.
 */
public interface IRenmevexPhoneCallbackListener {

	/**
	 * The message is passed on exactly as it came from the phone.
	 */
	void getMessageFromPhone(String message);
}
