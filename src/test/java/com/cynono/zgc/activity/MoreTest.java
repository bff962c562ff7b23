/*
 * Covers the More tab: about us with its call and website, complaints, clearing two image caches,
 * the update check in both directions, and the invite screen. The update tests set the version the
 * test server reports, wait for Activity_config.serverVersion to take it up, and then tap the
 * update row. A newer version is downloaded by UpdateService; an older one counts as up to date
 * and the stale apk is deleted. removeTheDownload runs after each test to remove the apk and its
 * folders.
 */
package com.cynono.zgc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cynono.AppTestCase;
import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.UpdateService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The More-tab jobs (about us, complaints, clearing the cache, the update, join us), and the version comparison they rest on. */
public class MoreTest extends AppTestCase {
	private static Activity more() {
		return tab(startApp(), "更多");
	}

	/**
	 * Returns the message of the most recent AlertDialog.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void readsAboutUsCallsAndOpensTheWebsite() {
		click(more(), R.id.abouus);
		More_aboutusActivity about = openNext(More_aboutusActivity.class);
		// The wait is on the phone label, which fills once the server answers.
		await("about us", () -> text(about, R.id.abus_vernumber).equals("电话: 0371-60000000"));
		assertTrue(text(about, R.id.abus_content).startsWith("  城城惠是郑州本地的优惠信息平台"));
		ImageView logo = about.findViewById(R.id.abus_pic);
		assertEquals(server.base() + "/upload/logo.png", logo.getTag());
		click(about, R.id.abus_vernumber);
		assertEquals("tel:0371-60000000",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		click(about, R.id.abus_phone);
		WebActivity web = openNext(WebActivity.class);
		assertEquals("http://www.company.example",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void sendsAComplaint() {
		click(more(), R.id.complaints);
		More_complaintsActivity form = openNext(More_complaintsActivity.class);
		click(form, R.id.sign_up);
		assertEquals("内容不能为空", toast());
		type(form, R.id.ca_content, "希望多一些优惠");
		click(form, R.id.sign_up);
		await("the reply", () -> "发送成功".equals(toast()));
	}

	@Test
	public void clearsBothImageCaches() throws Exception {
		File cache = new File(new Activity_config().cache), cache2 = new File(new Activity_config().cache2);
		// 1536 KiB is written into the second cache, so the size reads 1536 / 1024 = 1.5M.
		Files.write(new File(cache2, "picture").toPath(), new byte[1536 * 1024]);
		Activity more = more();
		assertEquals("1.5M", text(more, R.id.cachesize));
		click(more, R.id.abouus);
		More_aboutusActivity about = openNext(More_aboutusActivity.class);
		ImageView logo = about.findViewById(R.id.abus_pic);
		// Opening about us loads the logo into the first cache, so that both caches hold files
		// before the clear.
		await("the logo in the cache", () -> cache.list().length > 0);

		click(more, R.id.clearcache);
		click(popup(), R.id.yes);
		assertEquals("清理成功", toast());
		assertEquals("0.0M", text(more, R.id.cachesize));
		assertEquals(0, cache.list().length);
		assertEquals(0, cache2.list().length);
	}

	@Test
	public void downloadsANewerVersionFromTheServer() throws Exception {
		server.backend.version = "1.1";
		Activity more = more();
		assertEquals("V.1.0", text(more, R.id.versioncode));
		await("the server's version", () -> Activity_config.serverVersion.equals("1.1"));
		click(more, R.id.versionupdate);
		assertEquals("发现新版本，建议您立即更新使用.", dialogMessage());
		// Confirming the dialog starts UpdateService, and the test polls for that intent because
		// it arrives later.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent[] started = new Intent[1];
		// The one-element array lets the lambda hand out the intent it found.
		await("the update service", () -> (started[0] = shadowOf(more).getNextStartedService()) != null);
		Intent start = started[0];
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// The service is built and run by hand with the captured intent, since Robolectric does
		// not run started services on its own.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		Intent install = openNextStarted(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved apk must match, byte for byte, what downurl serves.
		try (InputStream in = new URL(Activity_config.downurl).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk().toPath()));
		}
	}

	@Test
	public void anOlderServerVersionIsUpToDateAndDropsTheOldDownload() throws Exception {
		File apk = apk();
		server.backend.version = "0.9";
		apk.getAbsoluteFile().getParentFile().mkdirs();
		// A one-byte stale apk is put in place, and with the server at 0.9 the check must delete
		// it.
		Files.write(apk.toPath(), new byte[] {1});
		Activity more = more();
		await("the server's version", () -> Activity_config.serverVersion.equals("0.9"));
		click(more, R.id.versionupdate);
		assertEquals("已经是最新版本", dialogMessage());
		assertFalse(apk.exists());
	}

	@Test
	public void joinUsOpensTheInviteScreen() {
		click(more(), R.id.jionus);
		Mine_jionusActivity join = openNext(Mine_jionusActivity.class);
		ImageView code = join.findViewById(R.id.twodimensioncode);
		await("the QR code", () -> code.getDrawable() != null);
	}

	/** The file the update is downloaded to (relative to the working folder, as the code names it). */
	private static File apk() {
		return new File(new Activity_config().downloadDir, "城城惠.apk");
	}

	@After
	public void removeTheDownload() {
		// The apk is deleted first, then its folder and that folder's parent. File.delete removes
		// only empty folders, so anything else left there stays.
		apk().delete();
		new File(new Activity_config().downloadDir).delete();
		new File(new Activity_config().downloadDir).getParentFile().delete();
	}

	/** Waits for the app to start an activity by an action (an installer, say). */
	private static Intent openNextStarted(String action) {
		// Each poll drains the started-activity queue and keeps the first intent with the given
		// action; other intents taken along the way are discarded.
		Intent[] found = new Intent[1];
		await(action, () -> {
			for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
					i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
				if (action.equals(i.getAction())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
