/*
 * The start: launches the game on the TV stand-in (TvHost) under Robolectric, as the device's
 * launcher would, and prints what came back. Run it with the README's start command.
 */
package tvhost;

import com.FenreRo.org.FenreRo;
import com.renmevex.tv.RenmevexService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		TvHost.boot();
		ActivityController<FenreRo> game = TvHost.launchGame();
		System.out.println("== the pay SDK's init, as LPayCenter took the middleware's answer:");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("LPayCenter") || item.msg.contains("polymerizationPayInitCallBack")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
		System.out.println("== what the middleware received:");
		for (String call : RenmevexService.received) {
			System.out.println(call);
		}
		System.out.println("== the reports the statistics server received:");
		System.out.println(TvHost.awaitReports(1));
		System.out.println("== the calls the game received: " + ShadowGameTransmit.calls);
		TvHost.shutdown(game);
	}
}
