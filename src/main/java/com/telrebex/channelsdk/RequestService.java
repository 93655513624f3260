/*
 * Posts raw bytes to a URL and turns the reply into a yes-or-no answer. The reply's first line is
 * decrypted and parsed as JSON.
 */
package com.telrebex.channelsdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class RequestService {

	/**
	 * 上报数据，服务器应答（3DES 加密的一行 json）的 success 为 true 时返回 true
	 */
	public static boolean postRequest(String urlPath, byte data[]) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(urlPath).openConnection();
		try {
			con.setRequestMethod("POST");
			// Only the wait for the reply is bounded, to 5 seconds.
			con.setReadTimeout(5 * 1000);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-type", "application/x-java-serialized-object");
			OutputStream outStream = con.getOutputStream();
			outStream.write(data);
			outStream.close();
			// Any status other than 200 is a failure, and the body is not read.
			if (con.getResponseCode() != 200) {
				return false;
			}
			// The reply is read as GB2312 text.
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "GB2312"));
			String str = br.readLine();
			br.close();
			// The key is the string from zyt.getString(5). No line, or JSON without a true
			// success, gives false; bad ciphertext or JSON throws.
			return str != null && new JSONObject(Des3.decode(zyt.getString(5), str)).optBoolean("success");
		} finally {
			// Runs on every path, early return and exception alike.
			con.disconnect();
		}
	}
}
