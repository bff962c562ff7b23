package com.cynono.zgc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;

/**
 * 首页: 当前城市(点击切换), 同城优惠、同城活动、同城招聘、附近商家四个入口
 */
public class Main_homeActivity extends Activity {
	SharedPreferences sp;
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home);
		sp = getSharedPreferences("Data", MODE_PRIVATE);
		title = (TextView) findViewById(R.id.title);

		View.OnClickListener toCity = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Home_cityActivity.class));
			}
		};
		title.setOnClickListener(toCity);
		findViewById(R.id.downarrow).setOnClickListener(toCity);
		findViewById(R.id.city_indulgence).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Home_city_indulgenceActivity.class));
			}
		});
		findViewById(R.id.city_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Home_city_activityActivity.class);
				intent.putExtra("classfy", "同城活动");
				startActivity(intent);
			}
		});
		findViewById(R.id.city_advertise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Home_city_recruitActivity.class));
			}
		});
		findViewById(R.id.city_nearsell).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Home_city_sellActivity.class);
				intent.putExtra("classfy", getString(R.string.city_nearsell));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 选择的城市(Home_cityActivity 存入); 重启后的地区 id 也由此恢复到 Activity_config
		title.setText(sp.getString("city_name", ""));
		Activity_config.province_id = sp.getString("province_id", null);
		Activity_config.city_id = sp.getString("city_id", null);
		Activity_config.country_id = sp.getString("country_id", null);
	}
}
