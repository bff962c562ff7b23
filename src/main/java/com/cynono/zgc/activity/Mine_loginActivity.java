/*
 * Logs a user in against the server whose base URL and timeout come from an Activity_config. The
 * login uses either the phone and password typed into the form or, silently at start-up,
 * credentials left in the ACache by an earlier successful login. Both paths post to the same
 * action and carry the session id kept under "jsessionid" in the "Data" preferences, replacing it
 * with the id in each reply. On result code 200 both copy the user's profile fields into those
 * preferences. The form path also caches the credentials and closes the screen, while the cached
 * path sets state to "1" and leaves the screen open.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class Mine_loginActivity  extends Activity{
		ImageView back;
		EditText phone;
		EditText password;
		TextView forgetpassword;
		TextView sign_up;
		/**
		 * Preferences file "Data", also read by other screens; the editor is created once in
		 * onCreate and reused by every callback.
		 */
		private SharedPreferences sp;
		private SharedPreferences.Editor editor = null;
		/**
		 * Replaced in onCreate; the callbacks read url, time_out, nomsg and nointent from
		 * whichever instance is current when they run.
		 */
		Activity_config activity_config = new Activity_config();
		/**
		 * Holds the phone and password from the last form login, which onCreate uses for the
		 * automatic login.
		 */
		ACache mCache;	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mine_login);
			mCache = ACache.get(this);
			sp = this.getSharedPreferences("Data", MODE_PRIVATE);
				editor = sp.edit();
				// A fresh config is kept only if it already has a url; otherwise the serialized
				// copy from the "base64" preferences is used, which is null when nothing is stored
				// or it cannot be read.
				activity_config = new Activity_config();
				if(activity_config.url==null){
					activity_config=read_activity_config();
				}
			forgetpassword=(TextView) findViewById(R.id.forgetpassword);
			// Underlines the forgot-password link.
			forgetpassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			sign_up=(TextView) findViewById(R.id.sign_up);
			back=(ImageView) findViewById(R.id.back);
			password=(EditText) findViewById(R.id.password);
			phone=(EditText) findViewById(R.id.phone);
		    String aphone=mCache.getAsString("phone");
		    String apassword=mCache.getAsString("password");
		    
		    // Auto-login runs only when both cached values are present; ACache gives null for
		    // entries past the lifetime set in login().
		    if(aphone!=null&&apassword!=null){
		    	login(aphone,apassword);
		}	addlistener();
		}
		public void addlistener() {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
				});
			sign_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The trimmed text decides emptiness, and an empty phone is reported before
					// the password is checked.
					if(phone.getText().toString().trim()!=null&&
							!phone.getText().toString().trim().equals("")){
						if(password.getText().toString().trim()!=null&&
								!password.getText().toString().trim().equals("")){
							// login() re-reads the untrimmed field text for the request.
							login();
						}else{
							Toast.makeText(getApplicationContext(), "密码号为空", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), "手机号为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
			forgetpassword.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			         Toast.makeText(getApplicationContext(), "忘记密码", Toast.LENGTH_SHORT).show();
		             Intent intent=new Intent();
	            	 intent.setClass(getApplicationContext(), Mine_findpwdActivity.class);
	            	 startActivity(intent);
	            	 // The login screen closes, so leaving the password-recovery screen does not
	            	 // return here.
	            	 finish(); 
				}
			});
		}	
		/**
		 * Sends the form's current phone and password; the reply is handled asynchronously by the
		 * callbacks below.
		 */
		public void login() {
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			
			params.put("phone", phone.getText().toString());
			params.put("password", password.getText().toString());
			fh.configTimeout(activity_config.time_out);
			// The stored session id is appended as a path parameter, so an empty id is sent before
			// any has been saved.
			fh.post(activity_config.url+ "/appAction_login.action;jsessionid="
					+ sp.getString("jsessionid", ""), params,
					new AjaxCallBack<Object>() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						@SuppressLint("NewApi")
						public void onSuccess(Object t) {
							super.onSuccess(t);
							String str = t.toString();
							Log.i("result", "返回结果：" + str);
							try {
								JSONObject o = new JSONObject(str);
								String js=sp.getString("jsessionid", "");
								String js2=o.getString("jsessionid");
								// Saves the server's session id when none is stored or it changed;
								// a reply without jsessionid throws JSONException here and skips
								// the result handling.
								if(js.equals("")||!js.equals(js2)){
									editor.putString("jsessionid", js2);
									editor.commit();
								}
								if (o.getInt("resultcode") == 200) {
									// Credentials are kept for 172800 seconds (2 × 24 × 3600),
									// which lets onCreate log in without the form for two days.
									mCache.put("phone", phone.getText().toString(),172800);
									mCache.put("password", password.getText().toString(),172800);
									editor.putString("userid", o.getString("userid"));
									editor.putString("username", o.getString("username"));
									editor.putString("nickname", o.getString("nickname"));
									editor.putString("image", o.getString("image"));
									editor.putString("isStore", o.getString("isStore"));
									editor.putString("isCompany", o.getString("isCompany"));
									// Location fields are read only when the flag is "1", so other
									// replies need not contain them.
									if(o.getString("isStore").equals("1")){
									editor.putString("isStorelocation", o.getString("isStorelocation"));
									}
									if(o.getString("isCompany").equals("1")){
									editor.putString("iscompanylocation", o.getString("iscompanylocation"));
									}
									// One commit writes all profile fields together before the
									// screen closes.
									editor.commit();
										finish();
								} else if  (o.getInt("resultcode") == 100) {
									Toast.makeText(getApplicationContext(), o.getString("error_msg") ,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						public void onFailure(Throwable t, String strMsg) {
							if(t != null){
								Toast.makeText(getApplicationContext(),
										activity_config.nointent,
										Toast.LENGTH_SHORT).show();
								}
							
							super.onFailure(t, strMsg);
						}
					});
		}public void login(String phone,String password) {
			// Silent login from cached credentials, with a fixed timeout of 3000 instead of the
			// configured one and no screen change on success.
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("phone", phone);
			params.put("password", password);
			fh.configTimeout(3000);
			fh.post(activity_config.url+ "/appAction_login.action;jsessionid="
					+ sp.getString("jsessionid", ""), params,
					new AjaxCallBack<Object>() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						@SuppressLint("NewApi")
						public void onSuccess(Object t) {
							super.onSuccess(t);
							String str = t.toString();
							Log.i("result", "返回结果：" + str);
							try {
								JSONObject o = new JSONObject(str);
								String js=sp.getString("jsessionid", "");
								String js2=o.getString("jsessionid");
								if(js.equals("")||!js.equals(js2)){
									editor.putString("jsessionid", js2);
									editor.commit();
								}
								// Unlike the form path, success does not re-cache the credentials,
								// so their lifetime still counts from the last form login; it also
								// sets state to "1".
								if (o.getInt("resultcode") == 200) {
									editor.putString("userid", o.getString("userid"));
									editor.putString("username", o.getString("username"));
									editor.putString("nickname", o.getString("nickname"));
									editor.putString("image", o.getString("image"));
									editor.putString("isStore", o.getString("isStore"));
									editor.putString("isCompany", o.getString("isCompany"));
									if(o.getString("isStore").equals("1")){
									editor.putString("isStorelocation", o.getString("isStorelocation"));
									}
									if(o.getString("isCompany").equals("1")){
									editor.putString("iscompanylocation", o.getString("iscompanylocation"));
									}
									editor.putString("state", "1");
									editor.commit();
								}
							} catch (JSONException e) {
								// A malformed reply here shows the nointent message rather than
								// nomsg.
								Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						public void onFailure(Throwable t, String strMsg) {
							// The failure toast appears only when an exception is supplied.
							if(t != null){
								Toast.makeText(getApplicationContext(),
										activity_config.nointent,
										Toast.LENGTH_SHORT).show();
								}
							
							super.onFailure(t, strMsg);
						}
					});
		}
		/**
		 * Rebuilds the Activity_config stored as Base64 text under "oAuth_1"; a missing value or
		 * unreadable stream is printed and leaves the result null, so callers must handle null.
		 */
		public Activity_config read_activity_config(){
		       Activity_config activity_config=null;
		       SharedPreferences base64;
		       base64 = getSharedPreferences("base64",MODE_PRIVATE);
		       String productBase64 =base64.getString("oAuth_1","");
		       byte[] base641 = Base64.decodeBase64(productBase64.getBytes());
		       ByteArrayInputStream bais = new ByteArrayInputStream(base641);
		       try {
				   ObjectInputStream bis = new ObjectInputStream(bais);
				   try {
					   activity_config=(Activity_config) bis.readObject();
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
