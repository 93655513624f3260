/*
 * Robolectric tests of the game activity FenreRo on a simulated TV host. Before each test the host
 * boots and launches the game, and it shuts down after. The tests check three things: startup
 * sends an activation report, sets up the pay SDK and shows a Cocos2d-x view; the exit dialog's
 * buttons either stay or exit; and resource files packed with the classes can be read.
 */
package com.FenreRo.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;

import com.calberio.lajoinadapter.CalberioAdapter;
import com.calberio.lpaysdk.LPayCenter;
import com.calberio.lpaysdk.SharePreferencesUtils;
import com.renmevex.tv.RenmevexService;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import tvhost.ShadowGameTransmit;
import tvhost.TvHost;

@RunWith(RobolectricTestRunner.class)
public class FenreRoTest {

	private ActivityController<FenreRo> game;

	@Before
	public void launch() throws Exception {
		TvHost.boot();
		game = TvHost.launchGame();
	}

	@After
	public void close() {
		TvHost.shutdown(game);
	}

	@Test
	public void startReportsActivationInitsPaySdkAndShowsGlView() throws Exception {
		// Waits for the first report, the activation report, which must carry gid 2 and payflag 1.
		List<JSONObject> reports = TvHost.awaitReports(1);
		assertEquals(1, reports.size());
		assertEquals(2, reports.get(0).getInt("gid"));
		assertEquals(1, reports.get(0).getInt("payflag"));

		// The first call the fake middleware records must be the pay init.
		assertTrue(RenmevexService.received.get(0).startsWith("polymerizationPayInit "));
		// The start time the SDK stored in the middleware package's preferences must match the
		// copy in the game's own preferences. The defaults differ (null and "none"), so the check
		// fails if either copy is missing.
		Context middleware = game.get().createPackageContext(TvHost.MIDDLEWARE_PACKAGE, 0);
		String startTime = middleware.getSharedPreferences(LPayCenter.SHARED_NAME, 0).getString(LPayCenter.SHARED_KEY, null);
		assertEquals(startTime, SharePreferencesUtils.getString(game.get(), LPayCenter.SHARED_KEY, "none"));

		ViewGroup content = game.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The adapter's first log line under its tag must be its init.
		assertTrue(ShadowLog.getLogsForTag(CalberioAdapter.TAG).get(0).msg.startsWith("init"));
	}

	@Test
	public void exitDialogOkExitsAndCancelStays() {
		// The native "exit" message opens the exit dialog; the host is idled so it shows before
		// its button is clicked.
		FenreRo.showMessageFromNative("exit");
		TvHost.idle(0);
		// The negative button cancels: the activity keeps running and no native call is made.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TvHost.idle(0);
		assertFalse(game.get().isFinishing());
		assertTrue(ShadowGameTransmit.calls.isEmpty());

		// buyGold with "10" must also bring up the exit dialog, and its positive button calls
		// nativeExit and finishes the activity.
		FenreRo.buyGold("10");
		TvHost.idle(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TvHost.idle(0);
		assertEquals("[nativeExit()]", ShadowGameTransmit.calls.toString());
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void resFileContentReadsFilesPackedWithTheClasses() {
		// The packed config is found and read; a name with no packed file gives null instead of
		// throwing.
		assertTrue(FenreRo.getResFileContent("renmevex_config.json", game.get()).contains("\"isCycleGame\""));
		assertNull(FenreRo.getResFileContent("absent.json", game.get()));
	}
}
