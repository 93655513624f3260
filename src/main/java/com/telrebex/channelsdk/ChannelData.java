/*
 * Holds one report record and renders it as JSON for upload. The no-argument constructor fills
 * defaults: payflag 1, a millisecond timestamp as ordermsg, and the device model. gid and gname
 * are static, so setting them through any instance or setGameIdAndName changes them for every
 * record, including ones already queued. getJsonString chooses the payment fields by payflag.
 */
package com.telrebex.channelsdk;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelData {
	public ChannelData() {
		cid = 0;
		cename = "";
		payflag = 1;
		prop = "";
		paymoney = 0;
		imsi = "";
		imei = "";
		// paytype is read from ChannelUtils at construction, so ChannelUtils must already be
		// usable when a record is built.
		paytype = ChannelUtils.getInstance().getPlayType();
		payname = "";
		// ordermsg is the creation time as a string of epoch milliseconds, so two records made in
		// the same millisecond get the same value.
		ordermsg = String.valueOf(System.currentTimeMillis());
		setModel(Build.MODEL);
	}
	
	public ChannelData(String id) {
	}
	
	public ChannelData(int gid,String gname,int cid,String cename,int payflag,String prop,
			int paymoney,String imsi,String imei,String paytype,String payname,String ordermsg) {
		// These assign the class-wide fields, so building one record this way overwrites gid and
		// gname for every other record.
		ChannelData.gid = gid;
		ChannelData.gname = gname;
		this.cid = cid;
		this.cename = cename;
		this.payflag = payflag;
		this.prop = prop;
		this.paymoney = paymoney;
		this.imsi = imsi;
		this.imei = imei;
		this.paytype = paytype;
		this.payname = payname;
		this.ordermsg = ordermsg;
		setModel(Build.MODEL);
	}
	
	
	/*游戏道具信息*/
	private static int gid = 0;
	private static String gname = "";
	/**
	 * Sets the game id and name shared by all records; set them before any record is serialized.
	 */
	public static void setGameIdAndName(int id,String name) {
		gid = id;
		gname = name;
	}
	private int cid;
	private String cename;
	private int payflag;
	private String prop;
	private int paymoney;
	private String imsi;
	private String imei;
	private String model;
	
	private String paytype;
	private String payname;
	private String ordermsg;  //订单编码（创建时的时间戳）
	
	
	public void setGid(int gid) {
		ChannelData.gid = gid;
	}	
	public String getGname() {
		return gname;
	}
	public void setGname(String gname) {
		ChannelData.gname = gname;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getCename() {
		return cename;
	}
	public void setCename(String cname) {
		this.cename = cname;
	}
	public int getPayflag() { 
		return payflag;
	}
	public void setPayflag(int payflag) {
		this.payflag = payflag;
	}
	public String getProp() {
		return prop;
	}
	public void setProp(String prop) {
		this.prop = prop;
	}
	public int getPaymoney() {
		return paymoney;
	}
	public void setPaymoney(int paymoney) {
		this.paymoney = paymoney;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	public String getPayname() {
		return payname;
	}
	public void setPayname(String payname) {
		this.payname = payname;
	}
	public String getOrdermsg() {
		return ordermsg;
	}
	public void setOrdermsg(String ordermsg) {
		this.ordermsg = ordermsg;
	}
	
	//生成上报用的json字符串，支付相关字段随payflag不同而不同
	public String getJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("gid",gid);
			json.put("gname",gname);
			json.put("cid",cid);
			json.put("cename",cename);
			json.put("payflag", payflag);
			json.put("imsi",imsi);
			json.put("imei",imei);
			json.put("model",model);
			// Payflag 1 adds only payname, payflag 2 adds paytype, prop and paymoney, and any
			// other value adds none of them. For example, a PropData record for index 1 has
			// payflag 2 and serializes paymoney 2.
			if(payflag == 1) {
				json.put("payname", payname);
			} else if(payflag == 2) {
				json.put("paytype", paytype);
				json.put("prop", prop);
				json.put("paymoney",paymoney);
			}
			json.put("ordermsg", ordermsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}

}
