/*
 * Shows the company side of the recruit loaded by Recruit_detailActivity, reading every field from
 * that class's static recruit. It must therefore start only after that field is set, which the
 * detail screen ensures by adding its tabs after parsing. Tapping the work location opens
 * ShowMapActivity with the recruit's x and y. Tapping want_recruit opens
 * Recruit_candidatesActivity with this recruit's rec_id, which makes that form sign up for this
 * one recruit instead of the ticked entries.
 */
package com.cynono.zgc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynono.city_concessions.R;
import com.cynono.city_concessions.ShowMapActivity;

public class Recruit_companyprofileActivity extends Activity {
	TextView company_name,category,nature,scale,company_location,company_introduce;
	RelativeLayout home_city_work_location, want_recruit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recruit_companyprofile);
		company_name=(TextView) findViewById(R.id.company_name);
		company_name.setText(Recruit_detailActivity.recruit.company_name);
		category=(TextView) findViewById(R.id.category);
		// Category, nature and scale are shown with fixed label prefixes, while name, location and
		// introduction are shown as stored.
		category.setText("行业:"+Recruit_detailActivity.recruit.category);
		nature=(TextView) findViewById(R.id.nature);
		nature.setText("性质:"+Recruit_detailActivity.recruit.nature);
		scale=(TextView) findViewById(R.id.scale);
		scale.setText("规模:"+Recruit_detailActivity.recruit.scale);
		company_location=(TextView) findViewById(R.id.company_location);
		company_location.setText(Recruit_detailActivity.recruit.company_location);
		company_introduce=(TextView) findViewById(R.id.company_introduce);
		company_introduce.setText(Recruit_detailActivity.recruit.company_introduce);
		want_recruit=(RelativeLayout) findViewById(R.id.want_recruit);
		home_city_work_location=(RelativeLayout) findViewById(R.id.home_city_work_location);
		home_city_work_location.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("x", Recruit_detailActivity.recruit.x);
				intent.putExtra("y", Recruit_detailActivity.recruit.y);
				intent.setClass(getApplicationContext(), ShowMapActivity.class);
				startActivity(intent);
			}
		});
		want_recruit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("rec_id", Recruit_detailActivity.recruit.rec_id);
				intent.setClass(getApplicationContext(), Recruit_candidatesActivity.class);
				startActivity(intent);
			}
		});
	}
}
