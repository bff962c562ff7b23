/*
 * Market screen: five category fragments in a swipeable pager, plus a keyword search that opens
 * Market_sellActivity. The activity stores itself in the static ma before super.onCreate, so the
 * reference is already in place when the fragment manager restores fragments during that call.
 */
package com.cynono.zgc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.ViewFragment;
import com.cynono.zgc.customview.ViewFragment2;
import com.cynono.zgc.customview.ViewFragment3;
import com.cynono.zgc.customview.ViewFragment4;
import com.cynono.zgc.customview.ViewFragment5;

/**
 * 市场: 关键字搜索, 五页行业分类, 左右滑动切换
 */
public class Main_marketActivity extends FragmentActivity {
	/** 分类页面用它的上下文 */
	public static Main_marketActivity ma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ma = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_market);
		// The five fragments are created once per onCreate and held in this array. getItem returns
		// them by position 0–4. FragmentPagerAdapter calls getItem only for positions whose
		// fragment it has not already added.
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
		// 搜索: 打开关键字所在市场的商家列表
		final EditText sousuoet = (EditText) findViewById(R.id.sousuoet);
		findViewById(R.id.sousuobutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is trimmed first, so an empty or whitespace-only entry shows the
				// toast and opens nothing.
				String keyword = sousuoet.getText().toString().trim();
				if (keyword.equals("")) {
					Toast.makeText(Main_marketActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(getApplicationContext(), Market_sellActivity.class);
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}
		});
	}
}
