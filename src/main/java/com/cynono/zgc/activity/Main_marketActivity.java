package com.cynono.zgc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.ViewFragment;
import com.cynono.zgc.customview.ViewFragment2;
import com.cynono.zgc.customview.ViewFragment3;
import com.cynono.zgc.customview.ViewFragment4;
import com.cynono.zgc.customview.ViewFragment5;

/**
 * 市场: 五页行业分类, 左右滑动切换
 */
public class Main_marketActivity extends FragmentActivity {
	/** 分类页面用它的上下文 */
	public static Main_marketActivity ma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ma = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_market);
		final Fragment[] pages = {new ViewFragment(), new ViewFragment2(), new ViewFragment3(), new ViewFragment4(),
				new ViewFragment5()};
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
	}
}
