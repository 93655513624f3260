/*
 * Fetches server-side values for registered keys. addKey registers a key with a null value. start
 * runs a background thread that posts each key as encoded JSON, stores the returned kvalue, and
 * repeats every five seconds while any key comes back null. Until a key is fetched, getValue
 * returns null for it, and after a failed fetch it returns "". Add keys before calling start,
 * since the thread iterates the same HashMap.
 */
package com.telrebex.online;

import com.telrebex.channelsdk.Des3;
import com.telrebex.channelsdk.zyt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetValue {
	
	private static NetValue instance = new NetValue();

	private Map<String,String> valueMap = new HashMap<String,String>();
	
	/**
	 * Doubles as the retry flag: it is cleared at the start of each pass and set again by any
	 * failed key. Once it stays false, a later start call's thread exits without fetching.
	 */
	private boolean isRunning = true;
	
	public void addKey(String key) {
		valueMap.put(key, null);
	}
	
	public String getValue(String key) {
		String value = "";
		try {
			value = valueMap.get(key);
		} catch(Exception e) {
			
		}
		return value;
	}
	
	public void start() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				// 有任何键取值失败时再来一轮
				while(isRunning) {
					isRunning =false;
					Iterator<Map.Entry<String, String>> iter = valueMap.entrySet().iterator();
					while(iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();
					    String key = entry.getKey();
					    JSONObject json = new JSONObject();
						try {
							json.put("key",key);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							String strencode = Des3.encode(zyt.getString(5),json.toString());
						    String kValue = NetValue.postRequest(zyt.getString(3)+zyt.getString(4),strencode.getBytes());
						    if(kValue != null) { 
								entry.setValue(kValue);
							} else {
								System.out.println("kValue is null");
								// A null reply stores "" and forces another pass after the
								// five-second sleep. An exception leaves the entry unchanged and
								// does not force another pass.
								isRunning = true;
								entry.setValue("");
							}
						} catch(Exception e){
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep(5*1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Posts the bytes and returns the "kvalue" field of the decoded first response line. It
	 * returns null for a non-200 status, an empty body, success false, or any exception, which is
	 * swallowed.
	 */
	public static String postRequest(String urlPath,byte data[]) throws Exception {
		HttpURLConnection con = null;
		String kValua = null;
		InputStreamReader isr;
		BufferedReader br;
		try {
			con = (HttpURLConnection) new URL(urlPath).openConnection();
			con.setRequestMethod("POST");
			con.setReadTimeout(5 * 1000);
			con.setDoOutput(true); // 允许对外输出数据
			con.setDoInput(true); // 允许读取响应数据
			con.setRequestProperty("Content-type",
					"application/x-java-serialized-object");
			OutputStream outStream = con.getOutputStream();
			outStream.write(data);
			outStream.flush();
			outStream.close();
			if(con.getResponseCode() == 200) {
				// Only the first line is read, decoded as GB2312, then passed to Des3.decode
				// before JSON parsing.
				isr = new InputStreamReader(con.getInputStream(), "GB2312");
				br = new BufferedReader(isr);
				String str = br.readLine();
				if (str != null) {
					JSONObject json = new JSONObject(Des3.decode(zyt.getString(5),str));
					if (json.getBoolean("success")) {
						kValua = json.getString("kvalue");
					}
			    }
				isr.close();
		    	br.close();
			}
		} catch(Exception e) {
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return kValua;
	}

	public Map<String, String> getValueMap() {
		return valueMap;
	}

	public void setValueMap(Map<String, String> valueMap) {
		this.valueMap = valueMap;
	}
	
	public static NetValue getInstance() {
		return instance;
	}
	public static void setInstance(NetValue instance) {
		NetValue.instance = instance;
	}
}
