/*
 * Entry point for the game. start stores the context, hands it to ChannelUtils and starts
 * ChannelServer, whose worker thread drains the shared ChannelDateList queue. addChannelData fills
 * in device and channel fields before queuing a record. start must run before saveActivated,
 * because saveActivated reads the stored context.
 */
package com.telrebex.channelsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ChannelAgent { 
	
	private static Context context;
	
	/**
	* @param con(游戏activity)
	* 
	*/
	public static void start(Context con) {
		context = con;
		ChannelUtils.getInstance().setContext(context);
		context.startService(new Intent(context, ChannelServer.class));
	}
	
	/**
	* @param con(游戏activity)
	*停止服务后外部存储数据将不会被处理，需要重新启动用start启动
	*/
	public static void stop(Context con) {
		con.stopService(new Intent(con, ChannelServer.class));
	}
	
	/**
	* 补全运营商、设备和渠道信息后加入待发送队列
	* @param data 待发送的数据
	*/
	public static void addChannelData(ChannelData data) {
		// Only payflag 1 records, the default from the no-argument constructor, get the operator
		// name. Payflag 2 purchase records report paytype, prop and paymoney instead.
		if(data.getPayflag() == 1) {
			data.setPayname(ChannelUtils.getInstance().getOperatorName());
		}
		data.setImei(ChannelUtils.getInstance().getImei());
		data.setImsi(ChannelUtils.getInstance().getImsi());
		data.setCid(ChannelUtils.getInstance().getChannelid());
		data.setCename(ChannelUtils.getInstance().getChannelName());
		ChannelDateList.getInstance().addNode(data);
	}
	
	public static void activate( ) {
		addChannelData(new ChannelData());
	}
	
	public static void saveActivated(boolean isActivite) {
		final SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("activated", isActivite);
        editor.commit();
	}
}
