/*
 * A process-wide singleton that reads device and SIM details through TelephonyManager and channel
 * values from the app's manifest meta-data. setContext must come before any getter, since each one
 * uses the stored context.
 */
package com.telrebex.channelsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * 设备、运营商和渠道信息（渠道信息取自 manifest 的 meta-data）
 */
public class ChannelUtils {

	private static ChannelUtils instance = new ChannelUtils();

	private Context context;

	public static ChannelUtils getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private TelephonyManager getTelephonyManager() {
		// The service is fetched again on each call, not cached.
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getImei() {
		return getTelephonyManager().getDeviceId();
	}

	public String getImsi() {
		return getTelephonyManager().getSubscriberId();
	}

	public String getOperatorName() {
		return getTelephonyManager().getSimOperatorName();
	}

	/**
	 * An empty Bundle is returned when the package isn't found or declares no meta-data, so the
	 * getters below give 0 or "" instead of failing.
	 */
	private Bundle getMetaData() {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				return appInfo.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return new Bundle();
	}

	public int getChannelid() {
		// getInt gives 0 when CHANNEL_ID is absent or not stored as an int.
		return getMetaData().getInt("CHANNEL_ID");
	}

	public String getChannelName() {
		return getMetaData().getString("CHANNEL_NAME", "");
	}

	public String getPlayType() {
		return getMetaData().getString("PAY_TYPE", "");
	}
}
