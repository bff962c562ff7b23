/*
 * Drives the app under Robolectric from the splash activity into the tabbed main activity and
 * checks the cached login and city in the stored data, the tab labels, and the home tab's visible
 * text, then renders that tab to a PNG. Other tests hold the backend's lock through the splash
 * fade, follow a home slide to its web page, and press back to leave. The helpers turn views into
 * text or pixels for these checks.
 */
package com.cynono.zgc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynono.AppTestCase;
import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Starting the app (also the README's start: it prints the screen reached), the home slideshow, and exit. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {
	/**
	 * Tab tags, which are also the labels expected in the printed line; the assertion below joins
	 * these same four strings with spaces.
	 */
	private static final String[] TABS = {"首页", "市场", "个人中心", "更多"};

	@Test
	public void startsThroughTheSplashToTheTabsLoggedInFromTheCache() throws IOException {
		MainActivity main = startLoggedIn("13800000002");

		assertEquals("小王", data().getString("nickname", ""));
		assertEquals("郑州市", data().getString("city", ""));
		assertEquals(27, Activity_config.ary.size());
		StringBuilder screen = new StringBuilder("tabs:");
		for (String tag : TABS) {
			// Child 1 of each indicator is cast to TextView and taken as the label, so reordering
			// the indicator's children would make this cast throw.
			screen.append(' ').append(((TextView) ((ViewGroup) tabIndicator(main, tag)).getChildAt(1)).getText());
		}
		Activity home = tab(main, "首页");
		screen.append("\nhome:");
		// Text is appended in depth-first view order, so the expected string below fixes the order
		// of the home labels as well as their words.
		visibleText(home.getWindow().getDecorView(), screen);
		System.out.println(screen);
		// contains rather than equals lets more text follow the listed home labels, and the whole
		// screen becomes the failure message.
		assertTrue(screen.toString(), screen.toString().contains("tabs: 首页 市场 个人中心 更多\nhome: 选择城市 同城优惠 同城活动 同城招聘 附近商家"));
		screenshot(home.getWindow().getDecorView(), "target/start.png");
	}

	@Test
	public void theTabsOpenAlsoWhenTheIndexAnswersAfterTheFade() {
		LogoActivity logo;
		// The splash is built and its fade run to the end while this thread holds server.backend's
		// monitor, so server code that synchronizes on that object cannot answer until the block
		// exits, after the fade.
		synchronized (server.backend) {
			logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
			// Advances the paused main looper's clock by five seconds, running the fade and any
			// posts that fall due in that span.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertTrue("the fade has ended", logo.animation.hasEnded());
		}
		await("the tabs", () -> logo.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHomeTabShowsTheSlidesAndOpensTheirLinks() {
		Activity home = tab(startApp(), "首页");
		ViewPager pager = home.findViewById(R.id.viewPager);
		await("the slides", () -> pager.getChildCount() == 2);
		ImageView first = (ImageView) pager.getChildAt(0);
		await("the first slide's picture", () -> first.getDrawable() != null);
		assertEquals(server.base() + "/upload/slide1.png", first.getTag());
		View secondDot = home.findViewById(R.id.v_dot2);
		assertEquals(View.VISIBLE, secondDot.getVisibility());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.home_slides, shadowOf(secondDot.getBackground()).getCreatedFromResId());
		first.performClick();
		assertEquals("http://www.company.example/slides/1.html", openNext(WebActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No looper time passes between the two presses, so the second lands inside the two-second
		// window; the first only shows the toast.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());

		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		logo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(logo.isFinishing());
	}

	private static View tabIndicator(MainActivity main, String tag) {
		org.robolectric.shadows.ShadowTabHost.ShadowTabSpec spec = org.robolectric.shadow.api.Shadow
				.extract(shadowOf(main.getTabHost()).getSpecByTag(tag));
		return spec.getIndicatorAsView();
	}

	private static void visibleText(View v, StringBuilder out) {
		// A view that is not VISIBLE returns before its children are visited, so a GONE or
		// INVISIBLE group hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Empty text falls back to the hint, so empty fields show up by their hint; nothing is
			// added when both are empty or the hint is null.
			CharSequence text = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
			if (text != null && text.length() > 0) {
				out.append(' ').append(text);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				visibleText(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static void screenshot(View v, String file) throws IOException {
		// createBitmap throws IllegalArgumentException if the view has not been laid out and its
		// width or height is zero.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
