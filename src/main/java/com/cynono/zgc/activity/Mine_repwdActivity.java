/*
 * Lets the user set a new password for the phone number passed in the launching intent. The two
 * fields must be non-empty and equal after trimming before the phone and password are posted to
 * the find-password action. A reply is acted on only when a session id is stored and matches the
 * one returned; otherwise the returned id is saved and the login screen opens. On success, the
 * login screen opens and this screen closes.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;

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

public class Mine_repwdActivity  extends Activity {
	EditText password;
	EditText repassword;
	ImageView back;
	SharedPreferences sp;
	TextView accomplish;
	String phone;
	SharedPreferences.Editor editor = null;
	/**
	 * Replaced in onCreate, either by a fresh instance or by the stored copy when the fresh one
	 * has no url.
	 */
	Activity_config activity_config = new Activity_config();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_repwd);
		mCache = ACache.get(this);
		sp = this.getSharedPreferences("Data", Context.MODE_PRIVATE);
		editor = sp.edit();
		accomplish = (TextView) findViewById(R.id.accomplish);
		activity_config = new Activity_config();
		// Same fallback as the coupon screen; a null result from read_activity_config leaves
		// activity_config null.
		if (activity_config.url == null) {
			activity_config = read_activity_config();
		}
        password = (EditText) findViewById(R.id.password);
        repassword = (EditText) findViewById(R.id.repassword);
		back = (ImageView) findViewById(R.id.back);
		addlistener();
	}

	public void addlistener() {		
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		accomplish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = getIntent();
				// The phone extra is read at click time; it is null if the launching intent did
				// not set it.
				phone = intent.getStringExtra("phone");
				// Both fields are compared trimmed; e.g. " abc" and "abc " count as equal, and a
				// password of only spaces counts as empty.
				if(password.getText().toString().trim()!=null&&!password.getText().toString().trim().equals("")){
					if(repassword.getText().toString().trim().equals(password.getText().toString().trim())){
						accomplish();
					}else {
						Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
					}
			   }else {
				   Toast.makeText(getApplicationContext(), "用户密码为空", Toast.LENGTH_SHORT).show();
			   }
				
			}
		});
	}
	public void accomplish(){
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		// The password is sent trimmed, matching what was checked.
		params.put("password", password.getText().toString().trim());		
		fh.configTimeout(activity_config.time_out);
		// The request carries the stored session id in its URL, like the coupon list request.
		fh.post((activity_config.url) + "/appAction_find_password.action;jsessionid=" + sp.getString("jsessionid", ""), params,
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
						Log.i("result", "返回结果：" + str);

						try {
							JSONObject o = new JSONObject(str);

							String js = sp.getString("jsessionid", "");
							String js2 = o.getString("jsessionid");
							// Unlike the coupon screen, a reply is acted on only when a non-empty
							// stored id equals the returned one; the else branch treats any
							// mismatch as an expired session.
							if (!js.equals("") && js.equals(js2))

							{
								if(o.getInt("resultcode") == 200){
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), Mine_loginActivity.class);
									startActivity(intent);
									// Closes this screen so that back from login does not return
									// to the reset form.
									finish();
								}else if(o.getInt("resultcode") == 100){
									Toast.makeText(getApplicationContext(),o.getString("error_msg"),Toast.LENGTH_SHORT)
									.show();
								}
							}
							else {
								//会话过期
								editor.putString("jsessionid", js2);
								editor.commit();
								// This screen is not finished here, so it stays beneath the login
								// screen.
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), Mine_loginActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									activity_config.nomsg,
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// A toast appears only when a throwable is given.
						if(t!=null){
						Toast.makeText(getApplicationContext(),
								activity_config.nointent, Toast.LENGTH_SHORT)
								.show();
						}
						super.onFailure(t, strMsg);
					}
				});
	}
ACache mCache;
	
	
	/**
	 * Same decoding as on the coupon screen: the Base64 text under "oAuth_1" is decoded and
	 * deserialized, and null is returned on any stream or class error.
	 */
	public Activity_config read_activity_config(){
		SharedPreferences sp5;
		sp5 =this.getSharedPreferences("base64", Context.MODE_PRIVATE);
		String productBase64=sp5.getString("oAuth_1", "");
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());  
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);  
        ObjectInputStream bis;
        Activity_config activity_config = null;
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
