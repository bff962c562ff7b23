/*
 * Runs the event screens through Robolectric: the city's running and ended lists with their time
 * filter, one store's lists, and failing pages and refreshes once the server is stopped. It also
 * covers an event's details, signing up and cancelling, refusals under an expired session,
 * creating an event with pictures, and the day counts of the date wheels. The two lists are the
 * 进行中 and 已结束 tabs of Home_city_activityActivity. openTasting and filledSignUp are shared paths
 * that later tests, and MapShareTest, build on. Many steps call expire() before a request, to show
 * that the app still gets its data or else asks for a login.
 */
package com.cynono.zgc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cynono.AppTestCase;
import com.cynono.city_concessions.R;

import java.time.LocalDate;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The activity (event) jobs: browsing, details, sign-up, my activities, creation; and the date picker's day counts they rest on. */
public class EventTest extends AppTestCase {
	/**
	 * Package-visible, and used by openTasting too. It taps the home entry and returns the list
	 * screen that opens.
	 */
	static Home_city_activityActivity cityActivities(Activity home) {
		click(home, R.id.city_activity);
		return openNext(Home_city_activityActivity.class);
	}

	/**
	 * Both tabs and the my-activities screen use the same list id, so one helper serves all three.
	 */
	private static ListView list(Activity tab) {
		return tab.findViewById(R.id.activity_run_stoplist);
	}

	/** Opens the running 豫菜品鉴会 from the city's list. */
	static Activity_runshowActivity openTasting(Activity home) {
		// Three running events are expected, and the first row's rl view is tapped to open its
		// details.
		ListView running = list(tab(cityActivities(home), "进行中"));
		await("the running activities", () -> rows(running) == 3);
		click(row(running, 0), R.id.rl);
		Activity_runshowActivity page = openNext(Activity_runshowActivity.class);
		await("the activity", () -> text(page, R.id.name).equals("豫菜品鉴会"));
		return page;
	}

	/** Drags a date wheel by whole rows: down to earlier entries, up to later ones. */
	private static void wheel(View picker, int rows) {
		// The wheel is treated as five rows tall, so one row is a fifth of its height. With rows =
		// -1 on a 500-pixel wheel, the drag goes from 250 up to 150 and moves to the next later
		// entry.
		float middle = picker.getHeight() / 2f;
		drag(picker, 20, middle, 20, middle + rows * picker.getHeight() / 5f);
	}

	/** Each list also loads under a session id the server no longer knows. */
	@Test
	public void browsesRunningAndEndedActivitiesAndFiltersByTime() {
		chooseCity();
		Home_city_activityActivity activities = cityActivities(tab(startApp(), "首页"));
		assertEquals("同城活动", text(activities, R.id.title));
		// expire() comes before each list and before the filter, so every request in this test
		// runs under a stale session.
		expire();
		ListView running = list(tab(activities, "进行中"));
		await("the running activities", () -> rows(running) == 3);
		assertEquals("豫菜品鉴会", rowText(running, 0, R.id.home_city_content));
		// The deadline counts from today: 20 days on, in ISO form.
		assertEquals("截止日期:" + LocalDate.now().plusDays(20), rowText(running, 0, R.id.home_city_name));
		assertEquals("报名", rowText(running, 0, R.id.home_city_signup));
		expire();
		ListView ended = list(tab(activities, "已结束"));
		await("the ended activities", () -> rows(ended) == 1);
		assertEquals("结束", rowText(ended, 0, R.id.home_city_signup));

		expire();
		// The more button opens a filter menu. 筛选 only shows a toast, while 三天内 shows a toast,
		// leaves one running event and relabels the button.
		click(activities, R.id.more);
		View menu = popup();
		click(menu, R.id.choice);
		assertEquals("筛选", toast());
		click(menu, R.id.threedayactivity);
		assertEquals("三天内", toast());
		// running still refers to the tab's list, which is reloaded with the filter applied.
		await("the filtered list", () -> rows(running) == 1);
		assertEquals("三天内", text(activities, R.id.more));
	}

