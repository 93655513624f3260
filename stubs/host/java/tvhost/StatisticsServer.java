/*
 * Stand-in for the statistics server (a remote server that is not part of this project): an HTTP
 * server on 127.0.0.1 that decrypts each post with the run's 3DES key, keeps the reports posted to
 * REPORT_PATH, answers the values a run puts in `values` to posts to VALUE_PATH, and replies one
 * Des3 line {"success":…,"kvalue":…}; success is false for what it can't decrypt or doesn't hold.
 */
package tvhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telrebex.channelsdk.Des3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class StatisticsServer {

	public static final String REPORT_PATH = "/report";
	public static final String VALUE_PATH = "/value";

	/** The reports received, decrypted, in order. */
	public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The values the server holds, by key. */
	public final Map<String, String> values = new ConcurrentHashMap<String, String>();

	private final String key;
	private final HttpServer server;

	public StatisticsServer(String key) throws IOException {
		this.key = key;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(REPORT_PATH, exchange -> answer(exchange, true));
		server.createContext(VALUE_PATH, exchange -> answer(exchange, false));
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void answer(HttpExchange exchange, boolean isReport) throws IOException {
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("success", false);
		try {
			JSONObject request = new JSONObject(Des3.decode(key, read(exchange.getRequestBody())));
			if (isReport) {
				reports.add(request);
				reply.put("success", true);
			} else if (values.containsKey(request.getString("key"))) {
				reply.put("success", true);
				reply.put("kvalue", values.get(request.getString("key")));
			}
		} catch (Exception e) {
			// not decrypted or not a request: success stays false
		}
		byte[] body;
		try {
			body = (Des3.encode(key, new JSONObject(reply).toString()) + "\n").getBytes("GB2312");
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
