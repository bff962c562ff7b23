/*
 * Runs the market, store, coupon, collection and comment screens against the test server, starting
 * each test from app start, usually with a city chosen and often with the cached login. Each test
 * moves through the screens by clicks, waits for the asynchronous replies to fill lists or raise
 * toasts, and checks both the screen and, in places, the server's own data through postAsApp.
 * Login state is shared with the server, so expiring or ending it on the server side changes later
 * replies.
 */
package com.cynono.zgc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynono.AppTestCase;
import com.cynono.city_concessions.R;
import com.cynono.zgc.adapter.Home_city_sellAdapter;
import com.cynono.zgc.javabean.Store;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Market pages and search, a store page, coupons, collections, comments. */
public class StoreTest extends AppTestCase {
	/**
	 * Chooses the city before starting, as the other tests here do, then opens the store from the
	 * home tab of a session logged in with the cached test account.
	 */
	private static Home_city_indulgenceshowActivity openStoreLoggedIn() {
		chooseCity();
		return openStore(tab(startLoggedIn("13800000002"), "首页"));
	}

	@Test
	public void browsesAMarketCategoryPageByPage() {
		chooseCity();
		Activity market = tab(startApp(), "市场");
		assertEquals("中式餐饮", text(market, R.id.tv));
		click(market, R.id.tv);
		Market_sellActivity stores = openNext(Market_sellActivity.class);
		ListView list = stores.findViewById(R.id.selllist);
		// The category holds six stores: five arrive on the first page and the second adds one,
		// which matches the count of one shown on the more button.
		await("the first page", () -> rows(list) == 5);
		assertEquals("中式餐饮", text(stores, R.id.title));
		assertEquals("点击更多(1)", text(stores, R.id.more));
		assertEquals("3.45km", rowText(list, 0, R.id.home_city_travelled));
		click(stores, R.id.more);
		await("the second page", () -> rows(list) == 6);
		// Once the last page is in, the more button goes GONE.
		assertEquals(View.GONE, stores.findViewById(R.id.more).getVisibility());
	}

	@Test
	public void searchesAMarketByStoreName() {
		chooseCity();
		click(tab(startApp(), "市场"), R.id.tv);
		Market_sellActivity stores = openNext(Market_sellActivity.class);
		ListView list = stores.findViewById(R.id.selllist);
		await("the first page", () -> rows(list) == 5);
		click(stores, R.id.sousuobutton);
		// An empty query is refused with a toast and no request, so the list stays at five rows.
		assertEquals("内容不能为空", toast());
		type(stores, R.id.sousuoet, "胡辣汤");
		click(stores, R.id.sousuobutton);
		// Searching inside a category narrows the list to the single matching store.
		await("the match", () -> rows(list) == 1);
		assertEquals("方中山胡辣汤", rowText(list, 0, R.id.home_city_content));
	}

