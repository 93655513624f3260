/*
 * Stand-in for the game's native library cocos2dcpp (native code that is not part of this
 * project): a Robolectric shadow of GameTransmit that records and logs each call the Java side
 * makes into the game.
 */
package tvhost;

import android.util.Log;

import com.FenreRo.org.GameTransmit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameTransmit.class)
public class ShadowGameTransmit {

	/** The calls the game received, in order, such as "nativeAddDiamond(2)". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void record(String call) {
		Log.d("GameTransmit", call);
		calls.add(call);
	}

	@Implementation
	protected static void nativeBill() {
		record("nativeBill()");
	}

	@Implementation
	protected static void nativeFail() {
		record("nativeFail()");
	}

	@Implementation
	protected static void nativeExit() {
		record("nativeExit()");
	}

	@Implementation
	protected static void nativeAddDiamond(int i) {
		record("nativeAddDiamond(" + i + ")");
	}

	@Implementation
	protected static void nativeBaoYue() {
		record("nativeBaoYue()");
	}
}
