/*
 * Unbound Android service that owns one ChannelThread. The thread is created in onCreate, started
 * on the first onStart, and told to stop in onDestroy by clearing its running flag.
 */
package com.telrebex.channelsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ChannelServer extends Service {
	
	private ChannelThread channleThread;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		channleThread = new ChannelThread();
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// Each startService call reaches here again. The flag check prevents calling start twice
		// on the same Thread, which would throw IllegalThreadStateException.
		if(!channleThread.isRuning()) {
			channleThread.setRuning(true);
			channleThread.start();
		}
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		channleThread.setRuning(false);
		super.onDestroy();
	}

}
