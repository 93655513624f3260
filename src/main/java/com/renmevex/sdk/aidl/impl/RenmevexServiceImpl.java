/*
 * The connection state lives in renmevexService alone. It is set when the system reports the
 * connection, cleared again if registration fails, on disconnect and on unbind, and read by every
 * forwarding method through call. Listeners may be set before binding, since they are stored in
 * the callback object and never sent on their own. A game binds, waits for the bind listener, then
 * makes calls; calls made earlier get the fallback.
 */
package com.renmevex.sdk.aidl.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.renmevex.sdk.aidl.BindServiceCallbackListener;
import com.renmevex.sdk.aidl.IRenmevexCallbackListener;
import com.renmevex.sdk.aidl.IRenmevexPhoneCallbackListener;
import com.renmevex.sdk.aidl.IRenmevexPolymerizationPayCallbackListener;
import com.renmevex.tv.aidl.IRenmevexService;

/**
 * Binds to the TV middleware's service, hands it the one RenmevexCallbackImpl and passes each call
 * on to it; with no service bound, or when a call fails, the calls answer false, null or -1.
 */
class RenmevexServiceImpl {

	private static final String SERVICE_PACKAGE = "com.renmevex.tv";
	private static final String SERVICE_CLASS = "com.renmevex.tv.RenmevexService";
	private static final String SERVICE_ACTION = "com.renmevex.tv.aidl";

	private final Context context;
	private final RenmevexCallbackImpl renmevexCallbackImpl = new RenmevexCallbackImpl();
	private BindServiceCallbackListener bindServiceCallbackListener;
	private IRenmevexService renmevexService;

	/**
	 * The system runs these once the bind completes or the remote process goes away; both update
	 * renmevexService and report to the bind listener.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The reference is stored before registering because call reads it; it is set back to
			// null below if registration fails.
			renmevexService = IRenmevexService.Stub.asInterface(service);
			// Registration runs through call, so a RemoteException gives false: a service that
			// dies during registerCallback is reported as bind false, not true. Both the lambda
			// and the fallback give a non-null Boolean, so unboxing it at the if can't throw.
			Boolean connected = call(s -> {
				s.registerCallback(renmevexCallbackImpl);
				return true;
			}, false);
			if (!connected) {
				renmevexService = null;
			}
			notifyBindState(connected);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Once the remote process is gone, every call gets its fallback until
			// onServiceConnected runs again.
			renmevexService = null;
			notifyBindState(false);
		}
	};

	/**
	 * One remote call on a live service, allowed to throw RemoteException so that call handles it
	 * in one place.
	 */
	private interface ServiceCall<T> {
		T run(IRenmevexService service) throws RemoteException;
	}

	public RenmevexServiceImpl(Context context) {
		// The application context is kept so the bind doesn't depend on any one activity and holds
		// no activity reference.
		this.context = context.getApplicationContext();
	}

	/**
	 * Gives none both when nothing is bound and when the remote call throws RemoteException, so
	 * callers can't tell the two apart; gameIsCanPlay, for example, gives -1 in either case.
	 * Runtime exceptions are not caught and reach the caller.
	 */
	private <T> T call(ServiceCall<T> serviceCall, T none) {
		if (renmevexService == null) {
			return none;
		}
		try {
			return serviceCall.run(renmevexService);
		} catch (RemoteException e) {
			Log.e("ddp", "renmevex service call failed", e);
			return none;
		}
	}

	/**
	 * Does nothing while no bind listener is set, so a connect or failure that comes before
	 * setBindServiceCallbackListener goes unreported.
	 */
	private void notifyBindState(boolean isConnected) {
		if (bindServiceCallbackListener != null) {
			bindServiceCallbackListener.bindStateCallback(isConnected);
		}
	}

	/**
	 * Action, explicit component and package together name the one service in the middleware
	 * package.
	 */
	private Intent serviceIntent() {
		Intent intent = new Intent(SERVICE_ACTION);
		intent.setComponent(new ComponentName(SERVICE_PACKAGE, SERVICE_CLASS));
		intent.setPackage(SERVICE_PACKAGE);
		return intent;
	}

	public void setIRenmevexCallbackListener(IRenmevexCallbackListener argIRenmevexCallbackListener) {
		renmevexCallbackImpl.setIRenmevexCallbackListener(argIRenmevexCallbackListener);
	}

