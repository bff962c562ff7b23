package com.cynono;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cynono.zgc.activity.LogoActivity;
import com.cynono.zgc.activity.MainActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import server.CityServer;

/**
 * Shared set-up: a fresh server stand-in on a free port for each test, the app pointed at it and
 * its cache folders at Robolectric's; the walk from the launcher to the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected CityServer server;

	@Before
	public void startServer() throws IOException {
		server = new CityServer(0);
		System.setProperty("city_concessions.server", server.base());
		Context app = RuntimeEnvironment.getApplication();
		System.setProperty("city_concessions.cache", app.getExternalCacheDir().getPath());
		System.setProperty("city_concessions.cache2", app.getCacheDir().getPath());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Walks the app from its launcher through the splash (its fade and the server's index) to the tabs. */
	public static MainActivity startApp() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		await("the server's index", () -> !logo.getSharedPreferences("Data", 0).getString("jsessionid", "").isEmpty());
		Intent next = null;
		for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(logo).getNextStartedActivity();
		}
		assertNotNull("the splash opens the tabs", next);
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** A tab's activity: Robolectric's TabHost keeps each tab's intent, which this runs. */
	public static Activity tab(MainActivity main, String tag) {
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag(tag));
		return open(spec.getContentAsIntent());
	}

	/** Runs the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (replies arrive from other threads). */
	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
