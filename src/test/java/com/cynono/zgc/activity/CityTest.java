/*
 * Drives the app through Robolectric to check the city picker, the city's coupon list with its
 * paging, pull-to-refresh and search, the 入驻 contact dialogs on three screens, and the
 * nearby-store list. Every test but the first calls chooseCity before starting the app. Lists fill
 * from the test server asynchronously, so each check on rows waits with await first. Some
 * assertions read shared state rather than the screen: the stored values from data() and static
 * fields of Activity_config.
 */
package com.cynono.zgc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cynono.AppTestCase;
import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Switching the city, browsing and searching coupons, the 入驻 contact, nearby stores. */
public class CityTest extends AppTestCase {
	/**
	 * Opens the 首页 tab of a newly started app and taps one of its entries. The home activity is
	 * returned so a test can resume it or tap it again later.
	 */
	private static Activity fromHome(int entry) {
		Activity home = tab(startApp(), "首页");
		click(home, entry);
		return home;
	}

	@Test
	public void picksACityByItsLetterAndThenADistrict() {
		Activity home = fromHome(R.id.downarrow);
		Home_cityActivity cities = openNext(Home_cityActivity.class);
		ListView list = cities.findViewById(R.id.mainlist);
		assertEquals("郑州市", list.getItemAtPosition(0));

		View bar = cities.findViewById(R.id.myview);
		// The letter bar is treated as 27 equal slots, and the touch lands in the middle of the
		// last one; a bar 540 pixels high gives 540 × 26.5 / 27 = 530. Starting and ending the
		// drag at the same point acts as a touch there.
		float letterZ = bar.getHeight() * 26.5f / 27;
		drag(bar, 5, letterZ, 5, letterZ);
		// The touch moves the list's selection, and the city at that position must be the same one
		// the list shows first.
		int z = list.getSelectedItemPosition();
		assertEquals("郑州市", list.getItemAtPosition(z));

		// Tapping the city opens a popup of its districts. Picking index 1 must finish the picker,
		// store the three ids checked below and set Activity_config.pro_name.
		list.performItemClick(null, z, 0);
		ListView districts = popup().findViewById(R.id.textlist);
		assertEquals(6, districts.getCount());
		districts.performItemClick(null, 1, 0);

		assertTrue(cities.isFinishing());
		assertEquals("1", data().getString("province_id", ""));
		assertEquals("1", data().getString("city_id", ""));
		assertEquals("1", data().getString("country_id", ""));
		assertEquals("金水区", Activity_config.pro_name);
		// The home screen is resumed before its title is read, so that the picked city shows up
		// there.
		resume(home);
		assertEquals("郑州市", text(home, R.id.title));
	}

	@Test
	public void browsesTheCitysCouponsPageByPage() {
		chooseCity();
		fromHome(R.id.city_indulgence);
		// The list's first load runs after expire(), so the five rows must arrive even under a
		// session the server no longer knows.
		expire();
		Home_city_indulgenceActivity coupons = openNext(Home_city_indulgenceActivity.class);
		ListView list = coupons.findViewById(R.id.home_city_indulgencelist);
		await("the first page", () -> rows(list) == 5);
		// Five of seven coupons are shown, and the button counts the ones still left: 7 − 5 = 2.
		assertEquals("点击更多(2)", text(coupons, R.id.more));
		assertEquals("豫菜馆满100减20", rowText(list, 0, R.id.home_city_content));
		assertEquals("老张豫菜馆", rowText(list, 0, R.id.home_city_name));
		assertEquals("3.45km", rowText(list, 0, R.id.home_city_travelled));

		click(coupons, R.id.more);
		await("the second page", () -> rows(list) == 7);
		// Once all seven rows are loaded, the more button is hidden.
		assertEquals(View.GONE, coupons.findViewById(R.id.more).getVisibility());

		// Dragging down from the top pulls to refresh, which reloads only the first page and takes
		// the list from 7 rows back to 5.
		drag(list, 50, 5, 50, 600);
		await("the refresh", () -> rows(list) == 5);
	}

