package com.cynono.zgc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.cynono.AppTestCase;
import com.cynono.city_concessions.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.afinal.simplecache.ACache;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the Mine tab (login, registration, password reset, profile), and the session rule they rest on. */
public class AccountTest extends AppTestCase {
	private static ACache cache() {
		return ACache.get(RuntimeEnvironment.getApplication());
	}

	@Test
	public void registersWithAnSmsCodeAndKeepsThePhoneAsUsername() {
		Activity mine = tab(startApp(), "个人中心");
		click(mine, R.id.resiget);
		Mine_resigetActivity first = openNext(Mine_resigetActivity.class);
		click(first, R.id.identifying_code);
		assertEquals("输入有误", toast());
		type(first, R.id.phone, "13912345678");
		click(first, R.id.identifying_code);
		await("the code to be sent", () -> server.backend.smsCode("13912345678") != null
				&& text(first, R.id.identifying_code).equals("发送成功"));
		type(first, R.id.identifying_code_value, server.backend.smsCode("13912345678"));
		click(first, R.id.next);

		Mine_resigetsecondActivity second = openNext(Mine_resigetsecondActivity.class);
		destroy(first);
		assertFalse("the countdown ends with its screen", first.handler.hasCallbacks(first.myRunnable));
		type(second, R.id.name, "新用户");
		type(second, R.id.password, "pw1");
		type(second, R.id.repassword, "pw2");
		click(second, R.id.accomplish);
		assertEquals("两次密码不一致", toast());
		type(second, R.id.repassword, "pw1");
		click(second, R.id.accomplish);
		await("registration", second::isFinishing);

		assertEquals("13912345678", data().getString("username", ""));
		assertEquals("新用户", data().getString("nickname", ""));
		assertEquals("pw1", cache().getAsString("password"));
		resume(mine);
		await("the Mine tab to show the new user", () -> text(mine, R.id.username).equals("新用户"));
	}

	@Test
	public void logsInAndCachesTheCredentialsAlsoUnderANewSession() {
		Activity mine = tab(startApp(), "个人中心");
		await("the logged-out state", () -> "亲！你还没登陆".equals(toast()));
		click(mine, R.id.login);
		Mine_loginActivity login = openNext(Mine_loginActivity.class);
		click(login, R.id.sign_up);
		assertEquals("手机号为空", toast());
		type(login, R.id.phone, "13800000002");
		type(login, R.id.password, "123456");
		expire();
		click(login, R.id.sign_up);
		await("the login", login::isFinishing);

		assertEquals("小王", data().getString("nickname", ""));
		assertEquals("13800000002", cache().getAsString("phone"));
		resume(mine);
		await("the Mine tab to show the user", () -> text(mine, R.id.username).equals("小王"));
		assertEquals(View.GONE, mine.findViewById(R.id.login).getVisibility());
	}

	@Test
	public void recoversAForgottenPassword() {
		Activity mine = tab(startApp(), "个人中心");
		click(mine, R.id.login);
		Mine_loginActivity login = openNext(Mine_loginActivity.class);
		click(login, R.id.forgetpassword);
		assertTrue(login.isFinishing());
		Mine_findpwdActivity find = openNext(Mine_findpwdActivity.class);
		type(find, R.id.phone, "13800000002");
		click(find, R.id.identifying_code);
		await("the code to be sent", () -> server.backend.smsCode("13800000002") != null);
		type(find, R.id.identifying_code_value, server.backend.smsCode("13800000002"));
		click(find, R.id.next);

		Mine_repwdActivity reset = openNext(Mine_repwdActivity.class);
		type(reset, R.id.password, "new-secret");
		type(reset, R.id.repassword, "new-secret");
		click(reset, R.id.accomplish);

		Mine_loginActivity again = openNext(Mine_loginActivity.class);
		type(again, R.id.phone, "13800000002");
		type(again, R.id.password, "new-secret");
		click(again, R.id.sign_up);
		await("the login with the new password", again::isFinishing);
		assertEquals("小王", data().getString("nickname", ""));
	}

	@Test
	public void personalCentreShowsTheStoreAccount() {
		Activity mine = tab(startLoggedIn("13800000001"), "个人中心");
		await("the profile", () -> text(mine, R.id.username).equals("老张"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.revise).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.slocation).getVisibility());
		assertEquals("未定位", text(mine, R.id.storelocation));
		ImageView head = mine.findViewById(R.id.headimage);
		await("the head image download", () -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.headimage);
	}

	@Test
	public void changesTheNickname() {
		Activity mine = tab(startLoggedIn("13800000002"), "个人中心");
		await("the profile", () -> text(mine, R.id.username).equals("小王"));
		click(mine, R.id.revise);
		View dialog = popup();
		type(dialog, R.id.revise_name, "  ");
		click(dialog, R.id.confirm);
		assertEquals("输入的数据有误", toast());
		type(dialog, R.id.revise_name, "王小二");
		click(dialog, R.id.confirm);
		await("the change", () -> "修改成功".equals(toast()));
		assertEquals("王小二", text(mine, R.id.username));
		assertEquals("王小二", data().getString("nickname", ""));
	}

	@Test
	public void uploadsANewHeadImageThatLaterLoginsReturn() throws Exception {
		Activity mine = tab(startLoggedIn("13800000002"), "个人中心");
		await("the profile", () -> text(mine, R.id.username).equals("小王"));
		click(mine, R.id.headimage);
		click(popup(), R.id.textview_dialog_album);
		pickAndCrop(mine);
		await("the upload", () -> "上传成功".equals(toast()));

		File[] saved = new File(Environment.getExternalStorageDirectory(), "second").listFiles();
		assertEquals(1, saved.length);
		ShadowToast.reset();
		startLoggedIn("13800000002");
		String image = data().getString("image", "");
		try (InputStream in = new URL(image).openStream()) {
			assertArrayEquals(Files.readAllBytes(saved[0].toPath()), in.readAllBytes());
		}
	}

	@Test
	public void aRefusedHeadImageGivesWayToTheDefault() {
		Activity mine = tab(startLoggedIn("13800000002"), "个人中心");
		await("the profile", () -> text(mine, R.id.username).equals("小王"));
		postAsApp("appAction_exit_no");
		click(mine, R.id.headimage);
		click(popup(), R.id.textview_dialog_album);
		pickAndCrop(mine);
		await("the refusal", () -> "请先登录".equals(toast()));
		ImageView head = mine.findViewById(R.id.headimage);
		assertEquals(R.drawable.headimage, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void logsOutAndStopsTheAutomaticLogin() {
		Activity mine = tab(startLoggedIn("13800000002"), "个人中心");
		await("the profile", () -> text(mine, R.id.username).equals("小王"));
		click(mine, R.id.exit_no);
		await("the logout", () -> "操作成功".equals(toast()));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.login).getVisibility());
		assertEquals("", data().getString("userid", "x"));
		assertNull(cache().getAsString("phone"));
	}

	@Test
	public void aReplyUnderAnotherSessionIdIsDroppedAndItsIdKept() {
		expire();
		Activity mine = mineTab();
		await("the new session id", () -> !data().getString("jsessionid", "").equals("expired"));
		assertNull("the dropped reply shows nothing", toast());
		resume(mine);
		await("the next reply", () -> "亲！你还没登陆".equals(toast()));
		assertNotEquals("expired", data().getString("jsessionid", ""));
	}

	private static Activity mineTab() {
		return open(new Intent(RuntimeEnvironment.getApplication(), Main_mineActivity.class));
	}
}
