/*
 * Completes registration: the user enters a nickname and the password twice, and a matching pair
 * is posted with the phone number passed in by the first step. The reply's session id is compared
 * with the one saved in the "Data" preferences. On a change the new id is saved and the login
 * screen opens; on a match, result 200 caches the credentials, saves the user's profile fields and
 * closes the screen. The phone field is set only by the click handler, which must run before
 * regsit_two.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**注册第二步界面
 */
public class Mine_resigetsecondActivity extends Activity {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor = null;
	ImageView back;//回退
	TextView accomplish;//完成
	EditText password;//密码值
	EditText name;//用户名
	EditText repassword;//重复密码
	ACache mCache;
	/**
	 * Read from the "phone" intent extra each time the finish button is tapped; regsit_two sends
	 * whatever value this holds.
	 */
	String phone;
	Activity_config activity_config=new Activity_config();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_resigetsecond);
		mCache=ACache.get(this);
		
		// Falls back to the serialized config only when a freshly built one has no url.
		activity_config=new Activity_config();
		if (activity_config.url==null) {
			activity_config=read_activity_config();
		}
		sp=getSharedPreferences("Data",MODE_PRIVATE);
		editor=sp.edit();
		
		accomplish=(TextView)findViewById(R.id.accomplish);
		password=(EditText)findViewById(R.id.password);
		name=(EditText)findViewById(R.id.name);
		repassword=(EditText)findViewById(R.id.repassword);
		back=(ImageView)findViewById(R.id.back);

		addlistener();
	}
	public void addlistener(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		accomplish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=getIntent();
				phone=intent.getStringExtra("phone");
				// Name and password are rejected when empty after trimming; the two password
				// fields are compared trimmed, so they may differ only in leading or trailing
				// whitespace.
				if (name.getText().toString().trim()==null||name.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "用户名为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (password.getText().toString().trim()==null||password.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "密码为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (repassword.getText().toString().trim().equals(password.getText().toString().trim())) {
					regsit_two();
				}else{
					Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * 注册
	 */
	public void regsit_two(){
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// Nickname and password are sent trimmed; phone is sent as read from the extra.
		params.put("nickname", name.getText().toString().trim());
		params.put("password", password.getText().toString().trim());
		params.put("phone", phone);
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url +"/appAction_regsit_two.action;jsessionid="+sp.getString("jsessionid", ""), params,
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
							// A missing or changed session id saves the new one and opens the
							// login screen, without reading resultcode and without closing this
							// screen.
							if (js.equals("")||!js.equals(js2)) {
								editor.putString("jsessionid", js2);
								editor.commit();
								Intent intent=new Intent();
								intent.setClass(getApplicationContext(), Mine_loginActivity.class);
								startActivity(intent);
							}else{
								if (o.getInt("resultcode") == 200) {
									// ACache keeps each entry for 172800 seconds, two days; the
									// password is cached untrimmed, while the trimmed text was
									// sent.
									mCache.put("phone", phone, 172800);
									mCache.put("password", password.getText().toString(), 172800);
									editor.putString("userid", o.getString("userid"));
									// The username stored here is the phone number, not the
									// nickname.
									editor.putString("username", phone);
									editor.putString("nickname", o.getString("nickname"));
									
									// A new account starts with all four of these flags at "0".
									editor.putString("isStore", "0");	
									editor.putString("isCompany", "0");
									editor.putString("isStorelocation", "0");
									editor.putString("iscompanylocation", "0");
									editor.commit();
									// Closes only after commit, so the saved fields are written
									// before the screen beneath resumes.
									finish();
								}else if (o.getInt("resultcode") == 100) {
									Toast.makeText(getApplicationContext(), o.getString("error_msg"),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							// A reply that is not JSON or lacks jsessionid, resultcode, userid,
							// nickname or a needed error_msg ends here with the generic message.
							Toast.makeText(getApplicationContext(), activity_config.nomsg,
									Toast.LENGTH_SHORT).show();
						}
						
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// Only a non-null throwable triggers the network message.
						if (t != null) {
							Toast.makeText(getApplicationContext(), activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}
				});
	}
	/**
	 * 读取配置信息
	 * @return
	 */
	public Activity_config read_activity_config(){
		// Returns null if the stored Base64 data cannot be read back as an object, after printing
		// the stack trace.
		Activity_config activity_config=null;
		//将其中的字符串进行base64解码 
		
		SharedPreferences read_base64=getSharedPreferences("base64",MODE_PRIVATE);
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
