/*
 * Tabbed main screen: onCreate publishes its TabHost in the static tab_host and adds four tabs,
 * home, market, personal centre and more, each with an inflated indicator layout and its own
 * activity as content. Leaving takes a second back press within 2000 ms of the first, which only
 * shows a toast.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.Toast;

import com.cynono.city_concessions.R;

public class MainActivity extends TabActivity {
	private View tabhome, tabmarket, tabmine, tabmore;
	/**
	 * Static so other classes can reach the host; set in onCreate before initialTabHost uses it.
	 */
	public static TabHost tab_host = null;

	public static Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 获得tabHost
		tab_host = getTabHost();

		// 初始化tabHost
		initialTabHost();
	}

	@SuppressLint("NewApi")
	private void initialTabHost() {
		// 添加首页
		tabhome = LayoutInflater.from(this).inflate(R.layout.maintab_home, null);
		// Tabs appear in add order, so home is index 0 and more is index 3.
		tab_host.addTab(
				tab_host.newTabSpec("首页").setIndicator(tabhome)
						.setContent(new Intent(this, Main_homeActivity.class))
		);
		// 添加市场
		tabmarket = LayoutInflater.from(this).inflate(R.layout.maintab_market, null);
		tab_host.addTab(
				tab_host.newTabSpec("市场").setIndicator(tabmarket)
						.setContent(new Intent(this, Main_marketActivity.class))
		);
		// 添加我的
		tabmine = LayoutInflater.from(this).inflate(R.layout.maintab_mine, null);
		tab_host.addTab(
				tab_host.newTabSpec("个人中心").setIndicator(tabmine)
						.setContent(new Intent(this, Main_mineActivity.class))
		);
		// 添加更多
		tabmore = LayoutInflater.from(this).inflate(R.layout.maintab_more, null);
		tab_host.addTab(
				tab_host.newTabSpec("更多").setIndicator(tabmore)
						.setContent(new Intent(this, Main_moreActivity.class))
		);

	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN  && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {	//双击返回
			// mExitTime starts at 0, so the first back press always shows the toast; a second
			// press within 2000 ms finishes, for example one 1500 ms after the first.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			} else {
				finish();
			}
			// Both branches consume the back key-down, so the default back handling never runs for
			// it; every other event goes to super.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private long mExitTime;

}