	public void setIRenmevexPhoneCallbackListener(IRenmevexPhoneCallbackListener argIRenmevexPhoneCallbackListener) {
		renmevexCallbackImpl.setIRenmevexPhoneCallbackListener(argIRenmevexPhoneCallbackListener);
	}

	public void setIRenmevexPolymerizationPayCallbackListener(
			IRenmevexPolymerizationPayCallbackListener argIRenmevexPolymerizationPayCallbackListener) {
		renmevexCallbackImpl.setIRenmevexPolymerizationPayCallbackListener(argIRenmevexPolymerizationPayCallbackListener);
	}

	public void setBindServiceCallbackListener(BindServiceCallbackListener listener) {
		bindServiceCallbackListener = listener;
	}

	public void bindRenmevexService() {
		// When bindService returns false, no connection callback will follow, so the failure is
		// reported here straight away.
		if (!context.bindService(serviceIntent(), serviceConnection, Context.BIND_AUTO_CREATE)) {
			notifyBindState(false);
		}
	}

	/**
	 * The platform doesn't call onServiceDisconnected on unbind, so the reference is cleared here
	 * by hand. An active bind must exist, otherwise unbindService throws IllegalArgumentException.
	 */
	public void unbindRenmevexService() {
		context.unbindService(serviceConnection);
		renmevexService = null;
	}

	public void stopService() {
		// Asks the system to stop the middleware service with the same explicit intent; it does
		// not unbind.
		context.stopService(serviceIntent());
	}

	public boolean hasRenmevexService() {
		return renmevexService != null;
	}

	public boolean isConnected() {
		// Unlike hasRenmevexService, this also pings the remote binder, so it turns false once the
		// remote process is gone, even before onServiceDisconnected clears the reference.
		return renmevexService != null && renmevexService.asBinder().pingBinder();
	}

	public void gameExit(String dataJson) {
		// The lambda returns null only to fit ServiceCall, because gameExit has no result.
		call(s -> {
			s.gameExit(dataJson);
			return null;
		}, null);
	}

	public String getKey() {
		// null when nothing is bound or the remote call fails.
		return call(IRenmevexService::getKey, null);
	}

	public String getChannelId() {
		return call(IRenmevexService::getChannelId, null);
	}

	public String getMacId() {
		return call(IRenmevexService::getMacId, null);
	}

	public String getUserOpenId() {
		return call(IRenmevexService::getUserOpenId, null);
	}

	public boolean download(String url, String filePath) {
		// Like every boolean call below, false may mean no service, a failed remote call or a real
		// false answer from the middleware.
		return call(s -> s.download(url, filePath), false);
	}

	public boolean install(String filePath, String name) {
		return call(s -> s.install(filePath, name), false);
	}

	public boolean uninstall(String packageName) {
		return call(s -> s.uninstall(packageName), false);
	}

	public boolean openApplication(String packageName) {
		return call(s -> s.openApplication(packageName), false);
	}

	public boolean sendMessageToPhone(String message, int port) {
		return call(s -> s.sendMessageToPhone(message, port), false);
	}

	public boolean sendPayMessageToPhone(String message, int port) {
		return call(s -> s.sendPayMessageToPhone(message, port), false);
	}

	public boolean sendScenesValueToServer(String argPackageName, int argSceneValue) {
		return call(s -> s.sendScenesValueToServer(argPackageName, argSceneValue), false);
	}

	public boolean polymerizationPayInit(String argMessage) {
		return call(s -> s.polymerizationPayInit(argMessage), false);
	}

	public boolean sendPolymerizationPayToServer(String argMessage) {
		return call(s -> s.sendPolymerizationPayToServer(argMessage), false);
	}

	public boolean getPolymerizationPayOrderStatus(String argMessage) {
		return call(s -> s.getPolymerizationPayOrderStatus(argMessage), false);
	}

	public boolean getGoldStatus(String appId) {
		return call(s -> s.getGoldStatus(appId), false);
	}

	public boolean goldCompleteChange(String argMessage) {
		return call(s -> s.goldCompleteChange(argMessage), false);
	}

	public boolean gameLogin(String appId) {
		return call(s -> s.gameLogin(appId), false);
	}

	public String getUserMessage() {
		return call(IRenmevexService::getUserMessage, null);
	}

	public int gameIsCanPlay(String appId) {
		// -1 means no service or a failed call; any other value is the middleware's own answer.
		return call(s -> s.gameIsCanPlay(appId), -1);
	}

	public boolean showTryPlayView(int flag) {
		return call(s -> s.showTryPlayView(flag), false);
	}
}
