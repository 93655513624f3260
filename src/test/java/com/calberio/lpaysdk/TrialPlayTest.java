/*
 * Tests the trial timer of a cycle game. A wrapped context serves a config with isCycleGame true
 * and tryPlayTime 10 in place of the packed one, and the test moves time forward with TvHost.idle
 * and middleware callbacks. It checks the usable time sent at init, the used time saved to
 * preferences, the warning near nine minutes and the exit on timeout.
 */
package com.calberio.lpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.renmevex.config.utils.ConfigUtils;
import com.renmevex.tv.RenmevexService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tvhost.TvHost;

@RunWith(RobolectricTestRunner.class)
public class TrialPlayTest {

	private static final String CYCLE_GAME = "{\"isCycleGame\":true,\"tryPlayTime\":10,\"sdkType\":1}";

	@After
	public void close() {
		TvHost.shutdown(null);
	}

	@Test
	public void trialWarnsSavesUsedTimeAndExitsOnTimeout() throws Exception {
		TvHost.boot();
		Application app = RuntimeEnvironment.getApplication();
		// Only CONFIG_FILE is replaced; every other resource still comes from the app's class
		// loader.
		Context cycleGame = new ContextWrapper(app) {
			@Override
			public ClassLoader getClassLoader() {
				return new ClassLoader(app.getClassLoader()) {
					@Override
					public InputStream getResourceAsStream(String name) {
						return name.equals(ConfigUtils.CONFIG_FILE)
								? new ByteArrayInputStream(CYCLE_GAME.getBytes()) : super.getResourceAsStream(name);
					}
				};
			}
		};
		LPayCenter.getInstance(cycleGame).init("app", "key");
		TvHost.idle(6);
		// init must send the middleware a usable time of 10.
		assertTrue(RenmevexService.received.get(0).contains("\"useableTime\":10"));

		// Once the middleware starts the trial, 10 idle units later the used time saved under
		// try_play_used_time is 10000, and no warning has gone out yet.
		RenmevexService.callback().tryPlayStart(10);
		TvHost.idle(10);
		assertEquals(10000, SharePreferencesUtils.getLong(app, "try_play_used_time", 0));
		assertEquals(1, RenmevexService.received.size());
		// At 9 * 60 idle units in total, the SDK asks the middleware to show the trial view with
		// flag 0.
		TvHost.idle(9 * 60 - 10);
		assertEquals("showTryPlayView 0", RenmevexService.received.get(1));

		// On timeout the SDK sends gameExit with the app's package, then exits with status 0.
		RenmevexService.callback().tryPlayTimeout();
		PayTest.expectExit(() -> TvHost.idle(1));
		assertEquals("gameExit " + app.getPackageName(), RenmevexService.received.get(2));
	}
}
