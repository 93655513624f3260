/*
 * Tests RenmevexManager against the fake RenmevexService: binding, each forwarded call as the fake
 * records it, each middleware callback as the game's listeners hear it, and unbinding. A single
 * dynamic proxy stands in for all three listener types and writes into heard. The bind results go
 * into heard too, so one list shows the order of everything the game side got.
 */
package com.renmevex.sdk.aidl.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.renmevex.sdk.aidl.IRenmevexCallbackListener;
import com.renmevex.sdk.aidl.IRenmevexPhoneCallbackListener;
import com.renmevex.sdk.aidl.IRenmevexPolymerizationPayCallbackListener;
import com.renmevex.tv.RenmevexService;
import com.renmevex.tv.aidl.IRenmevexCallback;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tvhost.TvHost;

@RunWith(RobolectricTestRunner.class)
public class RenmevexManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> heard = new ArrayList<>();
	private RenmevexManager manager;

	/** One listener of every kind that writes down each call it hears. */
	private final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {IRenmevexCallbackListener.class, IRenmevexPhoneCallbackListener.class,
					IRenmevexPolymerizationPayCallbackListener.class},
			(proxy, method, args) -> {
				// Logs the method name and its arguments. Boolean methods answer false and others
				// null, since a proxy may not return null for a primitive result.
				heard.add(method.getName() + " " + Arrays.toString(args));
				return method.getReturnType() == boolean.class ? false : null;
			});

	@Before
	public void boot() throws Exception {
		TvHost.boot();
		manager = RenmevexManager.getInstance(app);
	}

	@After
	public void close() {
		TvHost.shutdown(null);
	}

	private void bind() {
		// The lambda acts as the BindServiceCallbackListener; idling lets the connection callback
		// run.
		manager.bindRenmevexService(isConnected -> heard.add("bind " + isConnected));
		TvHost.idle(0);
	}

	@Test
	public void callsReachTheMiddlewareAndItsAnswersComeBack() throws Exception {
		manager.setIRenmevexCallbackListener((IRenmevexCallbackListener) listener);
		manager.setIRenmevexPhoneCallbackListener((IRenmevexPhoneCallbackListener) listener);
		manager.setIRenmevexPolymerizationPayCallbackListener((IRenmevexPolymerizationPayCallbackListener) listener);
		// Nothing is bound yet, so there is no service.
		assertFalse(manager.hasRenmevexService());
		bind();
		assertEquals("[bind true]", heard.toString());
		assertTrue(manager.isConnected());

		RenmevexService.key = "key-1";
		RenmevexService.channelId = "channel-1";
		RenmevexService.macId = "mac-1";
		RenmevexService.userOpenId = "open-1";
		RenmevexService.gold = 30;
		// Each getter returns the fake's static field unchanged through the bound service.
		assertEquals("key-1 channel-1 mac-1 open-1", manager.getKey() + " " + manager.getChannelId() + " "
				+ manager.getMacId() + " " + manager.getUserOpenId());
		assertTrue(manager.gameLogin("app-1"));
		assertTrue(manager.getUserMessage().contains("\"openId\":\"open-1\""));
		assertEquals(1, manager.gameIsCanPlay("app-1"));
		assertTrue(manager.showTryPlayView(0));
		// Called without a port, the manager sends to port 5057, as the recorded call shows.
		assertTrue(manager.sendMessageToPhone("to phone"));
		assertTrue(manager.sendScenesValueToServer("com.FenreRo.org", RenmevexManager.SCENE_GAME));
		// These two answer through callbacks, heard below as getGoldStatusCallback [0, 30] and
		// setGoldStatusCallback [0, order-1].
		manager.getGoldStatus("app-1");
		manager.goldCompleteChange("order-1");
		manager.gameExit("com.FenreRo.org");
		assertEquals("[gameLogin app-1, gameIsCanPlay app-1, showTryPlayView 0, sendMessageToPhone to phone 5057, "
				+ "sendScenesValueToServer com.FenreRo.org 1, getGoldStatus app-1, goldCompleteChange order-1, "
				+ "gameExit com.FenreRo.org]", RenmevexService.received.toString());

		// The callback object the manager registered during the bind is taken from the fake and
		// used to play the middleware's side.
		IRenmevexCallback middleware = RenmevexService.callback();
		assertTrue(middleware.phoneSendMessageToGame("from phone"));
		assertTrue(middleware.sendMessageToGame("from service"));
		// getCurSceneValue reports the scene set through the static setSceneValue.
		RenmevexManager.setSceneValue(RenmevexManager.SCENE_PAY);
		assertEquals(RenmevexManager.SCENE_PAY, middleware.getCurSceneValue());
		assertEquals("[bind true, getGoldStatusCallback [0, 30], setGoldStatusCallback [0, order-1], "
				+ "getMessageFromPhone [from phone], getMessageFromService [from service]]", heard.toString());

		// After unbinding there is no service, so gameIsCanPlay falls back to -1; the stop request
		// must have targeted the middleware package.
		manager.unbindRenmevexService();
		manager.stopService();
		assertFalse(manager.hasRenmevexService());
		assertEquals(-1, manager.gameIsCanPlay("app-1"));
		assertEquals(TvHost.MIDDLEWARE_PACKAGE, shadowOf(app).getNextStoppedService().getPackage());
	}

	@Test
	public void refusedBindTellsTheListenerFalse() {
		// An unbindable action makes bindService return false, so the listener hears false at once
		// and no service is stored.
		shadowOf(app).declareActionUnbindable("com.renmevex.tv.aidl");
		bind();
		assertEquals("[bind false]", heard.toString());
		assertFalse(manager.hasRenmevexService());
	}
}