	@Test
	public void listsOneStoresActivities() {
		chooseCity();
		Home_city_indulgenceshowActivity store = openStore(tab(startApp(), "首页"));
		// Opened from a store page, the same screen is titled 活动, hides the filter button and
		// lists only that store's events.
		click(store, R.id.home_city_work_activity);
		Home_city_activityActivity activities = openNext(Home_city_activityActivity.class);
		assertEquals("活动", text(activities, R.id.title));
		assertEquals(View.GONE, activities.findViewById(R.id.more).getVisibility());
		expire();
		ListView running = list(tab(activities, "进行中"));
		await("the store's running activities", () -> rows(running) == 1);
		assertEquals("豫菜品鉴会", rowText(running, 0, R.id.home_city_content));
		expire();
		ListView ended = list(tab(activities, "已结束"));
		await("the store's ended activities", () -> rows(ended) == 1);
		assertEquals("中秋家宴", rowText(ended, 0, R.id.home_city_content));
	}

	@Test
	public void aFailedPageOrRefreshKeepsThePageNumberAndEndsTheSpinner() {
		chooseCity();
		Home_city_activityActivity activities = cityActivities(tab(startApp(), "首页"));
		// Both tabs are opened together and must finish loading before the server stops; otherwise
		// their first load would fail as well.
		Activity run = tab(activities, "进行中"), stop = tab(activities, "已结束");
		await("both lists", () -> rows(list(run)) == 3 && rows(list(stop)) == 1);
		// With the server stopped, every request below fails.
		server.stop();
		for (Activity tab : new Activity[] {run, stop}) {
			click(tab, R.id.more);
			// The label leaves 正在加载。。。 once the failed request has been handled.
			await("the failed page", () -> !text(tab, R.id.more).equals("正在加载。。。"));
			// pagenum is static on each tab's class and stays at 1 after a failed page.
			assertEquals("the next tap asks for page 2 again", 1, tab == run ? Activity_runActivity.pagenum : Activity_stopActivity.pagenum);
			// Pulling shows the header spinner at once, and the failed refresh must hide it again.
			pull(list(tab));
			View spinner = list(tab).findViewById(R.id.head_progressBar);
			assertEquals(View.VISIBLE, spinner.getVisibility());
			await("the failed refresh", () -> spinner.getVisibility() == View.GONE);
		}
	}

	@Test
	public void showsAnActivityAndRefusesSignUpOnceEnded() {
		chooseCity();
		Activity home = tab(startApp(), "首页");
		Activity_runshowActivity page = openTasting(home);
		assertEquals("截止日期:" + LocalDate.now().plusDays(20), text(page, R.id.home_city_work_time));
		assertEquals("联系方式:13900000000", text(page, R.id.phone));
		ImageView second = page.findViewById(R.id.iv2);
		// A drawable on the second picture shows that the pictures were fetched.
		await("the pictures", () -> second.getDrawable() != null);

		ListView ended = list(tab(cityActivities(home), "已结束"));
		await("the ended activities", () -> rows(ended) == 1);
		// The ended event's details load under a stale session.
		expire();
		click(row(ended, 0), R.id.rl);
		Activity_runshowActivity over = openNext(Activity_runshowActivity.class);
		await("the ended activity, also under a session id the server no longer knows",
				() -> text(over, R.id.name).equals("中秋家宴"));
		// Signing up for an ended event is refused with a toast.
		click(over, R.id.sign_up);
		assertEquals("活动已结束", toast());
	}

