/*
 * Collects a name, phone number and QQ number and posts a sign-up for one or more recruit ids to
 * the server's apply_recruit action. onCreate loads the server settings and the "Data"
 * preferences. It builds the id list once, from the intent or from Home_city_recruitActivity's
 * static state, and pre-fills the phone box with the stored username. The sign-up button validates
 * the fields and calls init only when they pass and at least one id was chosen. As in the other
 * screens, a new or changed session id from the server is only stored and nothing is reported for
 * that response.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.Tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up form for the recruit entries ticked on Home_city_recruitActivity, or for the one recruit
 * a detail page shows.
 */
public class Recruit_candidatesActivity extends Activity {
	ImageView back;
	EditText name, phone, qq;
	TextView sign_up;
	SharedPreferences sp;
	SharedPreferences.Editor editor = null;
	/**
	 * This list is filled once in onCreate and is not rebuilt if the selection changes while this
	 * screen is open.
	 */
	List<String> ids = new ArrayList<String>();
	Gson g=new Gson();
	/**
	 * These hold trimmed copies of the fields. They are captured on each sign-up click and read
	 * later by init.
	 */
	String name_text,phone_text,qq_text;
	Activity_config activity_config = new Activity_config();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recruit_candidates);
		sp = getSharedPreferences("Data", Context.MODE_PRIVATE);
		editor = sp.edit();
		// The settings are read from preferences only when a new Activity_config has no url, and
		// the read yields null if deserialization fails.
		activity_config = new Activity_config();
		if (activity_config.url == null)
			activity_config = read_activity_config();
		// A detail page hands on the recruit it shows as "rec_id". Otherwise positions of
		// checkedStates set to 1 select the matching entries of Home_city_recruitActivity.recruit,
		// so both must have the same order and checkedStates must not be longer than recruit.
		String rec_id = getIntent().getStringExtra("rec_id");
		if (rec_id != null) {
			ids.add(rec_id);
		} else {
		int[] checkedStates = Home_city_recruitActivity.checkedStates;
		for (int i = 0; i < checkedStates.length; i++) {
			if (checkedStates[i] == 1) {
				ids.add(Home_city_recruitActivity.recruit.get(i).rec_id);
			}
		}
		}

		back = (ImageView) findViewById(R.id.back);
		sign_up = (TextView) findViewById(R.id.sign_up);
		phone = (EditText) findViewById(R.id.phone);
		// The field is pre-filled with the stored "username", which this form treats as the phone
		// number; the user can still edit it.
		phone.setText(sp.getString("username", ""));
		name = (EditText) findViewById(R.id.name);
		qq = (EditText) findViewById(R.id.qq);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sign_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				name_text=name.getText().toString().trim();
				phone_text=phone.getText().toString().trim();
				qq_text=qq.getText().toString().trim();
				// Checks run in a fixed order: phone present, phone format through
				// Tools.isMobileNO, name, QQ, then at least one selected id. Only the first
				// failing check is reported.
				if (phone_text == null||phone_text.equals("")) {
					Toast.makeText(getApplicationContext(), "手机号为空", Toast.LENGTH_SHORT)
							.show();
				} else if (!Tools.isMobileNO(phone_text)) {
					Toast.makeText(getApplicationContext(), "无效号码", Toast.LENGTH_SHORT).show();
				} else if (name_text== null||name_text.equals("")) {
					Toast.makeText(getApplicationContext(), "姓名为空", Toast.LENGTH_SHORT)
							.show();
				} else if (qq_text == null||qq_text.equals("")) {
					Toast.makeText(getApplicationContext(), "QQ为空", Toast.LENGTH_SHORT).show();
				} else if (ids.size() == 0) {
					Toast.makeText(getApplicationContext(), "您还未勾选", Toast.LENGTH_SHORT).show();
				} else
					init();

			}
		});
	}

	public void init() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("name", name_text);
		params.put("tel", phone_text);
		params.put("qq", qq_text);
		// All ids go out as a single JSON array string built by Gson, so the ids "12" and "15"
		// become the value ["12","15"].
		params.put("ids", g.toJson(ids));
		
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url
				+ "/appAction_apply_recruit.action;jsessionid="
				+ sp.getString("jsessionid", ""), params,
				new AjaxCallBack<Object>() {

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
							// A missing or changed session id is saved and the result code is not
							// checked, so the user sees no toast for that attempt.
							if (js.equals("") || !js.equals(js1)) {
								editor.putString("jsessionid", js1);
								editor.commit();
							} else {
								// Result codes other than 200 and 100 leave the screen without any
								// message.
								if (o.getInt("resultcode") == 200) {
									Toast.makeText(getApplicationContext(),
											"操作成功", Toast.LENGTH_SHORT).show();
								} else if (o.getInt("resultcode") == 100) {
									Toast.makeText(getApplicationContext(),
											o.getString("error_msg"), Toast.LENGTH_SHORT)
											.show();
								}
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									activity_config.nomsg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// A message is shown only when a Throwable is present.
						if (t != null) {
							Toast.makeText(getApplicationContext(),
									activity_config.nointent, Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * Deserializes the Base64 Activity_config stored under "oAuth_1" and returns null on any
	 * decode or class error.
	 */
	public Activity_config read_activity_config() {
		String productBase64;
		SharedPreferences sp;
		Activity_config activity_config = null;
		sp = getSharedPreferences("base64", MODE_PRIVATE);
		productBase64 = sp.getString("oAuth_1", "");
		byte[] base64s = Base64.decodeBase64(productBase64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64s);
		ObjectInputStream bis;
		try {
			bis = new ObjectInputStream(bais);
			try {
				activity_config = (Activity_config) bis.readObject();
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
