/*
 * Shows one job posting's details, read from the static recruit object held by
 * Recruit_detailActivity, and wires three actions to it. onCreate fills each TextView, most with a
 * Chinese label prefix, then registers click handlers. Tapping the phone text places a call, the
 * location row opens ShowMapActivity with the posting's x and y, and the apply row opens
 * Recruit_candidatesActivity with its rec_id. Recruit_detailActivity.recruit must be set before
 * this activity starts, since every field read and every handler dereferences it.
 */
package com.cynono.zgc.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynono.city_concessions.R;
import com.cynono.city_concessions.ShowMapActivity;

public class Recruit_infoActivity extends Activity {

	TextView recruit_name,scale,company_name,recruit_nature,postTime,experience,need_person,
	education,location,tel,company_location,position_introduce;
	RelativeLayout want_recruit,home_city_work_location;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruit_info);
		recruit_name=(TextView) findViewById(R.id.recruit_name);
		recruit_name.setText(Recruit_detailActivity.recruit.recruit_name);
		scale=(TextView) findViewById(R.id.scale);
		// Salary goes into the scale view with no label, while the fields from company_name
		// through tel each get a label prefix.
		scale.setText(Recruit_detailActivity.recruit.salary);
		company_name=(TextView) findViewById(R.id.company_name);
		company_name.setText("公司名称:"+Recruit_detailActivity.recruit.company_name);
		recruit_nature=(TextView) findViewById(R.id.recruit_nature);
		recruit_nature.setText("职位性质:"+Recruit_detailActivity.recruit.recruit_nature);
		postTime=(TextView) findViewById(R.id.postTime);
		postTime.setText("发布:"+Recruit_detailActivity.recruit.postTime);
		experience=(TextView) findViewById(R.id.experience);
		experience.setText("经验:"+Recruit_detailActivity.recruit.experience);
		need_person=(TextView) findViewById(R.id.need_person);
		need_person.setText("招聘人数:"+Recruit_detailActivity.recruit.need_person);
		education=(TextView) findViewById(R.id.education);
		education.setText("学历:"+Recruit_detailActivity.recruit.education);
		location=(TextView) findViewById(R.id.location);
		location.setText("地区:"+Recruit_detailActivity.recruit.location);
		tel=(TextView) findViewById(R.id.tel);
		tel.setText("联系方式:"+Recruit_detailActivity.recruit.tel);
		company_location=(TextView) findViewById(R.id.company_location);
		// company_location and position_introduce are shown as plain text without a label.
		company_location.setText(Recruit_detailActivity.recruit.company_location);
		position_introduce=(TextView) findViewById(R.id.position_introduce);
		position_introduce.setText(Recruit_detailActivity.recruit.position_introduce);
		//我要应聘按钮
		want_recruit=(RelativeLayout) findViewById(R.id.want_recruit);
		//公司位置
		home_city_work_location=(RelativeLayout) findViewById(R.id.home_city_work_location);
		//打电话
		tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Dials the raw tel value, not the labelled text shown on screen; ACTION_CALL
				// places the call directly and needs the CALL_PHONE permission on Android.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+Recruit_detailActivity.recruit.tel));
				startActivity(intent);
			}
		});
		//点击在地图上查看公司位置
		home_city_work_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				// The coordinates are read at click time, so they come from whatever recruit is
				// current then, not necessarily the one shown when the screen was created.
				intent.putExtra("x", Recruit_detailActivity.recruit.x);
				intent.putExtra("y", Recruit_detailActivity.recruit.y);
				intent.setClass(getApplicationContext(), ShowMapActivity.class);
				startActivity(intent);
			}
		});
		//点击应聘跳转发件需要提交的内容
		want_recruit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The recruit shown here is the one applied for.
				Intent intent=new Intent();
				// rec_id is likewise read from the static recruit at click time and is the only
				// data handed to the candidate screen.
				intent.putExtra("rec_id", Recruit_detailActivity.recruit.rec_id);
				intent.setClass(getApplicationContext(), Recruit_candidatesActivity.class);
				startActivity(intent);
			}
		});
	}

}
