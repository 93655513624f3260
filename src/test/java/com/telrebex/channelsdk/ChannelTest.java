/*
 * Robolectric tests that run the channel agent against TvHost's simulated TV and local statistics
 * server, checking the reports it posts, its thread's lifetime and NetValue lookups. Each test
 * starts from a fresh boot() and ends with close(). TvHost.runServices() must follow each start or
 * stop, because Robolectric only records service requests.
 */
package com.telrebex.channelsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.telrebex.online.NetValue;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tvhost.StatisticsServer;
import tvhost.TvHost;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StatisticsServer statistics;

	@Before
	public void boot() throws Exception {
		statistics = TvHost.boot();
	}

	@After
	public void close() {
		// Null skips the game activity, which these tests never launch; it still destroys the
		// services runServices() created and the middleware.
		TvHost.shutdown(null);
	}

	/**
	 * True while any live thread is a ChannelThread.
	 */
	private static boolean channelThreadRunning() {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof ChannelThread && t.isAlive());
	}

	@Test
	public void activationAndPurchaseArePostedAndDropped() throws Exception {
		ChannelAgent.start(app);
		ChannelAgent.activate();
		// Without this the started service never runs, so no report would reach the server.
		TvHost.runServices();
		JSONObject activation = TvHost.awaitReports(1).get(0);
		assertEquals(1, activation.getInt("payflag"));
		assertEquals(TvHost.IMEI + " " + TvHost.IMSI + " " + TvHost.OPERATOR + " 1 tv robolectric",
				activation.getString("imei") + " " + activation.getString("imsi") + " " + activation.getString("payname")
						+ " " + activation.getInt("cid") + " " + activation.getString("cename") + " " + activation.getString("model"));
		// The queued node is dropped once posted, which happens off the test thread, so this polls
		// for up to ten seconds.
		assertTrue(TvHost.await(() -> ChannelDateList.getInstance().getNode() == null));
		assertTrue(app.getSharedPreferences("SP", Context.MODE_PRIVATE).getBoolean("activated", false));

		PropData.addPropData(3);
		// Waits until both reports are held; index 1 is the purchase, index 0 the activation.
		List<JSONObject> reports = TvHost.awaitReports(2);
		assertEquals("2 lpay 6元道具 6", reports.get(1).getInt("payflag") + " " + reports.get(1).getString("paytype") + " "
				+ reports.get(1).getString("prop") + " " + reports.get(1).getInt("paymoney"));
	}

	@Test
	public void stopEndsTheThread() throws Exception {
		ChannelAgent.start(app);
		TvHost.runServices();
		assertTrue(channelThreadRunning());
		ChannelAgent.stop(app);
		TvHost.runServices();
		// The thread ends asynchronously after its service is destroyed, hence the await.
		assertTrue(TvHost.await(() -> !channelThreadRunning()));
	}

	@Test
	public void netValueGetsHeldValuesAndEmptyForOthers() throws Exception {
		statistics.values.put("notice", "hello");
		NetValue values = NetValue.getInstance();
		values.addKey("notice");
		values.addKey("missing");
		values.start();
		// The server replies success false for keys it does not hold, and the expected value for
		// them is the empty string.
		assertTrue(TvHost.await(() -> "hello".equals(values.getValue("notice")) && "".equals(values.getValue("missing"))));
	}
}
