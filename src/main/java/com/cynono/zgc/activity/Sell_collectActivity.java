/*
 * Lists the signed-in user's collected stores. onCreate loads the server configuration and opens
 * the "Data" preferences; init then posts to appAction_my_collect.action and, when the reply
 * passes a session check, fills a SlideListView with a StoreAdapter. The session id is kept in the
 * preferences and sent as a ;jsessionid= path parameter, and a reply carrying a different id only
 * replaces the stored one. sp, editor and ma are static and are reassigned by each onCreate.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.adapter.StoreAdapter;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.JsonParser;
import com.cynono.zgc.customview.SlideListView;
import com.cynono.zgc.javabean.Store;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class Sell_collectActivity extends Activity {
	// 共享的SharedPreferences对象
	public static SharedPreferences sp;
	// 定义一个editor接口
	public static SharedPreferences.Editor editor = null;
	/**
	 * Points at the most recently created instance; nothing here clears it.
	 */
	public static Sell_collectActivity ma;
	ImageView back;
	SlideListView listView;
	List<Store> mycollect;
	Activity_config activity_config = new Activity_config();
	Intent intent;
	StoreAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_collect);
		// A freshly built Activity_config is replaced by the stored one when its url is null; init
		// uses url, time_out and the message strings from it, so this must run before init.
		activity_config = new Activity_config();
		if (activity_config.url == null) {
			activity_config = read_activity_config();
		}
		ma = this;
		// 获得sp对象
		sp = getSharedPreferences("Data", MODE_PRIVATE);
		// 获得editor接口
		editor = sp.edit();
		back = (ImageView) findViewById(R.id.back);
		listView = (SlideListView) findViewById(R.id.sell_collectlist);
		init();
		addlistener();
	}

	public void addlistener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Sell_collectActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void init() {
		// 调用afinalhttp请求网络
		FinalHttp fh = new FinalHttp();
		// 填入需要请求的参数
		AjaxParams params = new AjaxParams();
		// 设置请求超时时间
		fh.configTimeout(activity_config.time_out);
		// With no stored session the path ends in ;jsessionid= with nothing after it.
		fh.post(activity_config.url
				+ "/appAction_my_collect.action;jsessionid="
				+ sp.getString("jsessionid", ""), params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// 返回的结果
						String str = t.toString();
						Log.i("result", "返回结果：" + str);
						try {
							// 将str转换成json对象
							JSONObject o = new JSONObject(str);

							// 获得sharedPreferences里面的jsessionid

							String js = sp.getString("jsessionid", "");
							// 获得返回的jsessionid;
							String js2 = o.getString("jsessionid");
							// The list is shown only when a stored id exists and matches the
							// reply's. Example: stored id empty, reply id A, so A is saved and the
							// list stays empty until the screen is opened again; the next reply
							// with A then shows the list.
							if (!js.equals("") && js.equals(js2)) {
								// 判断返回的结果，成功进入下面的程序
								if (o.getInt("resultcode") == 200) {
									// The same adapter backs the list and is passed to
									// setRemoveListener.
									mycollect=JsonParser.ParserStoreList(o.getString("collect_list"));
								     adapter=new StoreAdapter(Sell_collectActivity.this,mycollect);
								     listView.setAdapter(adapter);
								     listView.setRemoveListener(adapter);
								}
								// 返回码是100的情况
								else if (o.getInt("resultcode") == 100) {
									Toast.makeText(
											getApplicationContext(),
											o.getString("error_msg"),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// 如果两个jessionid 不相等 或者还没有jessionid
								editor.putString("jsessionid", js2);
								// 提交更改
								editor.commit();
							}
						} catch (JSONException e) {
							// json字符串解析失败的时候
							Toast.makeText(getApplicationContext(),
									activity_config.nomsg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// 网络请求失败的时候吐丝没有网络
						if (t != null) {
							Toast.makeText(
									getApplicationContext(),
									activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * Rebuilds the configuration by Base64-decoding the "oAuth_1" string and deserializing it with
	 * ObjectInputStream. Any stream or class error is printed and null is returned, so callers get
	 * null when nothing was stored or it cannot be read.
	 */
	public Activity_config read_activity_config() {
		Activity_config activity_config = null;
		// 以前声明的sharedPreferences文件名，要和当时存储时的一致
		String productBase64 = this.getSharedPreferences("base64",
				Context.MODE_PRIVATE).getString("oAuth_1", "");
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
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
