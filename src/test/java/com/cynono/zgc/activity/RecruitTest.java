/*
 * Exercises the job-ad screens: the city's list with its time filter, select-all and a failing
 * next page, an ad's details in two tabs, and applying from either tab or for several ticked ads.
 * It also covers publishing from a store account and from a plain one. The list screen keeps
 * static state, checkedStates and recruit, which tests reset or read. Results are checked both on
 * screen and in the test server's backend, where applicationsOf gives the names that applied to an
 * ad.
 */
package com.cynono.zgc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cynono.AppTestCase;
import com.cynono.city_concessions.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The job-ad jobs: the list with its ticks and time filter, an ad's two tabs, applying, publishing. */
public class RecruitTest extends AppTestCase {
	private static Home_city_recruitActivity jobs(Activity home) {
		click(home, R.id.city_advertise);
		Home_city_recruitActivity jobs = openNext(Home_city_recruitActivity.class);
		// Waits until at least one row has loaded, so callers can read rows at once.
		await("the job ads", () -> rows(list(jobs)) > 0);
		return jobs;
	}

	private static ListView list(Activity jobs) {
		return jobs.findViewById(R.id.recruitlist);
	}

	@Test
	public void browsesTheCitysJobAdsAndFiltersByTime() {
		chooseCity();
		Home_city_recruitActivity jobs = jobs(tab(startApp(), "首页"));
		ListView list = list(jobs);
		assertEquals(3, rows(list));
		assertEquals("厨师", rowText(list, 0, R.id.home_city_content));
		assertEquals("老张豫菜馆", rowText(list, 0, R.id.home_city_name));
		assertEquals("薪资:4000-6000元", rowText(list, 0, R.id.home_city_wages));
		assertEquals("3.45km", rowText(list, 0, R.id.home_city_travelled));

		click(jobs, R.id.more);
		View menu = popup();
		assertEquals("同城招聘", text(menu, R.id.d_title));
		click(menu, R.id.choice);
		// Picking the one-week filter leaves two of the three ads.
		click(menu, R.id.oneweekactivity);
		await("the filtered list", () -> rows(list) == 2);
	}

	@Test
	public void selectAllBeforeTheFirstPageAndAFailedPageBreakNothing() {
		chooseCity();
		// checkedStates is static, so it must be cleared here by hand.
		Home_city_recruitActivity.checkedStates = null; // as in a new process
		Activity home = tab(startApp(), "首页");
		Home_city_recruitActivity[] jobs = new Home_city_recruitActivity[1];
		// Select-all is tapped inside a block synchronized on the backend, before the first page
		// is awaited; the three rows must still arrive afterwards.
		synchronized (server.backend) {
			click(home, R.id.city_advertise);
			jobs[0] = openNext(Home_city_recruitActivity.class);
			click(jobs[0], R.id.checkboxall);
		}
		await("the job ads", () -> rows(list(jobs[0])) == 3);
		server.stop();
		// more2 is the next-page button here, and a failed page leaves pagenum at 1.
		click(jobs[0], R.id.more2);
		await("the failed page", () -> !text(jobs[0], R.id.more2).equals("正在加载。。。"));
		assertEquals("the next tap asks for page 2 again", 1, jobs[0].pagenum);
	}