	@Test
	public void searchesTheMarketsFromTheMarketTab() {
		chooseCity();
		Activity market = tab(startApp(), "市场");
		click(market, R.id.sousuobutton);
		assertEquals("内容不能为空", toast());
		// An empty query here starts no activity at all.
		assertNull(shadowOf(market).getNextStartedActivity());
		// The surrounding spaces are part of the test: a padded query must still find its market.
		type(market, R.id.sousuoet, " 胡辣汤 ");
		click(market, R.id.sousuobutton);
		Market_sellActivity stores = openNext(Market_sellActivity.class);
		ListView list = stores.findViewById(R.id.selllist);
		// Unlike the in-list search, this opens the whole category that holds the match, all six
		// stores.
		await("the market's stores", () -> rows(list) == 6);
		assertEquals("中式餐饮", text(stores, R.id.title));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsAStoreWithItsPictures() throws IOException {
		chooseCity();
		Home_city_indulgenceshowActivity store = openStore(tab(startApp(), "首页"));
		assertEquals("营业时间:09:00-22:00", text(store, R.id.home_city_work_time));
		assertEquals("郑州市金水区花园路88号", text(store, R.id.location));
		assertTrue(text(store, R.id.phone).startsWith("联系方式:139"));
		assertEquals("收藏", text(store, R.id.collect));
		assertEquals("评论", text(store, R.id.comment));
		ImageView logo = store.findViewById(R.id.home_city_pic), second = store.findViewById(R.id.iv2);
		await("the pictures", () -> logo.getDrawable() != null && second.getDrawable() != null);
		// The store has two pictures, so the third slot stays empty.
		assertEquals(null, ((ImageView) store.findViewById(R.id.iv3)).getDrawable());
		// The logo's tag holds the URL it came from; the bytes are fetched again and decoded, and
		// sameAs requires the shown bitmap to match in size, config and every pixel.
		try (InputStream served = new URL((String) logo.getTag()).openStream()) {
			byte[] png = served.readAllBytes();
			assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).sameAs(((BitmapDrawable) logo.getDrawable()).getBitmap()));
		}
	}

	@Test
	public void takesACouponIntoMyCoupons() {
		Home_city_indulgenceshowActivity store = openStoreLoggedIn();
		click(store, R.id.home_sell_work_indulgence);
		Sell_indulgenceActivity coupons = openNext(Sell_indulgenceActivity.class);
		GridView grid = coupons.findViewById(R.id.gridview);
		await("the store's coupons", () -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("每桌限用一张，不与其他优惠同享，节假日通用。", text(coupons, R.id.rule));
		// The click goes to a fresh row from the adapter's getView, which works because the
		// button's listener is set when the row is built.
		click(grid.getAdapter().getView(0, null, grid), R.id.gridtext);
		Mine_mycouponsActivity mine = openNext(Mine_mycouponsActivity.class);
		assertEquals("已下载到我的优惠券中", toast());
		ListView list = mine.findViewById(R.id.mycouponslist);
		// The account already holds one coupon, and the new one is appended as row 1.
		await("my coupons", () -> rows(list) == 2);
		assertEquals("老张豫菜馆", rowText(list, 1, R.id.mycoupons_name));
		assertEquals("有效", rowText(list, 1, R.id.mycoupons_state));
	}

	@Test
	public void aCouponWithoutLoginOpensTheLoginScreen() {
		chooseCity();
		Home_city_indulgenceshowActivity store = openStore(tab(startApp(), "首页"));
		click(store, R.id.home_sell_work_indulgence);
		Sell_indulgenceActivity coupons = openNext(Sell_indulgenceActivity.class);
		GridView grid = coupons.findViewById(R.id.gridview);
		await("the store's coupons", () -> grid.getAdapter() != null);
		click(grid.getAdapter().getView(0, null, grid), R.id.gridtext);
		assertNotNull(openNext(Mine_loginActivity.class));
	}

	@Test
	public void myCouponsShowValidityOpenTheStoreAndDelete() {
		Activity mine = tab(startLoggedIn("13800000002"), "个人中心");
		await("the profile", () -> text(mine, R.id.username).equals("小王"));
		click(mine, R.id.mycoupons);
		Mine_mycouponsActivity coupons = openNext(Mine_mycouponsActivity.class);
		ListView list = coupons.findViewById(R.id.mycouponslist);
		await("my coupons", () -> rows(list) == 1);
		View row = row(list, 0);
		assertEquals("合记烩面", text(row, R.id.mycoupons_name));
		CharSequence state = ((TextView) row.findViewById(R.id.mycoupons_state)).getText();
		assertEquals("无效", state.toString());
		// The state text carries exactly one TextAppearanceSpan over its first two characters.
		assertEquals(1, ((Spanned) state).getSpans(0, 2, TextAppearanceSpan.class).length);

		// performItemClick with a null view still reaches the list's item listener, which shows
		// the store dialog.
		list.performItemClick(null, 0, 0);
		View dialog = popup();
		assertEquals("商家信息", text(dialog, R.id.title));
		assertTrue(text(dialog, R.id.content).endsWith("商家序列号:20261101"));
		click(dialog, R.id.content);
		Home_city_indulgenceshowActivity store = openNext(Home_city_indulgenceshowActivity.class);
		await("the store", () -> text(store, R.id.home_city_content).equals("合记烩面"));

		// Deletion also goes through a freshly built row, since each row's delete listener is
		// attached in getView.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		await("the deletion", () -> "操作成功".equals(toast()));
		assertEquals(0, rows(list));
		// After the session expires, resuming reloads the list under a new session, and the server
		// answers with the login prompt.
		expire();
		resume(coupons);
		await("the reply under a new session, which knows no login", () -> "请先登录".equals(toast()));
	}

	@Test
	public void aStoreRowOfTheStoreNameListOpensThatStore() {
		// The row is built from a hand-made Store with no server involved, so only the adapter's
		// click wiring is under test.
		Store store = new Store();
		store.store_id = "7";
		store.store_name = "老张豫菜馆";
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		View row = new Home_city_sellAdapter(host, List.of(store)).getView(0, null, new ListView(host));
		click(row, R.id.rl);
		// The row body and the ticket button each start an activity that carries the same store_id
		// extra.
		assertEquals("7", shadowOf(host).getNextStartedActivity().getStringExtra("store_id"));
		click(row, R.id.home_city_ticket);
		assertEquals("7", shadowOf(host).getNextStartedActivity().getStringExtra("store_id"));
	}

	@Test
	public void collectsAStoreIntoMyCollection() {
		Home_city_indulgenceshowActivity store = openStoreLoggedIn();
		click(store, R.id.collect);
		Sell_collectActivity collection = openNext(Sell_collectActivity.class);
		// Collecting changes the store's button label as well as opening the collection.
		assertEquals("已收藏", text(store, R.id.collect));
		ListView list = collection.findViewById(R.id.sell_collectlist);
		await("my collection", () -> rows(list) == 1);
		assertEquals("老张豫菜馆", rowText(list, 0, R.id.home_city_content));
	}

	@Test
	public void swipingAwayACollectedStoreRemovesItOnTheServer() throws JSONException {
		Home_city_indulgenceshowActivity store = openStoreLoggedIn();
		click(store, R.id.collect);
		Sell_collectActivity collection = openNext(Sell_collectActivity.class);
		ListView list = collection.findViewById(R.id.sell_collectlist);
		await("my collection", () -> rows(list) == 1);
		swipe(list);
		// The row disappears as soon as it is swiped, before the server's reply arrives.
		assertEquals(0, rows(list));
		await("the deletion", () -> "操作成功".equals(toast()));
		// The server's own collection list confirms that the removal reached it.
		assertEquals(0, postAsApp("appAction_my_collect").getJSONArray("collect_list").length());
	}

	@Test
	public void aRefusedRemovalPutsTheRowBack() {
		Home_city_indulgenceshowActivity store = openStoreLoggedIn();
		click(store, R.id.collect);
		Sell_collectActivity collection = openNext(Sell_collectActivity.class);
		ListView list = collection.findViewById(R.id.sell_collectlist);
		await("my collection", () -> rows(list) == 1);
		// Ends the login on the server side while the app still shows the list, so the removal
		// that follows is answered with the login prompt.
		postAsApp("appAction_exit_no");
		swipe(list);
		await("the refusal", () -> "请先登录".equals(toast()));
		// A refused removal restores the swiped row.
		assertEquals(1, rows(list));
	}

	@Test
	public void commentsOnAStore() {
		Home_city_indulgenceshowActivity store = openStoreLoggedIn();
		click(store, R.id.comment);
		Sell_indulgence_commentActivity comments = openNext(Sell_indulgence_commentActivity.class);
		click(comments, R.id.comment);
		// An empty comment is refused with a toast before any request is sent.
		assertEquals("内容为空", toast());
		type(comments, R.id.content, "菜很地道");
		click(comments, R.id.comment);
		await("the comment", () -> "评论成功".equals(toast()));
		ListView list = comments.findViewById(R.id.commentlist);
		// After a successful post the list is reloaded and shows the comment under the account's
		// nickname.
		await("the reloaded list", () -> rows(list) == 1);
		assertEquals("小王", rowText(list, 0, R.id.comment_name));
		assertEquals("菜很地道", rowText(list, 0, R.id.comment_content));
		// Resuming the store page reloads it, and the comment button then shows that this account
		// has commented.
		resume(store);
		assertEquals("已评论", text(store, R.id.comment));
	}
}
