/*
 * Native methods that Java calls to report purchase results and exit to the game library.
 */
package com.FenreRo.org;

public class GameTransmit {
	public static native void nativeBill();
	public static native void nativeFail();
	public static native void nativeExit();
	public static native void nativeAddDiamond(int i);
	public static native void nativeBaoYue();
}
