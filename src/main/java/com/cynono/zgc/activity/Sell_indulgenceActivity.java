/*
 * Shows the coupons of one store, whose id arrives in the "store_id" extra. onCreate loads the
 * configuration and opens the "Data" preferences, then init posts that id to
 * appAction_cousessionByStore.action. On a reply that passes the session check with code 200, the
 * coup_list data feeds a Sell_indulgenceAdapter on the grid and use_rule fills the rule text. The
 * session id travels as a ;jsessionid= path parameter, and a reply with a different id only stores
 * the new one. sp, editor and ma are static and are overwritten by each onCreate.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.adapter.Sell_indulgenceAdapter;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.JsonParser;
import com.cynono.zgc.customview.MyGridView;
import com.cynono.zgc.javabean.Coupons;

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

//商家的优惠券列表
public class Sell_indulgenceActivity extends Activity {
	// 共享的SharedPreferences对象
	public static SharedPreferences sp;
	// 定义一个editor接口
	public static SharedPreferences.Editor editor = null;
	/**
	 * Set in onCreate to the newest instance and never cleared here.
	 */
	public static Sell_indulgenceActivity ma;
	ImageView back;
	TextView rule;
	MyGridView gView;
	Intent intent;
	String store_id;
	/**
	 * Starts empty and is replaced wholesale by the parsed list on a successful reply.
	 */
	List<Coupons> infoBeans = new ArrayList<Coupons>();
	Activity_config activity_config = new Activity_config();
	Sell_indulgenceAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_indulgence);
		// If the new config has no url, the serialized copy is read instead; init needs its url,
		// time_out and message strings.
		activity_config = new Activity_config();
		if (activity_config.url == null) {
			activity_config = read_activity_config();
		}
		ma = this;
		// 获得sp对象
		sp = getSharedPreferences("Data", MODE_PRIVATE);
		// 获得editor接口
		editor = sp.edit();
		intent=getIntent();
		// store_id must be read before init, which puts it into the request parameters.
		store_id=intent.getStringExtra("store_id");
		back = (ImageView) findViewById(R.id.back);
		rule=(TextView) findViewById(R.id.rule);
		gView = (MyGridView) findViewById(R.id.gridview);
		init();
		addlistener();
	}

	public void addlistener() {
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, 
					View view,int position, long id) {
				
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Sell_indulgenceActivity.this.finish();
			}
		});
	}

	public void init() {
		// 调用afinalhttp请求网络
		FinalHttp fh = new FinalHttp();
		// 填入需要请求的参数
		AjaxParams params = new AjaxParams();
		// 商店id
		params.put("store_id", store_id);
		// 设置请求超时时间
		fh.configTimeout(activity_config.time_out);
		// An empty stored session id leaves the path ending in ;jsessionid= with nothing after it.
		fh.post(activity_config.url
				+ "/appAction_cousessionByStore.action;jsessionid="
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
							// Only a non-empty stored id that equals the reply's lets the result
							// through. Example: stored A, reply B, so B overwrites A, nothing is
							// shown, and the grid stays empty until the screen is opened again.
							if (!js.equals("") && js.equals(js2)) {
								// 判断返回的结果，成功进入下面的程序
								if (o.getInt("resultcode") == 200) {
									infoBeans =JsonParser.ParserCouponsList(o.getString("coup_list"));
									// use_rule is read after coup_list; if it is missing, the
									// JSONException reaches the catch, the nomsg toast shows and
									// the grid gets no adapter even though infoBeans was already
									// replaced.
									rule.setText(o.getString("use_rule"));
									// The adapter receives the application context, not the
									// activity.
									adapter = new Sell_indulgenceAdapter(getApplicationContext(), infoBeans);
									gView.setAdapter(adapter);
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
	 * Deserializes an Activity_config from the Base64 string under "oAuth_1" in the "base64"
	 * preferences. On any stream or class error it prints the trace and returns null.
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
