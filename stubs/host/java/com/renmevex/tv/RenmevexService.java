/*
 * Stand-in for the TV pay middleware, the app com.renmevex.tv whose service this is (it is not
 * part of this project). A billing stand-in: each order and each order status query is answered
 * unpaid until a test calls setPaid(true). It keeps what the game sent in `received`, answers the
 * device ids from its fields, and a test reaches the game's callback through callback().
 */
package com.renmevex.tv;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.calberio.lpaysdk.LPayCenter;
import com.renmevex.tv.aidl.IRenmevexCallback;
import com.renmevex.tv.aidl.IRenmevexService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RenmevexService extends Service {

	private static boolean paid = false;
	private static IRenmevexCallback callback;

	/** What the game sent, a "method argument" line a call, in order. */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	public static String key;
	public static String channelId;
	public static String macId;
	public static String userOpenId;
	public static String userName = "tv-user";
	public static String payBrand = "tv";
	public static int gold = 0;
	public static int canPlay = 1;

	/** Only a test's own call sets the middleware to paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** The callback the game handed over, for a test to send the middleware's messages through. */
	public static IRenmevexCallback callback() {
		return callback;
	}

	private static void receive(String method, Object argument) {
		received.add(method + " " + argument);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		paid = false;
		callback = null;
		received.clear();
		try {
			Context own = createPackageContext("com.renmevex.tv", Context.CONTEXT_IGNORE_SECURITY);
			own.getSharedPreferences(LPayCenter.SHARED_NAME, Context.MODE_WORLD_READABLE).edit()
					.putString(LPayCenter.SHARED_KEY, String.valueOf(System.currentTimeMillis())).commit();
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private static String json(Object... pairs) {
		try {
			JSONObject object = new JSONObject();
			for (int i = 0; i < pairs.length; i += 2) {
				object.put((String) pairs[i], pairs[i + 1]);
			}
			return object.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The order id of an order (CPOrderId) or of a status query (orderId). */
	private static String orderId(String message) {
		try {
			JSONObject order = new JSONObject(message);
			return order.optString("CPOrderId", order.optString("orderId"));
		} catch (JSONException e) {
			return "";
		}
	}

	private final IRenmevexService.Stub binder = new IRenmevexService.Stub() {
		@Override
		public void registerCallback(IRenmevexCallback cb) {
			callback = cb;
		}

		@Override
		public void gameExit(String dataJson) {
			receive("gameExit", dataJson);
		}

		@Override
		public String getKey() {
			return key;
		}

		@Override
		public String getChannelId() {
			return channelId;
		}

		@Override
		public String getMacId() {
			return macId;
		}

		@Override
		public String getUserOpenId() {
			return userOpenId;
		}

		@Override
		public boolean download(String url, String filePath) {
			return false;
		}

		@Override
		public boolean install(String filePath, String name) {
			return false;
		}

		@Override
		public boolean uninstall(String packageName) {
			return false;
		}

		@Override
		public boolean openApplication(String packageName) {
			return false;
		}

		@Override
		public boolean sendMessageToPhone(String message, int port) {
			receive("sendMessageToPhone", message + " " + port);
			return true;
		}

		@Override
		public boolean sendPayMessageToPhone(String message, int port) {
			receive("sendPayMessageToPhone", message + " " + port);
			return true;
		}

		@Override
		public boolean sendScenesValueToServer(String packageName, int sceneValue) {
			receive("sendScenesValueToServer", packageName + " " + sceneValue);
			return true;
		}

		@Override
		public boolean polymerizationPayInit(String message) throws RemoteException {
			receive("polymerizationPayInit", message);
			callback.polymerizationPayInitCallBack(json("Username", userName, "gamemonthly", false, "payBrand", payBrand));
			return true;
		}

		@Override
		public boolean sendPolymerizationPayToServer(String message) throws RemoteException {
			receive("sendPolymerizationPayToServer", message);
			callback.serverSendPolymerizationPayToGame(json("resultCode", paid ? 0 : 1, "data", orderId(message)));
			return true;
		}

		@Override
		public boolean getPolymerizationPayOrderStatus(String message) throws RemoteException {
			receive("getPolymerizationPayOrderStatus", message);
			callback.queryOrderStatusCallback(0, json("orderId", orderId(message), "iErrorCode", paid ? 0 : 1));
			return true;
		}

		@Override
		public boolean getGoldStatus(String appId) throws RemoteException {
			receive("getGoldStatus", appId);
			callback.getGoldStatusCallback(0, gold);
			return true;
		}

		@Override
		public boolean goldCompleteChange(String message) throws RemoteException {
			receive("goldCompleteChange", message);
			callback.setGoldStatusCallback(0, message);
			return true;
		}

		@Override
		public boolean gameLogin(String appId) {
			receive("gameLogin", appId);
			return true;
		}

		@Override
		public String getUserMessage() {
			return json("Username", userName, "openId", userOpenId);
		}

		@Override
		public int gameIsCanPlay(String appId) {
			receive("gameIsCanPlay", appId);
			return canPlay;
		}

		@Override
		public boolean showTryPlayView(int flag) {
			receive("showTryPlayView", flag);
			return true;
		}
	};
}
