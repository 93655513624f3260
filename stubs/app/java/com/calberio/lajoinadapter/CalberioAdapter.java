/*
 * Stand-in for the game controller adapter of the pay SDK's maker (a closed library that is not
 * available here): it only logs that it was initialised and released.
 */
package com.calberio.lajoinadapter;

import android.content.Context;
import android.util.Log;

public class CalberioAdapter {

	public static final String TAG = "CalberioAdapter";

	public static void init(Context context) {
		Log.d(TAG, "init " + context.getPackageName());
	}

	public static void release(Context context) {
		Log.d(TAG, "release " + context.getPackageName());
	}
}
