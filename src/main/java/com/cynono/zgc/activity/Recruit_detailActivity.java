/*
 * Loads one recruit by the rec_id it is started with and shows it in two tabs: recruit info and
 * company profile. onCreate loads the settings and preferences, keeps the soft keyboard hidden and
 * calls init, which posts rec_id to the recruit_detail action. When the session id matches and the
 * result code is 200, the message is parsed into the static recruit, and only then are the tabs
 * added, so both tab activities can read it. A new or changed session id is only stored, and the
 * tabs stay unbuilt for that response.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.JsonParser;
import com.cynono.zgc.javabean.Recruit;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class Recruit_detailActivity extends TabActivity {
	/**
	 * This field is shared with the tab activities and is overwritten by each successful load, so
	 * it holds the most recently loaded recruit.
	 */
	public static Recruit recruit=null;
	ImageView back;
	public SharedPreferences sp;
	public TabHost tab_host;
	private View tabrun, tabstop;
	Intent intent;
	public SharedPreferences.Editor editor = null;
	Activity_config activity_config = new Activity_config(); 
	String rec_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recruit_detail);
		activity_config = new Activity_config();
		// The settings fall back to the deserialized preferences copy only when a new instance has
		// no url.
		if (activity_config.url == null)
			activity_config = read_activity_config();
		sp = getSharedPreferences("Data", Context.MODE_PRIVATE);
		editor = sp.edit();
		intent= getIntent();
		rec_id=intent.getStringExtra("rec_id");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		tab_host = this.getTabHost();
		init();
	}

	@SuppressLint("NewApi")
	private void initialTabHost() {
		// Each tab uses an inflated custom indicator view, and its spec tag equals the title it
		// displays. The info tab is added first.
		tabrun = LayoutInflater.from(this)
				.inflate(R.layout.activitytab_run, null);
		((TextView) tabrun.findViewById(R.id.tab_activity_run))
				.setText("招聘信息");
		tab_host.addTab(tab_host
				.newTabSpec("招聘信息")
				.setIndicator(tabrun)
				.setContent(
						new Intent(this, Recruit_infoActivity.class)));
		tabstop = LayoutInflater.from(this).inflate(R.layout.activitytab_stop,
				null);
		((TextView) tabstop.findViewById(R.id.tab_activity_stop))
				.setText("公司简介");
		tab_host.addTab(tab_host
				.newTabSpec("公司简介")
				.setIndicator(tabstop)
				.setContent(
						new Intent(this, Recruit_companyprofileActivity.class)));
	}
	public void init() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// rec_id is the intent extra read in onCreate.
		params.put("rec_id", rec_id);
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url
				+ "/appAction_recruit_detail.action;jsessionid="
				+ sp.getString("jsessionid", ""), params, new AjaxCallBack<Object>() {

					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String str = t.toString();
						Log.i("result", "返回结果：" + str);
						JSONObject o;
						try {
							o = new JSONObject(str);
							String js = sp.getString("jsessionid", "");
							String js1 = o.getString("jsessionid");
							// A missing or changed session id is only saved. Result handling, and
							// with it the building of the tabs, happens only when the stored and
							// returned ids match.
							if (js.equals("") || !js.equals(js1)) {
								editor.putString("jsessionid", js1);
								editor.commit();
							} else {
								if (o.getInt("resultcode") == 200) {
									// Parsing has to come before initialTabHost, because the tab
									// activities read recruit as soon as they start.
									recruit= JsonParser.ParserRecruit(o
											.getString("message"));
									initialTabHost();
								} else if (o.getInt("resultcode") == 100) {
									Toast.makeText(getApplicationContext(),
											o.getString("error_msg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									activity_config.nomsg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// A toast is shown only when a Throwable accompanies the failure.
						if (t != null) {
							Toast.makeText(getApplicationContext(),
									activity_config.nointent, Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}
				});
	}
	
	/**
	 * Rebuilds Activity_config from the Base64 serialized form under "oAuth_1" in the "base64"
	 * preferences. Any exception is printed and null is returned.
	 */
	public Activity_config read_activity_config() {
		String productBase64;
		SharedPreferences sp;
		Activity_config activity_config=null;
		sp=getSharedPreferences("base64", MODE_PRIVATE);
		productBase64=sp.getString("oAuth_1", "");
		byte[] base64s=Base64.decodeBase64(productBase64.getBytes());
		ByteArrayInputStream bais=new ByteArrayInputStream(base64s);
		ObjectInputStream bis;
		try {
			bis = new ObjectInputStream(bais);
			try {
				activity_config=(Activity_config)bis.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return activity_config;
	}
}
