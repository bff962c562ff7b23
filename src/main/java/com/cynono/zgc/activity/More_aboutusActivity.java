/*
 * Shows the about page: onCreate sets a fixed website label, then init posts to the about_us
 * action. When the reply's session id matches the stored one with result 200, init loads the logo,
 * shows the phone number and content text, and keeps the number in the phone field. Tapping the
 * number dials it, and tapping the website label opens WebActivity. The config comes from a fresh
 * Activity_config or, when its url is null, from the serialized copy in preferences.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;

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

/**关于我们界面
 */
public class More_aboutusActivity extends Activity {
	
	SharedPreferences sp;//存放数据
	SharedPreferences.Editor editor = null;
	
	TextView abus_engname;//英文名字
	TextView abus_title;//标题
	TextView abus_phone;
	TextView abus_vernumber;
	TextView abus_content;
	
	ImageView abus_pic;
	ImageView back;//返回

	ACache mCache;
	/**
	 * Stays null until init gets a 200 reply, so a tap on the number before then only shows a
	 * toast.
	 */
	String phone = null;
	
	ImageLoader mImageLoader;
	Activity_config activity_config=new Activity_config();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_aboutus);
		
		mCache = ACache.get(this);
		
		activity_config=new Activity_config();
		if (activity_config.url==null) {
			activity_config=read_activity_config();
		}
		sp=getSharedPreferences("Data",MODE_PRIVATE);
		editor=sp.edit();
		
		back=(ImageView)findViewById(R.id.back);
		abus_pic=(ImageView)findViewById(R.id.abus_pic);
		abus_title=(TextView)findViewById(R.id.abus_title);
		abus_engname=(TextView)findViewById(R.id.abus_engname);
		abus_phone=(TextView)findViewById(R.id.abus_phone);
		abus_vernumber=(TextView)findViewById(R.id.abus_vernumber);
		abus_content=(TextView)findViewById(R.id.abus_content);
		
		mImageLoader=ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		abus_phone.setText("公司网址:www.company.example");
		
		// The request is asynchronous, so listeners are live before the reply; the number tap does
		// nothing useful until phone is filled.
		init();
		addlistener();
	}
	public void addlistener(){
		
		abus_vernumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (phone==null||phone.equals("")) {
					Toast.makeText(More_aboutusActivity.this, "号码为空", Toast.LENGTH_SHORT).show();
				}else{
					// ACTION_CALL dials at once rather than opening the dialer, and needs the
					// CALL_PHONE permission.
					Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		abus_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				// WebActivity receives the address in the "url" extra, here written without a
				// scheme.
				intent.putExtra("url", "www.company.example");
				intent.setClass(More_aboutusActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
	}
	public void init(){
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		fh.configTimeout(activity_config.time_out);
		// The about request carries no parameters, only the stored session id on the path.
		fh.post(activity_config.url +"/appAction_about_us.action;jsessionid="+sp.getString("jsessionid", ""), params, new AjaxCallBack<Object>() {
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
					// A missing or changed session id is saved and the page stays blank; the
					// content is filled only when the returned id equals the stored one, as it can
					// on a later visit.
					if (js.equals("")||!js.equals(js2)) {
						editor.putString("jsessionid", js2);
						editor.commit();
					}else{
						if (o.getInt("resultcode") == 200) {
							mImageLoader.loadImage(o.getString("logo_image"), abus_pic, true);
							abus_vernumber.setText("电话: "+o.getString("tel"));
							// Taken from the same tel value as the label, so the tap handler dials
							// exactly the number shown.
							phone=o.getString("tel");
							// Two leading spaces indent the first line of the content.
							abus_content.setText("  "+o.getString("content"));
						}else if (o.getInt("resultcode") == 100) {
								Toast.makeText(getApplicationContext(), o.getString("error_msg"),
										Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// Invalid JSON or any missing key such as logo_image, tel or content ends
					// here; views set before the failing key keep their new values.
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
	 * 读取配置信息
	 * @return
	 */
	public Activity_config read_activity_config(){
		// Returns null when the Base64 text cannot be deserialized, after printing the stack
		// trace.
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
