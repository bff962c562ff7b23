/*
 * Checks the screens that hand work to other apps or to the map library: phone calls, the map
 * centred on a store, bus and driving routes, sharing to WeChat, QQ and Weibo, the invite QR code,
 * a full-screen picture, and a store account saving its position. Results are read from
 * Robolectric shadows (started intents, popups and log lines) and from the map's overlays list.
 * Store pages are reached through openStore, and the tasting event through EventTest.openTasting.
 */
package com.cynono.zgc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.cynono.AppTestCase;
import com.cynono.city_concessions.GuideActivity;
import com.cynono.city_concessions.R;
import com.cynono.city_concessions.ShowMapActivity;
import com.cynono.city_concessions.wxapi.WXEntryActivity;
import com.cynono.zgc.customview.Activity_config;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Calls, the map, routes, sharing, inviting friends, pictures, and a store's position. */
public class MapShareTest extends AppTestCase {
	/**
	 * Picks a city, then opens a store from the home tab of a fresh start.
	 */
	private static Home_city_indulgenceshowActivity openStore() {
		chooseCity();
		return openStore(tab(startApp(), "首页"));
	}

	/**
	 * Takes the next activity intent the app started, or null if there is none.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.map_view)).getMap();
	}

	@Test
	public void callsTheStoreAndTheOrganiserWithTheBareNumber() {
		chooseCity();
		Activity home = tab(startApp(), "首页");
		Home_city_indulgenceshowActivity store = openStore(home);
		click(store, R.id.home_city_work_phone);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The phone label starts with a five-character prefix that the call leaves out; the
		// dialled URI is tel: followed by the rest.
		assertEquals("tel:" + text(store, R.id.phone).substring(5), call.getDataString());

		Activity_runshowActivity activity = EventTest.openTasting(home);
		click(activity, R.id.home_city_work_phone);
		assertEquals("tel:13900000000", nextStarted().getDataString());
	}

	@Test
	public void showsTheStoreOnTheMap() {
		Home_city_indulgenceshowActivity store = openStore();
		click(store, R.id.home_city_work_location);
		ShowMapActivity map = openNext(ShowMapActivity.class);
		BaiduMap baidu = map(map);
		assertTrue(baidu.isTrafficEnabled());
		// The zoom must be exactly 18, and both the centre and the first marker must sit at the
		// store's coordinates.
		assertEquals(18, baidu.getMapStatus().zoom, 0);
		assertEquals(34.757, baidu.getMapStatus().target.latitude, 1e-9);
		assertEquals(113.661, baidu.getMapStatus().target.longitude, 1e-9);
		MarkerOptions marker = (MarkerOptions) baidu.overlays.get(0);
		assertEquals(34.757, marker.getPosition().latitude, 1e-9);
	}

	@Test
	public void plansABusAndADrivingRouteToTheStore() {
		Home_city_indulgenceshowActivity store = openStore();
		for (int button : new int[] {R.id.gongjiao, R.id.selfdriving}) {
			// Both route buttons open GuideActivity, with type "1" for the bus and "0" for
			// driving.
			click(store, R.id.home_city_work_way);
			click(popup(), button);
			GuideActivity guide = openNext(GuideActivity.class);
			assertEquals(button == R.id.gongjiao ? "1" : "0", guide.getIntent().getStringExtra("type"));
			// Three overlays are awaited. The route line is the first; it starts at the stored
			// latitude, and its second point is the store's.
			await("the route", () -> map(guide).overlays.size() == 3);
			PolylineOptions route = (PolylineOptions) map(guide).overlays.get(0);
			assertEquals(Activity_config.lat, route.getPoints().get(0).latitude, 1e-9);
			assertEquals(34.757, route.getPoints().get(1).latitude, 1e-9);
		}
		click(store, R.id.home_city_work_way);
		// The cancel button must close the popup.
		click(popup(), R.id.cannel);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void sharesTheAppLinkToWeChatQqAndWeibo() {
		Home_city_indulgenceshowActivity store = openStore();
		String link = new Activity_config().shareURL;
		// Both WeChat targets answer through WXEntryActivity, which shows a toast and finishes.
		for (int target : new int[] {R.id.wechat, R.id.wechatcirclef}) {
			click(store, R.id.share);
			click(popup(), target);
			WXEntryActivity answer = openNext(WXEntryActivity.class);
			assertEquals("分享成功！", toast());
			assertTrue(answer.isFinishing());
		}
		// The log lines record what was handed over: the chat message first and the Moments one
		// second.
		assertTrue(firstLog("WeChat").startsWith("chat: 城城惠，想惠就惠 " + link + " (thumb "));
		assertTrue(ShadowLog.getLogsForTag("WeChat").get(1).msg.startsWith("Moments: "));
		click(store, R.id.share);
		click(popup(), R.id.qq);
		// QQ and Weibo are awaited through the log tags of their answers.
		await("QQ's answer", () -> !ShadowLog.getLogsForTag("成功！").isEmpty());
		assertEquals("城城惠，想惠就惠 " + link + " http://images.example/share_logo.png", firstLog("QQ"));
		click(store, R.id.share);
		click(popup(), R.id.sina);
		await("Weibo's answer", () -> !ShadowLog.getLogsForTag("请求微博成功").isEmpty());
		assertTrue(firstLog("Weibo").endsWith(link + " (with picture)"));
	}

	private static String firstLog(String tag) {
		return ShadowLog.getLogsForTag(tag).get(0).msg;
	}

	@Test
	public void invitesFriendsWithTheServersQrCode() {
		// 13800000002 is the plain account, whose profile name is 小王.
		Activity mine = tab(startLoggedIn("13800000002"), "个人中心");
		await("the profile", () -> text(mine, R.id.username).equals("小王"));
		click(mine, R.id.myinvitefriends);
		Mine_jionusActivity invite = openNext(Mine_jionusActivity.class);
		ImageView code = invite.findViewById(R.id.twodimensioncode);
		await("the QR code", () -> code.getDrawable() != null);
		// The image's tag is the server's QR code path.
		assertEquals(server.base() + "/upload/qrcode.png", code.getTag());
		click(invite, R.id.wechat);
		assertEquals("微信好友", toast());
		openNext(WXEntryActivity.class);
		assertEquals("分享成功！", toast());
	}

	@Test
	public void opensAPictureFullScreen() {
		Home_city_indulgenceshowActivity store = openStore();
		ImageView logo = store.findViewById(R.id.home_city_pic);
		await("the logo", () -> logo.getDrawable() != null);
		click(store, R.id.home_city_pic);
		SelectImageAcivity picture = openNext(SelectImageAcivity.class);
		ImageView full = picture.findViewById(R.id.iv_select_image);
		await("the picture", () -> full.getDrawable() != null);
		// The full-screen view carries the same tag as the logo, so it shows the same picture.
		assertEquals(logo.getTag(), full.getTag());
	}

	@Test
	public void aStoreAccountSetsItsPosition() throws JSONException {
		// 13800000001 is a store account, shown as 未定位 at first.
		Activity mine = tab(startLoggedIn("13800000001"), "个人中心");
		await("the store row", () -> text(mine, R.id.storelocation).equals("未定位"));
		click(mine, R.id.slocation);
		await("the position", () -> "操作成功".equals(toast()));
		assertEquals("已定位", text(mine, R.id.storelocation));
		assertEquals("1", data().getString("isStorelocation", ""));
		// The saved latitude must reach the server: the store found by the keyword 老张 reports it
		// as x.
		String storeId = postAsApp("appAction_city_store", "keyWord", "老张").getJSONArray("storeList")
				.getJSONObject(0).getString("store_id");
		assertEquals(data().getString("lat", ""), postAsApp("appAction_store_detail", "store_id", storeId)
				.getJSONObject("store_mes").getString("x"));
	}
}