	@Test
	public void searchesTheCitysCoupons() {
		chooseCity();
		fromHome(R.id.city_indulgence);
		Home_city_indulgenceActivity coupons = openNext(Home_city_indulgenceActivity.class);
		ListView list = coupons.findViewById(R.id.home_city_indulgencelist);
		await("the first page", () -> rows(list) == 5);
		click(coupons, R.id.sousuobutton);
		// An empty search is refused with a toast.
		assertEquals("内容不能为空", toast());
		type(coupons, R.id.sousuoet, "咖啡");
		click(coupons, R.id.sousuobutton);
		await("the matches", () -> rows(list) == 1);
		assertEquals("咖啡买一送一", rowText(list, 0, R.id.home_city_content));
	}

	@Test
	public void showsWhomToContactToListAStoreAndCallsThem() {
		// The same contact dialog is checked from three screens: the city's coupons, the nearby
		// stores and a market's store list. Each dialog fills its fields after a request, so every
		// check waits first.
		chooseCity();
		MainActivity main = startApp();
		Activity home = tab(main, "首页");
		click(home, R.id.city_indulgence);
		Home_city_indulgenceActivity coupons = openNext(Home_city_indulgenceActivity.class);
		click(coupons, R.id.ruzhu);
		View dialog = popup();
		await("the contact", () -> !text(dialog, R.id.phone).isEmpty());
		assertEquals("商家入驻", text(dialog, R.id.market_name));
		assertEquals("城城惠郑州市客服", text(dialog, R.id.name));
		click(dialog, R.id.phone);
		// Tapping the number starts an ACTION_CALL intent with a tel: URI, which is read back from
		// the shadow application.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		// home is still the home tab from above, so the nearby-store screen opens without
		// restarting the app.
		click(home, R.id.city_nearsell);
		Home_city_sellActivity near = openNext(Home_city_sellActivity.class);
		click(near, R.id.ruzhu);
		View nearDialog = popup();
		await("the contact", () -> !text(nearDialog, R.id.phone).isEmpty());
		assertEquals("附近商家入驻", text(nearDialog, R.id.market_name));
		assertEquals("13700000001", text(nearDialog, R.id.phone));

		click(tab(main, "市场"), R.id.tv);
		Market_sellActivity market = openNext(Market_sellActivity.class);
		click(market, R.id.ruzhu);
		View marketDialog = popup();
		// The market's dialog is awaited by its introduction text rather than by its phone.
		await("the contact", () -> text(marketDialog, R.id.introduce_content).contains("中式餐饮"));
		assertEquals("中式餐饮市场商家入驻", text(marketDialog, R.id.market_name));
	}

	@Test
	public void listsNearbyStoresNearestFirst() {
		chooseCity();
		fromHome(R.id.city_nearsell);
		Home_city_sellActivity near = openNext(Home_city_sellActivity.class);
		assertEquals("附近商家", text(near, R.id.title));
		ListView list = near.findViewById(R.id.selllist);
		// Five stores arrive sorted nearest first, starting with the one at 0.83 km.
		await("the nearby stores", () -> rows(list) == 5);
		assertEquals("合记烩面", rowText(list, 0, R.id.home_city_content));
		assertEquals("0.83km", rowText(list, 0, R.id.home_city_travelled));
		assertEquals("中原快餐", rowText(list, 1, R.id.home_city_content));
		assertEquals("老张豫菜馆", rowText(list, 4, R.id.home_city_content));
		click(near, R.id.more);
		// The next page is appended rather than swapped in: ten rows, the first unchanged, and the
		// button keeps its plain label.
		await("the next page after the first", () -> rows(list) == 10);
		assertEquals("合记烩面", rowText(list, 0, R.id.home_city_content));
		assertEquals("点击更多", text(near, R.id.more));

		type(near, R.id.sousuoet, "快餐");
		click(near, R.id.sousuobutton);
		await("the matches", () -> rows(list) == 1);
		assertEquals("中原快餐", rowText(list, 0, R.id.home_city_content));
	}
}