	@Test
	public void signsUpAndThenCancelsTheSignUp() throws JSONException {
		chooseCity();
		Activity_runshowActivity page = openTasting(tab(startLoggedIn("13800000002"), "首页"));
		click(page, R.id.sign_up);
		Activity_signupActivity form = openNext(Activity_signupActivity.class);
		// An empty form is refused on its phone field first.
		click(form, R.id.submit);
		assertEquals("号码不能为空", toast());
		type(form, R.id.phone, "13912345678");
		type(form, R.id.name, "小王");
		type(form, R.id.qq, "10001");
		// Confirming the date dialog without turning a wheel gives today as year-month-day without
		// zero padding, so March 7 shows month 3 and day 7.
		click(form, R.id.time);
		click(popup(), R.id.yes);
		LocalDate today = LocalDate.now();
		assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), text(form, R.id.time));
		click(form, R.id.submit);

		Mine_myactivityActivity mine = openNext(Mine_myactivityActivity.class);
		assertEquals("操作成功", toast());
		ListView list = list(mine);
		await("my activities", () -> rows(list) == 1);
		assertEquals("已报名", rowText(list, 0, R.id.home_city_signup));
		// The toast count is saved before the swipe, so the wait below needs a new toast and
		// cannot pass on the earlier 操作成功.
		int shown = ShadowToast.shownToastCount();
		// Swiping removes the row at once, before the server has answered.
		swipe(list);
		assertEquals(0, rows(list));
		await("the cancellation", () -> ShadowToast.shownToastCount() > shown && "操作成功".equals(toast()));
		// Asked directly, the server holds no sign-up any more.
		assertEquals(0, postAsApp("appAction_my_activity").getJSONArray("actlist").length());
	}

	/** 小王's sign-up form for 豫菜品鉴会, filled in. */
	private static Activity_signupActivity filledSignUp() {
		chooseCity();
		Activity_runshowActivity page = openTasting(tab(startLoggedIn("13800000002"), "首页"));
		click(page, R.id.sign_up);
		Activity_signupActivity form = openNext(Activity_signupActivity.class);
		type(form, R.id.phone, "13912345678");
		type(form, R.id.name, "小王");
		type(form, R.id.qq, "10001");
		// The date is typed straight into the field instead of being picked.
		type(form, R.id.time, "2026-12-20");
		return form;
	}

	@Test
	public void aSignUpAndMyActivitiesUnderAnExpiredSessionAskForALogin() {
		Activity_signupActivity form = filledSignUp();
		expire();
		click(form, R.id.submit);
		await("the sign-up's refusal", () -> "请先登录".equals(toast()));
		// Reset so that the second wait cannot pass on the first toast.
		ShadowToast.reset();
		expire();
		// My activities, opened directly under a stale session, also asks for a login.
		open(new Intent(RuntimeEnvironment.getApplication(), Mine_myactivityActivity.class));
		await("my activities' refusal", () -> "请先登录".equals(toast()));
	}

	@Test
	public void aRefusedCancellationPutsTheRowBack() {
		Activity_signupActivity form = filledSignUp();
		click(form, R.id.submit);
		ListView list = list(openNext(Mine_myactivityActivity.class));
		await("my activities", () -> rows(list) == 1);
		// appAction_exit_no is posted to the server directly, so the cancel that follows is
		// refused with 请先登录 and the row must be put back.
		postAsApp("appAction_exit_no");
		swipe(list);
		await("the refusal", () -> "请先登录".equals(toast()));
		assertEquals(1, rows(list));
	}

	@Test
	public void createsAnActivityWithTwoPictures() {
		chooseCity();
		data().edit().putString("country_id", "1").commit();
		Activity home = tab(startLoggedIn("13800000002"), "首页");
		Home_city_activityActivity activities = cityActivities(home);
		click(activities, R.id.more);
		click(popup(), R.id.createactivity);
		Activity_createActivity form = openNext(Activity_createActivity.class);
		ShadowActivity shadow = shadowOf(form);
		click(form, R.id.activity_pic);
		click(popup(), R.id.textview_dialog_album);
		// The first pick returns a content URI, and the step the app starts next is then
		// cancelled. A cancelled crop must leave no picture, so submit shows 图片为空.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		click(form, R.id.submit);
		assertEquals("a cancelled crop leaves no picture", "图片为空", toast());
		for (int n = 1; n <= 2; n++) {
			click(form, R.id.activity_pic);
			click(popup(), R.id.textview_dialog_album);
			// pickAndCrop runs both steps through, and the label counts the uploads, 1 and then 2.
			pickAndCrop(form);
			String uploaded = "你已经成功上传" + n + "张";
			await("the upload", () -> text(form, R.id.pic_text).equals(uploaded));
		}
		type(form, R.id.name, "周末读书会");
		click(form, R.id.date);
		// year_pv, minute_pv and second_pv are used here as the year, month and day wheels.
		View dialog = popup(), year = dialog.findViewById(R.id.year_pv), month = dialog.findViewById(R.id.minute_pv),
				day = dialog.findViewById(R.id.second_pv);
		await("the wheels laid out", () -> year.getHeight() > 0);
		// The year goes one row later, to next year. The month goes 20 rows earlier and stops at
		// 01, and the day goes 40 rows later and stops at 31. The month then goes one row later to
		// February, where day 31 is cut to the month's last day.
		wheel(year, -1);
		wheel(month, 20);
		wheel(day, -40);
		wheel(month, -1);
		click(dialog, R.id.yes);
		assertEquals("January 31st gives way to February's last day", (LocalDate.now().getYear() + 1) + "-02-28",
				text(form, R.id.date));
		type(form, R.id.address, "郑州市金水区图书馆");
		type(form, R.id.phone, "13912345678");
		type(form, R.id.introduce, "一起读书");
		click(form, R.id.submit);
		await("the activity to be created", form::isFinishing);
		assertEquals("提交成功", toast());

		ListView running = list(tab(cityActivities(home), "进行中"));
		// The new event shows first among four running ones.
		await("the city's activities", () -> rows(running) == 4);
		assertEquals("周末读书会", rowText(running, 0, R.id.home_city_content));
	}

	@Test
	public void dayListsFollowTheMonthAndYearPicked() {
		chooseCity();
		Activity_runshowActivity page = openTasting(tab(startApp(), "首页"));
		click(page, R.id.sign_up);
		Activity_signupActivity form = openNext(Activity_signupActivity.class);
		click(form, R.id.time);
		View dialog = popup();
		// Before any wheel turns, the day list has as many entries as the current month.
		assertEquals(LocalDate.now().lengthOfMonth(), form.days.size());
		View year = dialog.findViewById(R.id.year_pv), month = dialog.findViewById(R.id.minute_pv),
				day = dialog.findViewById(R.id.second_pv);
		await("the wheels laid out", () -> year.getHeight() > 0);
		wheel(month, 20);
		assertEquals("01", form.m);
		assertEquals(31, form.days.size());
		wheel(day, -40);
		assertEquals("31", form.d);
		// Moving the year down by (this year − 2023) rows reaches 2023.
		wheel(year, LocalDate.now().getYear() - 2023);
		assertEquals("2023", form.y);
		assertEquals("January keeps its 31 days after a day is picked", 31, form.days.size());
		wheel(month, -1);
		// 2023 is not a leap year, so February has 28 days and the chosen 31 drops to 28.
		assertEquals(28, form.days.size());
		assertEquals("a day past the month's end moves to its last", "28", form.d);
		// One row later is 2024, a leap year with 29 days.
		wheel(year, -1);
		assertEquals(29, form.days.size());
		// The day goes to the last one, 29, and then the year moves on to 2025, which cuts it to
		// 28.
		wheel(day, -40);
		wheel(year, -1);
		assertEquals("a leap day moves to a plain February's last", "28", form.d);
		click(dialog, R.id.yes);
		assertEquals("2025-02-28", text(form, R.id.time));
	}
}
