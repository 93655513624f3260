/*
 * Stand-in for the Android TV device and its system (not part of this project) under Robolectric:
 * a TV with no phone radio, the TV pay middleware installed and running, and the statistics
 * server on 127.0.0.1 that zyt's settings point at. It does what the system does with the app's
 * service requests, which Robolectric only records: it runs the services the app starts and
 * destroys those it stops, and serves the middleware's binder to the app's binds.
 */
package tvhost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.FenreRo.org.FenreRo;
import com.calberio.lpaysdk.LPayCenter;
import com.renmevex.sdk.aidl.impl.RenmevexManager;
import com.renmevex.tv.RenmevexService;
import com.telrebex.channelsdk.ChannelDateList;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTelephonyManager;

public final class TvHost {

	public static final String MIDDLEWARE_PACKAGE = "com.renmevex.tv";
	public static final String IMEI = "860000000000017";
	public static final String IMSI = "460000000000017";
	public static final String OPERATOR = "TV operator";

	private static StatisticsServer statistics;
	private static ServiceController<RenmevexService> middleware;
	private static final List<ServiceController<? extends Service>> running = new ArrayList<>();

	private TvHost() {
	}

	/**
	 * A fresh boot of the device: the app's process starts anew (its singletons are dropped), the
	 * middleware is installed and started, and the statistics server keeps no reports.
	 */
	public static StatisticsServer boot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Field lPayCenter = LPayCenter.class.getDeclaredField("instance");
		lPayCenter.setAccessible(true);
		lPayCenter.set(null, null);
		RenmevexManager.getInstance(app).clean();
		ChannelDateList.getInstance().clear();
		ShadowGameTransmit.calls.clear();
		running.clear();

		RuntimeEnvironment.setQualifiers("+television");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		phone.setDeviceId(IMEI);
		phone.setSubscriberId(IMSI);
		phone.setSimOperatorName(OPERATOR);

		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = MIDDLEWARE_PACKAGE;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = MIDDLEWARE_PACKAGE;
		packageInfo.applicationInfo.targetSdkVersion = 22;
		packageInfo.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), MIDDLEWARE_PACKAGE).getPath();
		new File(packageInfo.applicationInfo.dataDir).mkdirs();
		shadowOf(app.getPackageManager()).installPackage(packageInfo);
		middleware = Robolectric.buildService(RenmevexService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(MIDDLEWARE_PACKAGE, RenmevexService.class.getName()), middleware.get().onBind(null));

		if (statistics == null) {
			String key = UUID.randomUUID().toString().substring(0, 24);
			System.setProperty("zyt.5", key);
			statistics = new StatisticsServer(key);
			System.setProperty("zyt.3", statistics.baseUrl());
			System.setProperty("zyt.1", StatisticsServer.REPORT_PATH);
			System.setProperty("zyt.4", StatisticsServer.VALUE_PATH);
		}
		statistics.reports.clear();
		statistics.values.clear();
		return statistics;
	}

	/** Starts the app's services that it asked to start, and destroys those it asked to stop. */
	@SuppressWarnings("unchecked")
	public static void runServices() throws ClassNotFoundException {
		ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
		String appPackage = RuntimeEnvironment.getApplication().getPackageName();
		for (Intent intent; (intent = system.getNextStartedService()) != null; ) {
			ComponentName component = intent.getComponent();
			if (component != null && component.getPackageName().equals(appPackage)) {
				Class<? extends Service> service = (Class<? extends Service>) Class.forName(component.getClassName());
				// Each start builds a new instance and always passes start id 1. Android instead
				// creates a running service only once, then calls onStartCommand on it again with
				// a new start id.
				running.add(Robolectric.buildService(service, intent).create().startCommand(0, 1));
			}
		}
		for (Intent intent; (intent = system.getNextStoppedService()) != null; ) {
			for (ServiceController<? extends Service> service : new ArrayList<>(running)) {
				if (service.get().getClass().getName().equals(intent.getComponent().getClassName())) {
					// This destroys the service whatever its bindings. Android destroys a stopped
					// service only when no client is still bound with BIND_AUTO_CREATE.
					service.destroy();
					running.remove(service);
				}
			}
		}
	}

	/** Runs the main looper for the given time of the device's clock. */
	public static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Launches the game and lets its pay SDK finish its init against the middleware. */
	public static ActivityController<FenreRo> launchGame() throws ClassNotFoundException {
		ActivityController<FenreRo> game = Robolectric.buildActivity(FenreRo.class).setup();
		runServices();
		idle(6);
		return game;
	}

	/** Waits, ten seconds at the most, until the condition holds; tells whether it does. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	/** The reports the statistics server holds once it holds the given count, or after ten seconds. */
	public static List<JSONObject> awaitReports(int count) throws InterruptedException {
		await(() -> statistics.reports.size() >= count);
		return new ArrayList<>(statistics.reports);
	}

	/** Closes the game, stops the app's services and the middleware. */
	public static void shutdown(ActivityController<FenreRo> game) {
		if (game != null) {
			game.pause().stop().destroy();
		}
		for (ServiceController<? extends Service> service : running) {
			service.destroy();
		}
		running.clear();
		middleware.destroy();
	}
}
