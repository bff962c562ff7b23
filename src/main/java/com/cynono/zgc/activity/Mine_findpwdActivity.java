/*
 * Runs the first step of password recovery: the user types a phone number, asks the server to send
 * a verification code, then submits that code for checking. Both requests are FinalHttp posts to
 * paths under activity_config.url and carry the session id saved in the "Data" preferences. Each
 * callback acts on resultcode only when the jsessionid in the reply matches the stored one. A
 * handler-driven ticker keeps the code button's label and enabled state in step with the time
 * field, which get_idfcode sets after a successful request. When the code checks out, the phone
 * number goes to Mine_repwdActivity and this screen closes.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.Tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.afinal.simplecache.ACache;
import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_findpwdActivity extends Activity {
	ImageView back;
	//获取验证码
	TextView identifying_code;
	//验证码输入框
	EditText identifying_code_value;
	EditText phone;
	//下一步
	TextView next;
	SharedPreferences sp;
	SharedPreferences.Editor editor = null;
	ACache mCache;
	//计时
	long time = 0;
	//页面通用配置
	Activity_config activity_config = new Activity_config();
	Handler handler = new Handler();
	/**
	 * Countdown ticker for the "get code" button. It reposts itself every second until the
	 * screen is destroyed. With time at 0 the first tick drops it to -1, so the button starts
	 * enabled. After a successful request time becomes 90, and the label shows 89 down to 0 before
	 * the button is re-enabled.
	 */
	Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(myRunnable, 1000);
			time = time - 1;
			if(time < 0){
				identifying_code.setEnabled(true);
				identifying_code.setText("获取验证码");
			}else{
				identifying_code.setText(time + "");
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_findpwd);
		// A fresh Activity_config is tried first. Only when its url is null is the copy serialized
		// into preferences used instead, and both requests below build their addresses from
		// whichever one is kept.
		activity_config = new Activity_config();
		if(activity_config.url == null){
			activity_config = read_activity_config();
		}
		mCache = ACache.get(this);
		sp = getSharedPreferences("Data", MODE_PRIVATE);
		editor = sp.edit();
		back = (ImageView)findViewById(R.id.back);
		next = (TextView)findViewById(R.id.next);
		identifying_code = (TextView)findViewById(R.id.identifying_code);
		identifying_code_value = (EditText)findViewById(R.id.identifying_code_value);
		phone  =(EditText)findViewById(R.id.phone);
		// The ticker is started only after identifying_code has been looked up, because every run
		// writes to that view.
		handler.post(myRunnable);
		addlistener();
	}
	public void addlistener(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//获取验证码
		identifying_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty number gets the generic input error. A non-empty one must also pass
				// Tools.isMobileNO before any request is sent.
				if(phone.getText().toString().trim() != null && !phone.getText().toString().trim().equals("")){
					if(!Tools.isMobileNO(phone.getText().toString().trim())){
						Toast.makeText(getApplicationContext(), "无效号码", Toast.LENGTH_SHORT).show();	
					}else{
						get_idfcode();
					}
				}else{
					Toast.makeText(getApplicationContext(), "输入有误", Toast.LENGTH_SHORT).show();	
				}

			}
		});
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				idf_idfcode();
			}
		});

	}
	/**
	 * Asks the server to send a code to the typed phone number. The stored session id is appended
	 * to the URL as a ;jsessionid path parameter, and it is empty if none has been saved yet.
	 */
	public void get_idfcode(){
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("phone", phone.getText().toString());
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url+"/appAction_find_password_code.action;jsessionid="+sp.getString("jsessionid", ""), params,new AjaxCallBack<Object>() {
			@Override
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
					String js2 = o.getString("jsessionid");
					// Results are acted on only when a session id was already stored and the
					// server echoed the same one. Otherwise the returned id is saved and nothing
					// else happens, so with nothing stored the first tap only records the session
					// and a second tap is needed to get a code.
					if(!js.equals("") && js.equals(js2)){
						if(o.getInt("resultcode") == 200){
							editor.putString("jsessionid",o.getString("jsessionid"));
							editor.commit();
							time = 90;
							// Disabling the button blocks further taps while the ticker counts
							// down. Resultcodes other than 200 and 100 change nothing.
							identifying_code.setEnabled(false);
						} else if(o.getInt("resultcode") == 100){
							Toast.makeText(getApplicationContext(), o.getString("error_msg"), Toast.LENGTH_SHORT).show();	
						}
					}else{
						editor.putString("jsessionid",js2);
						editor.commit();
					}
				} catch (JSONException e) {
					// Reached when the reply is not JSON or lacks jsessionid or resultcode, since
					// JSONObject's getters throw for missing keys.
					identifying_code.setText("请重新获取");
					Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();	
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				if(t != null){
					Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT).show();	
				}
				// The ticker's next run replaces this label again, with either the countdown
				// number or the default text.
				identifying_code.setText("请重新获取");
				super.onFailure(t, strMsg);
			}
		});

	}
	/**
	 * Sends the phone number and the typed code for checking, under the same session rule as
	 * get_idfcode. On 200 the trimmed phone number is handed to Mine_repwdActivity and this screen
	 * finishes, so pressing back does not return here.
	 */
	public void idf_idfcode(){
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("phone", phone.getText().toString());
		params.put("idfcode", identifying_code_value.getText().toString());
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url+"/appAction_idf_idfcode.action;jsessionid="+sp.getString("jsessionid", ""), params,new AjaxCallBack<Object>() {
			@Override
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
					String js2 = o.getString("jsessionid");
					if(!js.equals("") && js.equals(js2)){
						if(o.getInt("resultcode") == 200){
							editor.putString("jsessionid",o.getString("jsessionid"));
							editor.commit();
							Intent intent = new Intent();
							intent.putExtra("phone", phone.getText().toString().trim());
			                intent.setClass(getApplicationContext(), Mine_repwdActivity.class);
			                startActivity(intent);
			                finish();
						} else if(o.getInt("resultcode") == 100){
							Toast.makeText(getApplicationContext(), o.getString("error_msg"), Toast.LENGTH_SHORT).show();	
						}
					}else{
						// On a session mismatch the new id is saved and the login screen opens on
						// top, while this activity stays in the back stack.
						editor.putString("jsessionid",js2);
						editor.commit();
						 Intent intent = new Intent();
			                intent.setClass(getApplicationContext(), Mine_loginActivity.class);
			                startActivity(intent);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();	
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				if(t != null){
					Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT).show();	
				}
				super.onFailure(t, strMsg);
			}
		});

	}
	@Override
	protected void onDestroy() {
		// Removing the callback ends the self-reposting loop. Without it the ticker would keep
		// running and writing to the views after the screen is gone.
		handler.removeCallbacks(myRunnable);
		super.onDestroy();
	}
	//读取基本配置
		public Activity_config read_activity_config(){
			// Rebuilds the shared config from the Base64 text stored under key oAuth_1 in the
			// "base64" preferences, using Java deserialization. If nothing is stored, or the bytes
			// are not a readable serialized object, the exception is printed and null is returned.
			String productBase64 = getSharedPreferences("base64", MODE_PRIVATE).getString("oAuth_1", "");
			byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			Activity_config activity_config = null;
			ObjectInputStream bis;
			try {
				bis = new ObjectInputStream(bais);
				try {
					activity_config = (Activity_config)bis.readObject();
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
