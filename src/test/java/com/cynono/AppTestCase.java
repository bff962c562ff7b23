package com.cynono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynono.city_concessions.R;
import com.cynono.zgc.activity.Home_city_activityActivity;
import com.cynono.zgc.activity.Home_city_indulgenceshowActivity;
import com.cynono.zgc.activity.Home_city_sellActivity;
import com.cynono.zgc.activity.LogoActivity;
import com.cynono.zgc.activity.MainActivity;
import com.cynono.zgc.customview.Activity_config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import server.CityServer;

/**
 * Shared set-up: a fresh server stand-in on a free port for each test, the app pointed at it and
 * its cache folders at Robolectric's; the walk from the launcher to the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	private static final Map<Activity, ActivityController<?>> CONTROLLERS = new IdentityHashMap<>();
	protected CityServer server;

	@Before
	public void startServer() throws IOException {
		server = new CityServer(0);
		System.setProperty("city_concessions.server", server.base());
		Context app = RuntimeEnvironment.getApplication();
		System.setProperty("city_concessions.cache", app.getExternalCacheDir().getPath());
		System.setProperty("city_concessions.cache2", app.getCacheDir().getPath());
		// the app keeps the chosen region and the city list in statics, which outlive a test
		Activity_config.province_id = Activity_config.city_id = Activity_config.country_id = null;
		Activity_config.pro_name = Activity_config.city_name = null;
		Activity_config.ary = new ArrayList<>();
		Home_city_indulgenceshowActivity.hasComment = "0";
		Home_city_activityActivity.pageType = "0";
		Activity_config.serverVersion = "1.0";
	}

	/**
	 * Robolectric's native graphics set up their JNI class references on first use, and a first use on one of
	 * the app's own threads (ImageLoader's) can break the JVM: a picture is written and read here first, on the
	 * main thread.
	 */
	@Before
	public void firstPictureOnTheMainThread() throws IOException {
		File file = File.createTempFile("first", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(file.getPath());
		file.delete();
	}

	/** The choice of 郑州市, all districts, as the city picker stored it before the app was started again. */
	public static void chooseCity() {
		data().edit().putString("province_id", "1").putString("city_id", "1").putString("country_id", "")
				.putString("city_name", "郑州市").commit();
	}

	/** Also removes the windows the test left, so that nothing late from it can ask one for a frame in the next test. */
	@After
	public void stopServer() {
		server.stop();
		CONTROLLERS.clear();
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			WindowManagerGlobal.getInstance().removeView(window, true);
		}
	}

	/**
	 * Walks the app from its launcher through the splash (its fade and the server's index) to the tabs. Robolectric
	 * can run the whole fade in one step of the looper; here its frames come only as the clock moves, and the clock
	 * stands still (the window not yet shown) while the index answer is out, so the fade can't end before the
	 * answer has armed the move to the tabs.
	 */
	public static MainActivity startApp() {
		String before = data().getString("jsessionid", "");
		int toasts = ShadowToast.shownToastCount();
		ShadowChoreographer.setPaused(true);
		Intent next = null;
		try {
			ActivityController<LogoActivity> splash = Robolectric.buildActivity(LogoActivity.class).create().start()
					.postCreate(null).resume();
			await("the server's index", () -> !data().getString("jsessionid", "").equals(before)
					|| ShadowToast.shownToastCount() != toasts);
			assertNotEquals("the server's index", before, data().getString("jsessionid", ""));
			splash.visible();
			for (int frame = 0; next == null && frame < 1000; frame++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
				next = shadowOf(splash.get()).getNextStartedActivity();
			}
			assertNotNull("the splash opens the tabs", next);
		} finally {
			ShadowChoreographer.setPaused(false);
			shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
		}
		return run(MainActivity.class, next);
	}

	/** Starts the app with an account's credentials cached, as after an earlier login, and waits for the automatic login. */
	public static MainActivity startLoggedIn(String phone) {
		ACache.get(RuntimeEnvironment.getApplication()).put("phone", phone, 172800);
		ACache.get(RuntimeEnvironment.getApplication()).put("password", "123456", 172800);
		data().edit().remove("state").commit();
		MainActivity main = startApp();
		await("the automatic login", () -> data().getString("state", "").equals("1"));
		return main;
	}

	/** The app's session id is one the server no longer knows, as after a server restart: its next reply brings a new one. */
	public static void expire() {
		data().edit().putString("jsessionid", "expired").commit();
	}

	/** The app's preferences "Data". */
	public static SharedPreferences data() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0);
	}

	/** Waits for the app to start the given screen, and runs it. */
	public static <T extends Activity> T openNext(Class<T> type) {
		Intent[] found = new Intent[1];
		var app = shadowOf(RuntimeEnvironment.getApplication());
		await(type.getSimpleName() + " to open", () -> {
			for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return run(type, found[0]);
	}

	private static <T extends Activity> T run(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		CONTROLLERS.put(controller.get(), controller);
		return controller.get();
	}

	/** The user leaves the screen and comes back to it. */
	public static void resume(Activity a) {
		CONTROLLERS.get(a).pause().resume();
	}

	/** The system destroys a finished screen. */
	public static void destroy(Activity a) {
		CONTROLLERS.get(a).pause().stop().destroy();
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	public static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	public static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The rows a list shows (without its pull-to-refresh header). */
	public static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	/** A list's row, as its adapter draws it. */
	public static View row(ListView list, int row) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter.getView(row, null, list);
	}

	public static String rowText(ListView list, int row, int id) {
		return text(row(list, row), id);
	}

	/** Posts an action as the app does, under a session id, and gives the server's reply. */
	public static JSONObject post(String action, String session, String... params) {
		AjaxParams p = new AjaxParams();
		for (int i = 0; i < params.length; i += 2) {
			p.put(params[i], params[i + 1]);
		}
		String[] reply = new String[1];
		new FinalHttp().post(new Activity_config().url + "/" + action + ".action;jsessionid=" + session, p,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						reply[0] = t.toString();
					}
				});
		await(action, () -> reply[0] != null);
		try {
			return new JSONObject(reply[0]);
		} catch (JSONException e) {
			throw new AssertionError(reply[0], e);
		}
	}

	/** Posts an action under the app's own session. */
	public static JSONObject postAsApp(String action, String... params) {
		return post(action, data().getString("jsessionid", ""), params);
	}

	/** A finger drags the view from one point to another. */
	public static void drag(View v, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Hands back a picture from the album and its crop, as the gallery and the crop app would. */
	public static void pickAndCrop(Activity a) {
		ShadowActivity shadow = shadowOf(a);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
	}

	/** A finger pulls a list down from its top, to refresh it. */
	public static void pull(ListView list) {
		drag(list, 10, 10, 10, list.getHeight() - 10);
	}

	/** A finger swipes a list's first row to the right. */
	public static void swipe(ListView list) {
		View first = list.getChildAt(0);
		float y = first.getTop() + first.getHeight() / 2f;
		drag(list, 10, y, list.getWidth() - 10, y);
	}

	/** The content of the popup the app showed last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** From the home tab, opens 老张豫菜馆's page through the nearby-stores list (it comes fifth). */
	public static Home_city_indulgenceshowActivity openStore(Activity home) {
		click(home, R.id.city_nearsell);
		Home_city_sellActivity near = openNext(Home_city_sellActivity.class);
		ListView list = near.findViewById(R.id.selllist);
		await("the nearby stores", () -> rows(list) == 5);
		click(row(list, 4), R.id.rl);
		Home_city_indulgenceshowActivity store = openNext(Home_city_indulgenceshowActivity.class);
		await("the store", () -> text(store, R.id.home_city_content).equals("老张豫菜馆"));
		return store;
	}

	/** A tab's activity: Robolectric's TabHost keeps each tab's intent, which this runs. */
	public static Activity tab(TabActivity host, String tag) {
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host.getTabHost()).getSpecByTag(tag));
		return open(spec.getContentAsIntent());
	}

	/** Runs the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			return run((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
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
			nap();
		}
	}

	private static void nap() {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