	@Test
	public void readsAJobAdInItsTwoTabs() {
		chooseCity();
		ListView list = list(jobs(tab(startApp(), "首页")));
		click(row(list, 0), R.id.rl);
		Recruit_detailActivity detail = openNext(Recruit_detailActivity.class);
		// The tabs are only there after loading, so the test waits for the 招聘信息 spec.
		await("the tabs", () -> shadowOf(detail.getTabHost()).getSpecByTag("招聘信息") != null);
		Activity info = tab(detail, "招聘信息");
		assertEquals("厨师", text(info, R.id.recruit_name));
		assertEquals("公司名称:老张豫菜馆", text(info, R.id.company_name));
		assertEquals("学历:学历不限", text(info, R.id.education));
		click(info, R.id.tel);
		assertEquals("tel:13800000001",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		Activity company = tab(detail, "公司简介");
		assertEquals("行业:中式餐饮", text(company, R.id.category));
		assertEquals("规模:20-99人", text(company, R.id.scale));

		// One applicant applies from each tab, and both must be recorded on the first ad in the
		// list.
		String[][] applicants = {{"小李", "13912345678"}, {"小赵", "13912345679"}};
		Activity[] tabs = {info, company};
		for (int i = 0; i < 2; i++) {
			click(tabs[i], R.id.want_recruit);
			Recruit_candidatesActivity form = openNext(Recruit_candidatesActivity.class);
			type(form, R.id.name, applicants[i][0]);
			type(form, R.id.phone, applicants[i][1]);
			type(form, R.id.qq, "10001");
			click(form, R.id.sign_up);
			await("the application for the ad shown", () -> "操作成功".equals(toast()));
			// Reset so that the next wait needs a fresh toast.
			ShadowToast.reset();
		}
		// recruit is static and still holds the list's ads; index 0 is the ad that was opened.
		assertEquals(Arrays.asList("小李", "小赵"), server.backend.applicationsOf(Home_city_recruitActivity.recruit.get(0).rec_id));
	}

	@Test
	public void appliesForTwoTickedJobAds() {
		chooseCity();
		Home_city_recruitActivity jobs = jobs(tab(startLoggedIn("13800000002"), "首页"));
		ListView list = list(jobs);
		click(row(list, 0), R.id.checkbox);
		click(row(list, 1), R.id.checkbox);
		ViewGroup screen = (ViewGroup) list.getParent();
		// It is found as the last child of the list's parent, because its id is not unique.
		screen.getChildAt(screen.getChildCount() - 1).performClick(); // the apply bar, also "rl" like each row
		Recruit_candidatesActivity form = openNext(Recruit_candidatesActivity.class);
		// The phone field is prefilled from the logged-in account.
		assertEquals("13800000002", text(form, R.id.phone));
		type(form, R.id.name, "小王");
		click(form, R.id.sign_up);
		// With a name typed, the empty QQ field is refused.
		assertEquals("QQ为空", toast());
		type(form, R.id.qq, "10001");
		click(form, R.id.sign_up);
		await("the application", () -> "操作成功".equals(toast()));
		for (int i = 0; i < 2; i++) {
			// Both ticked ads hold the single application.
			assertEquals(Arrays.asList("小王"), server.backend.applicationsOf(Home_city_recruitActivity.recruit.get(i).rec_id));
		}
	}

	@Test
	public void aStoreAccountAndAPlainAccountPublishJobAds() {
		chooseCity();
		// country_id is stored as 1 before publishing, just as in EventTest's creation test.
		data().edit().putString("country_id", "1").commit();
		// A store account publishes under its store name and a plain one under its profile name,
		// and each new row shows which.
		for (String[] account : new String[][] {{"13800000001", "服务员长", "老张豫菜馆"}, {"13800000002", "家教", "小王"}}) {
			Activity home = tab(startLoggedIn(account[0]), "首页");
			Home_city_recruitActivity jobs = jobs(home);
			click(jobs, R.id.more);
			click(popup(), R.id.createactivity);
			Recruit_publishActivity form = openNext(Recruit_publishActivity.class);
			click(form, R.id.sign_up);
			assertEquals("职位名称不能为空", toast());
			click(form, R.id.jianzhi);
			click(form, R.id.salaryarea);
			((ListView) popup().findViewById(R.id.textlist)).performItemClick(null, 4, 0);
			assertEquals("4000-6000元", text(form, R.id.salaryarea));
			type(form, R.id.zhiweiname, account[1]);
			type(form, R.id.zhiweitype, "餐饮");
			type(form, R.id.peoplecount, "2");
			type(form, R.id.phone, "13912345678");
			type(form, R.id.address, "郑州市金水区");
			type(form, R.id.detail, "工作认真");
			click(form, R.id.sign_up);
			await("the publication", form::isFinishing);

			// The list is reopened, and the new ad comes first.
			ListView list = list(jobs(home));
			assertEquals(account[1], rowText(list, 0, R.id.home_city_content));
			assertEquals(account[2], rowText(list, 0, R.id.home_city_name));
			assertEquals("薪资:4000-6000元", rowText(list, 0, R.id.home_city_wages));
		}
	}
}
