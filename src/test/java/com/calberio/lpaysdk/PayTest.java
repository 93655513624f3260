/*
 * Robolectric tests of LPayCenter's pay flows against the fake middleware RenmevexService, which
 * records each call it gets in received; setPaid(true) makes it answer orders as paid. Each test
 * launches the game and waits for its activation report first, so received[0] is the init call and
 * report 0 is the activation. Effects on the game are read from ShadowGameTransmit.calls, the
 * latest toast and the results list filled by the shared callback.
 */
package com.calberio.lpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.FenreRo.org.FenreRo;
import com.calberio.lajoinadapter.CalberioAdapter;
import com.calberio.lpaysdk.callback.LPayResultCallback;
import com.renmevex.tv.RenmevexService;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tvhost.ShadowGameTransmit;
import tvhost.TvHost;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private ActivityController<FenreRo> game;
	/**
	 * Each result is stored as code, space, message, for example "1 10100".
	 */
	private final List<String> results = new ArrayList<>();
	private final LPayResultCallback callback = (code, msg) -> results.add(code + " " + msg);

	@Before
	public void launch() throws Exception {
		TvHost.boot();
		game = TvHost.launchGame();
		TvHost.awaitReports(1);
	}

	@After
	public void close() {
		TvHost.shutdown(game);
	}

	/** Runs the step, which ends in LPayCenter.exit(), with System.exit refused. */
	static void expectExit(Runnable step) {
		// A security manager that permits everything but exit turns System.exit into a
		// SecurityException carrying the status. The test JVM lives on and the status can be
		// checked.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			step.run();
			// Reached only if the step returns without trying to exit; AssertionError isn't a
			// SecurityException, so it escapes the catch below.
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			// The SDK must exit with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Clearing the manager in finally means later tests can exit normally.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void unpaidPropFailsAndSecondPayWithinFiveSecondsIsRefused() {
		// Against an unpaid middleware, the first buy fails with code 1 and calls nativeFail. The
		// second recorded call is the order JSON carrying its CPOrderId.
		FenreRo.buyGold("1");
		TvHost.idle(2);
		assertEquals("Purchase failed. Error code:1", ShadowToast.getTextOfLatestToast());
		assertEquals("[nativeFail()]", ShadowGameTransmit.calls.toString());
		assertTrue(RenmevexService.received.get(1).contains("\"CPOrderId\""));

		// A second buy right away is refused with code -1 before it reaches the middleware, so
		// received still holds two calls.
		FenreRo.buyGold("1");
		TvHost.idle(2);
		assertEquals("Purchase failed. Error code:-1", ShadowToast.getTextOfLatestToast());
		assertEquals(2, RenmevexService.received.size());
	}

	@Test
	public void paidPropIsReportedAndGivenToTheGame() throws Exception {
		// With paid orders, buying gold "1" calls nativeBill, then nativeAddDiamond(2). The
		// purchase report after the activation report has payflag 2, paytype lpay, the prop name
		// and paymoney 4.
		RenmevexService.setPaid(true);
		FenreRo.buyGold("1");
		TvHost.idle(2);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[nativeBill(), nativeAddDiamond(2)]", ShadowGameTransmit.calls.toString());
		JSONObject purchase = TvHost.awaitReports(2).get(1);
		assertEquals(2, purchase.getInt("payflag"));
		assertEquals("lpay", purchase.getString("paytype"));
		assertEquals("4元道具", purchase.getString("prop"));
		assertEquals(4, purchase.getInt("paymoney"));
	}

	@Test
	public void noNetworkFailsThePay() {
		// With no active network, the pay fails with code 1 and nothing beyond the init reaches
		// the middleware.
		shadowOf(game.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		FenreRo.showMessageFromNative("003");
		TvHost.idle(2);
		assertEquals("Purchase failed. Error code:1", ShadowToast.getTextOfLatestToast());
		assertEquals(1, RenmevexService.received.size());
	}

	@Test
	public void missedOrderIsQueriedOnResumeAndOnRequest() {
		Context context = game.get();
		// Storing last_order with has_execute false makes onResume query order-1's status. The
		// unpaid answer arrives as code 1 and a JSON message with iErrorCode 1.
		SharePreferencesUtils.putString(context, "last_order", "order-1");
		SharePreferencesUtils.putBoolean(context, "has_execute", false);
		LPayCenter.getInstance(context).onResume(callback);
		TvHost.idle(2);
		assertTrue(RenmevexService.received.get(1).startsWith("getPolymerizationPayOrderStatus"));
		assertEquals("[1 {\"orderId\":\"order-1\",\"iErrorCode\":1}]", results.toString());

		// A direct query after setPaid gives code 0 for order-2.
		RenmevexService.setPaid(true);
		LPayCenter.getInstance(context).queryOrderStatus("order-2", callback);
		TvHost.idle(2);
		assertEquals("0 {\"orderId\":\"order-2\",\"iErrorCode\":0}", results.get(1));
	}

	@Test
	public void paidCyclePayMakesTheGameMonthly() throws Exception {
		List<String> cyclePays = new ArrayList<>();
		LPayCenter center = LPayCenter.getInstance(game.get());
		// cyclePays::add fits LPayCyclePayCallback, so each cycle pay result string is collected.
		center.setCyclePayCallback(cyclePays::add);
		TvHost.idle(2);
		// The message the fake pushes through the registered callback must reach the game's cycle
		// pay callback unchanged.
		RenmevexService.callback().serverSendCyclePayMessageToGame("{\"iErrorCode\":0}");
		TvHost.idle(0);
		assertEquals("[{\"iErrorCode\":0}]", cyclePays.toString());

		// Reporting a cycle pay forwards its order id through goldCompleteChange.
		center.referCyclePayStatus("cycle-1", "1", null);
		assertEquals("goldCompleteChange cycle-1", RenmevexService.received.get(1));

		RenmevexService.setPaid(true);
		// After the cycle pay, an ordinary pay is refused with code 1 and message 10100, even
		// though orders would be paid. received still holds only the init and goldCompleteChange.
		center.startPay(new LPayOrderParam().getData(), callback);
		TvHost.idle(2);
		assertEquals("[1 10100]", results.toString());
		assertEquals(2, RenmevexService.received.size());
	}

	@Test
	public void exitDialogConfirmTellsTheMiddlewareAndReleases() {
		// In the SDK's own exit dialog the negative button confirms. It sends gameExit with the
		// package name, makes the adapter log a release line last, and exits with status 0.
		LPayCenter.getInstance(game.get()).showExitDlg();
		expectExit(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			TvHost.idle(0);
		});
		assertEquals("gameExit com.FenreRo.org", RenmevexService.received.get(1));
		List<ShadowLog.LogItem> adapter = ShadowLog.getLogsForTag(CalberioAdapter.TAG);
		assertTrue(adapter.get(adapter.size() - 1).msg.startsWith("release"));
	}

	@Test
	public void currencyComesFromTheManifest() throws Exception {
		LPayCenter center = LPayCenter.getInstance(game.get());
		// The currency comes from the manifest meta-data: RMB when none is set, "usd" returned as
		// set, and RMB again for "EUR".
		assertEquals("RMB", center.getCurrency());
		Bundle metaData = shadowOf(game.get().getPackageManager())
				.getInternalMutablePackageInfo("com.FenreRo.org").applicationInfo.metaData;
		metaData.putString("currency", "usd");
		assertEquals("usd", center.getCurrency());
		metaData.putString("currency", "EUR");
		assertEquals("RMB", center.getCurrency());
	}
}
