/*
 * Application subclass that only forwards attachBaseContext to the superclass; its onCreate body
 * is empty.
 */
package com.FenreRo.org;

import android.app.Application;
import android.content.Context;

public class CmgameApplication extends Application {

	@Override
	public void onCreate() {
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

}
