/*
 * Drives the first registration step: the user enters a phone number, requests a verification
 * code, then submits the code, and a match opens the second registration screen with the phone
 * number as an extra. Both requests post through FinalHttp to paths under activity_config.url,
 * carrying the jsessionid saved in the "Data" preferences. Each reply's session id is checked
 * against that stored id before its result code is read. A Handler runnable started in onCreate
 * ticks once a second for the activity's life, driving the code button's countdown from the shared
 * time field, and onDestroy stops it.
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

/**注册界面
 */
public class Mine_resigetActivity extends Activity {

	SharedPreferences sp;
	SharedPreferences.Editor editor = null;
	ImageView back;//回退
	TextView identifying_code;//获取验证码
	EditText identifying_code_value;//验证码值
	EditText phone;//电话
	TextView next;//下一步
	ACache mCache;
	/**
	 * Seconds left before another code may be requested; get_idfcode sets it to 90 and myRunnable
	 * lowers it by one per tick, so any negative value means the button is live.
	 */
	long time=0;
	Activity_config activity_config=new Activity_config();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_resiget);
		
		// A freshly built config is tried first; only when its url is null is the serialized copy
		// from preferences used instead.
		activity_config=new Activity_config();
		if (activity_config.url==null) {
			activity_config=read_activity_config();
		}
		mCache=ACache.get(this);
		// Every request reads the jsessionid from this "Data" file and its callbacks rewrite it,
		// so sp and editor must be set before addlistener lets the user fire a request.
		sp=getSharedPreferences("Data",MODE_PRIVATE);
		editor=sp.edit();
		
		back=(ImageView)findViewById(R.id.back);
		identifying_code=(TextView)findViewById(R.id.identifying_code);
		next=(TextView)findViewById(R.id.next);
		identifying_code_value=(EditText)findViewById(R.id.identifying_code_value);
		phone=(EditText)findViewById(R.id.phone);

		// Starts the one-second loop at once; with time still 0 the first tick drops it to -1,
		// enables the button and sets its default label.
		handler.post(myRunnable);
		addlistener();
	}
	public void addlistener(){
		identifying_code.setOnClickListener(new View.OnClickListener() {//获取验证码
			@Override
			public void onClick(View arg0) {
				// Whitespace-only input counts as empty; a non-empty number must then pass
				// Tools.isMobileNO before any code is requested.
				if (phone.getText().toString().trim()==null||phone.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "输入有误", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Tools.isMobileNO(phone.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "无效号码", Toast.LENGTH_SHORT).show();
				}else{
					get_idfcode();
				}
			}
		});
		next.setOnClickListener(new View.OnClickListener() {//下一步
			@Override
			public void onClick(View arg0) {
				idf_idfcode();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * 获取验证码
	 */
	public void get_idfcode() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// Sends the raw field text, while the click check looked at the trimmed text.
		params.put("phone", phone.getText().toString());
		fh.configTimeout(activity_config.time_out);
		// The session id is appended to the path as a ;jsessionid= parameter, read fresh from
		// preferences on each call.
		fh.post(activity_config.url +"/appAction_get_idfcode.action;jsessionid="+sp.getString("jsessionid", ""), params,
				new AjaxCallBack<Object>() {
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String str = t.toString();
						Log.i("result", "返回结果："+str);
						try {
							JSONObject o = new JSONObject(str);
							String js=sp.getString("jsessionid", "");
							String js2=o.getString("jsessionid");
							// When no id was stored or the server returns a different one, the new
							// id is saved and the result code is not read, so the label and timer
							// stay as they were; only a reply whose id matches the stored one
							// reaches the result check.
							if (js.equals("")||!js.equals(js2)) {
								editor.putString("jsessionid", js2);
								editor.commit();
							}else{
								// Set before the result is known; the next timer tick overwrites
								// it, with the countdown when the code was sent or with the
								// default label otherwise, since time is then negative.
								identifying_code.setText("发送成功");
								if (o.getInt("resultcode") == 200) {
									editor.putString("jsessionid", o.getString("jsessionid"));
									editor.commit();
									// Starting from 90 the label shows 89 down to 0 over the next
									// ticks, and the tick that brings time to -1 re-enables the
									// button about 90 seconds later.
									time=90;
									identifying_code.setEnabled(false);//将按钮置灰
								}else if (o.getInt("resultcode") == 100) {
									Toast.makeText(getApplicationContext(), o.getString("error_msg"),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON, or lacks jsessionid, resultcode or a
							// needed error_msg, lands here.
							identifying_code.setText("请重新获取");
							Toast.makeText(getApplicationContext(), activity_config.nomsg,
									Toast.LENGTH_SHORT).show();
						}
						
					}
					@Override
					public void onFailure(Throwable t, String strMsg) {
						// Only a non-null throwable gets the network message; the label is reset
						// either way so the user can retry.
						if (t != null) {
							Toast.makeText(getApplicationContext(), activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}
						identifying_code.setText("请重新获取");
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * 验证验证码
	 */
	public void idf_idfcode() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("phone", phone.getText().toString());
		// Sends the raw phone text, while the next screen receives the trimmed number.
		params.put("idfcode", identifying_code_value.getText().toString());
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url +"/appAction_idf_idfcode.action;jsessionid="+sp.getString("jsessionid", ""), params,
				new AjaxCallBack<Object>() {
					
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String str = t.toString();
						Log.i("result", "返回结果："+str);
						try {
							JSONObject o = new JSONObject(str);
							String js=sp.getString("jsessionid", "");
							String js2=o.getString("jsessionid");
							if (js.equals("")||!js.equals(js2)) {
								editor.putString("jsessionid", js2);
								editor.commit();
							}else{
								// Only result 200 moves on; finish removes this screen so going
								// back from the second step does not return here.
								if (o.getInt("resultcode") == 200) {
									editor.putString("jsessionid", o.getString("jsessionid"));
									editor.commit();
									Intent intent=new Intent();
									intent.putExtra("phone", phone.getText().toString().trim());
									intent.setClass(getApplicationContext(), Mine_resigetsecondActivity.class);
									startActivity(intent);
									finish();
								}else if (o.getInt("resultcode") == 100) {
									Toast.makeText(getApplicationContext(), o.getString("error_msg"),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), activity_config.nomsg,
									Toast.LENGTH_SHORT).show();
						}
						
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (t != null) {
							Toast.makeText(getApplicationContext(), activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}
				});
	}
	/**
	 * 验证码的获取成功后改变的数值
	 */
	Handler handler = new Handler();
	Runnable myRunnable = new Runnable() {
		public void run() {
			// Reposts itself first, so the loop keeps running every second until onDestroy removes
			// it, also while time keeps falling below zero.
			handler.postDelayed(myRunnable, 1000);//每隔1s执行
			time -= 1;
			if (time < 0) {
				identifying_code.setEnabled(true);
				identifying_code.setText("获取验证码");
			}else{
				identifying_code.setText("" + time);
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Without this the self-reposting runnable would keep the loop alive and keep touching
		// this activity's views after it is gone.
		handler.removeCallbacks(myRunnable);
		super.onDestroy();
	}
	/**
	 * 读取配置信息
	 * @return
	 */
	public Activity_config read_activity_config(){
		// Returns null when decoding or reading the object fails, after printing the stack trace.
		Activity_config activity_config=null;
		//将其中的字符串进行base64解码 
		
		SharedPreferences read_base64=getSharedPreferences("base64",MODE_PRIVATE);
		// The config is stored as a Base64 string of a Java-serialized Activity_config under key
		// oAuth_1 in the "base64" preferences file.
		String productBase64=read_base64.getString("oAuth_1","");
		byte[] base64=Base64.decodeBase64(productBase64.getBytes());
		//然后将其对象的二进制数据存储到ByteArrayInpu中
		ByteArrayInputStream bais=new ByteArrayInputStream(base64);
		ObjectInputStream bis;
		try {
			bis = new ObjectInputStream(bais);
			try {
				//此方法内部创建 Object 并从输入流中读取对象的字节码，反序列化成对象，然后返回；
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
