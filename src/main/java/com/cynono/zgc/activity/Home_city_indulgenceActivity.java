/*
 * Shows a paged list of city coupons from the server, either for the stored province and city or
 * for a typed keyword, plus a full-screen popup with merchant-join contact details. onCreate wires
 * the views and the popup, then calls init for page 1; the refresh, search and more handlers reset
 * or advance pagenum and infoBeans, then call init or city_coupByKeyWord depending on whether
 * keyword holds text. Both loaders append the returned page to infoBeans, set a new adapter, and
 * show the more label while the server's count exceeds the loaded size. loadFailed steps pagenum
 * back after a network failure, a parse error or resultcode 100, and each of the three requests
 * sends the stored session id in its URL and saves the one returned.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.adapter.Home_city_indulgenceAdapter;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.JsonParser;
import com.cynono.zgc.customview.MyListView;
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

/**
 * @Description: 首页   城市放水
 */

public class Home_city_indulgenceActivity extends Activity {
	Home_city_indulgenceAdapter adapter;
	/**
	 * Static and reassigned in every onCreate, so it points at the most recently created instance.
	 */
	public static Home_city_indulgenceActivity ma;

	/**
	 * Both are static and replaced in each onCreate; the "Data" preferences supply province_id,
	 * city_id and jsessionid for the requests below.
	 */
	public static SharedPreferences sp;
	public static Editor editor = null;
	/** 搜索按钮 */
	TextView sousuobutton;
	EditText sousuoet;
	TextView ruzhu;
	MyListView listView;
	/** 用来接收查询到的信息集合 */
	List<Coupons> infoBeans = new ArrayList<Coupons>();
	/** 数据条数 */
	int count = 0;
	TextView more;
	int pagenum = 1; // 查询第几页的条目
	ImageView back;
	/**
	 * Null until the search button is pressed; while it holds non-empty text, refresh and more go
	 * through city_coupByKeyWord instead of init.
	 */
	String keyword;

	ProgressDialog dialog; // 提示进度
	Activity_config activity_config = new Activity_config();
	TextView market_name;
	TextView name;
	TextView phone;
	TextView introduce_content;

	LayoutInflater inflater;
	PopupWindow mPopupWindowDialog; // 入驻商家对话框
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_city_indulgence);
		activity_config = new Activity_config();
		// A fresh Activity_config with no url falls back to the serialized copy kept in the
		// "base64" preferences.
		if (activity_config.url == null) {
			activity_config = read_activity_config();
		}
		ma = this;

		// Must be set before init() below, which reads province_id, city_id and jsessionid from
		// these preferences.
		sp = this.getSharedPreferences("Data", MODE_PRIVATE);
		editor = sp.edit();

		
		sousuobutton = (TextView) this.findViewById(R.id.sousuobutton);
		sousuoet = (EditText) this.findViewById(R.id.sousuoet);
		ruzhu = (TextView) this.findViewById(R.id.ruzhu);
		more = (TextView) this.findViewById(R.id.more);
		back = (ImageView) this.findViewById(R.id.back);
		

		listView = (MyListView) this
				.findViewById(R.id.home_city_indulgencelist);
		// Pull-to-refresh starts again from page 1 with a new empty list, so the reply replaces
		// the shown rows instead of being appended.
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				count = 0;
				pagenum = 1;
				infoBeans = new ArrayList<Coupons>();
				// 调用远程查询方法
				if (keyword != null && !keyword.equals("")) {
					city_coupByKeyWord();
				} else {
					init();
				}
			}

		});

		// 初试化对话框
		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// 某个位置的值为下面对话框的根布局
		View view = inflater.inflate(R.layout.sell_ruzhu_dialog, null);

		market_name = (TextView) view.findViewById(R.id.market_name);
		name = (TextView) view.findViewById(R.id.name);
		phone = (TextView) view.findViewById(R.id.phone);
		introduce_content = (TextView) view
				.findViewById(R.id.introduce_content);

		// The popup is built once here; findSuperAdmin fills its text views each time the join
		// button is pressed.
		mPopupWindowDialog = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// (宽度,高度)
		// 使其聚集
		mPopupWindowDialog.setFocusable(true);
		// 刷新状态
		mPopupWindowDialog.update();
		// 设置透明背景
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(
				this.getResources(), (Bitmap) null));
		// 设置点击其他位置对话框消失
		mPopupWindowDialog.setOutsideTouchable(true);

		dialog = new ProgressDialog(this);
		// The first page is loaded with pagenum 1 and no keyword, using the stored province and
		// city.
		init();
		addlistener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void addlistener() {
		
		// 点击拨打电话
		phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials at once, using whatever number findSuperAdmin last put into
				// the phone view.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phone.getText().toString().trim()));
				startActivity(intent);
			}
		});
		// 搜索按钮的功能
		sousuobutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The keyword is stored even when empty, so an empty search also sends later
				// refreshes and more clicks back to init.
				keyword = sousuoet.getText().toString().trim();
				if (!keyword.equals("")) {
					count = 0;
					pagenum = 1;
					infoBeans = new ArrayList<Coupons>();
					// 调用远程查询方法
					city_coupByKeyWord();
				} else {
					Toast.makeText(Home_city_indulgenceActivity.this, "内容不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 点击入驻按钮
		ruzhu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							v.getWindowToken(), 0);
				}
				// 显示对话框
				if (mPopupWindowDialog != null)
					// this.findViewById(R.id.ruzhu)代表的是你控件的id
					mPopupWindowDialog.showAtLocation(
							(View) Home_city_indulgenceActivity.this
									.findViewById(R.id.ruzhu), Gravity.TOP, 0, 0);
				// The popup is already showing, so it opens with its previous text and is filled
				// when this reply arrives.
				findSuperAdmin();
			}

		});
		// 点击返回按钮
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// 点击更多 执行的方法
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The label keeps this text until a successful load recomputes it or loadFailed
				// restores the remaining count.
				more.setText("正在加载。。。");
				// pagenum goes up before the request is sent; a failed load takes it back.
				pagenum++;
				// 调用远程查询方法
				if (keyword != null && !keyword.equals("")) {
					city_coupByKeyWord();
				} else {
					init();
				}
			}
		});
	}

	/**
	 * Posts the stored province_id and city_id with pageNum; the session id rides in the URL path
	 * as a ;jsessionid= parameter.
	 */
	public void init() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();		
		params.put("province_id", sp.getString("province_id", ""));
		params.put("city_id", sp.getString("city_id", ""));
		params.put("pageNum", pagenum + "");
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url
				+ "/appAction_city_coup.action;jsessionid="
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
						String str = t.toString();
						Log.e("result", "返回结果：" + str);
						JSONObject o;
						try {
							o = new JSONObject(str);

							String js = sp.getString("jsessionid", "");
							// getString throws when the reply has no jsessionid, so such a reply
							// goes to the catch below even if its resultcode is 200.
							String js2 = o.getString("jsessionid");
							// When the stored session id is empty or differs from the one
							// returned, the new id is saved, and the coupon list is shown all
							// the same.
							if (js.equals("") || !js.equals(js2)) {
								editor.putString("jsessionid", js2);
								editor.commit();
							}
								// Result codes other than 200 and 100 leave the list, the label,
								// the refresh state and pagenum as they are.
								if (o.getInt("resultcode") == 200) {
									List<Coupons> infoBeans2 = JsonParser
											.ParserCouponsList(o
													.getString("coup_list"));
									for (int i = 0; i < infoBeans2.size(); i++) {
										// 用来接收查询到的信息集合
										infoBeans.add(infoBeans2.get(i));
									}

									// A new adapter over the whole accumulated list is set for
									// every page, so the view always shows pages 1 through
									// pagenum.
									adapter = new Home_city_indulgenceAdapter(
											Home_city_indulgenceActivity.this,
											infoBeans);
									listView.setAdapter(adapter);

									count = o.getInt("count");
									// E.g. count 25: after the first 10 rows the label reads 15
									// more; once 25 rows are loaded the label is hidden.
									if (count > infoBeans.size()) {
										more.setVisibility(View.VISIBLE);
										more.setText("点击更多("
												+ (count - infoBeans.size())
												+ ")");
									} else {
										more.setVisibility(View.GONE);
									}

									listView.onRefreshComplete();

								} else if (o.getInt("resultcode") == 100) {
									Toast.makeText(
											Home_city_indulgenceActivity.this,
											o.getString("error_msg"),
											Toast.LENGTH_SHORT).show();
									loadFailed();
								}

						} catch (JSONException e) {
							// 无数据返回json解析可能出现异常
							Toast.makeText(Home_city_indulgenceActivity.this,
									activity_config.nomsg, Toast.LENGTH_SHORT)
									.show();
							loadFailed();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// 此时网络可能没有连接或者连接超时，或抛出异常
						if (t != null) {
							Toast.makeText(Home_city_indulgenceActivity.this,
									activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}
						loadFailed();
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * Same flow as init, but posts keyWord to the keyword endpoint and takes the province and city
	 * from Activity_config.
	 */
	public void city_coupByKeyWord() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();		
		// This call takes the province and city from the static fields of Activity_config, which
		// Main_homeActivity restores from the "Data" preferences that init() reads.
		params.put("province_id", Activity_config.province_id);
		params.put("city_id", Activity_config.city_id);
		params.put("keyWord", keyword);
		params.put("pageNum", pagenum + "");
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url
				+ "/appAction_city_coupByKeyWord.action;jsessionid="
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
						String str = t.toString();
						Log.i("result", "返回结果：" + str);
						JSONObject o;
						try {
							o = new JSONObject(str);
							String js = sp.getString("jsessionid", "");
							String js2 = o.getString("jsessionid");
							if (js.equals("") || !js.equals(js2)) {
								editor.putString("jsessionid", js2);
								editor.commit();
							}
								if (o.getInt("resultcode") == 200) {
									// A keyword search asks for page pagenum and appends it; the
									// search button and a refresh start from an empty list.
									List<Coupons> infoBeans2 = JsonParser
											.ParserCouponsList(o
													.getString("coup_list"));
									for (int i = 0; i < infoBeans2.size(); i++) {
										// 用来接收查询到的信息集合
										infoBeans.add(infoBeans2.get(i));
									}

									adapter = new Home_city_indulgenceAdapter(
											Home_city_indulgenceActivity.this,
											infoBeans);
									listView.setAdapter(adapter);

									// The remaining count is recomputed against the keyword
									// search's own total, e.g. count 12 with 10 loaded shows 2
									// more.
									count = o.getInt("count");
									if (count > infoBeans.size()) {
										more.setVisibility(View.VISIBLE);
										more.setText("点击更多("
												+ (count - infoBeans.size())
												+ ")");
									} else {
										more.setVisibility(View.GONE);
									}

									listView.onRefreshComplete();

								} else if (o.getInt("resultcode") == 100) {
									Toast.makeText(
											Home_city_indulgenceActivity.this,
											o.getString("error_msg"),
											Toast.LENGTH_SHORT).show();
									loadFailed();
								}

						} catch (JSONException e) {
							// 无数据返回json解析可能出现异常
							Toast.makeText(Home_city_indulgenceActivity.this,
									activity_config.nomsg, Toast.LENGTH_SHORT)
									.show();
							loadFailed();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// 此时网络可能没有连接或者连接超时，或抛出异常
						if (t != null) {
							Toast.makeText(Home_city_indulgenceActivity.this,
									activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}
						loadFailed();
						super.onFailure(t, strMsg);
					}
				});
	}
	
	/**
	 * 
	 * @Title: findSuperAdmin
	 * @Description: 查询城市超级管理员和商家入驻信息
	 */
	public void findSuperAdmin() {
		// Fills the join popup with the city's contact name, phone and description; it never
		// touches the coupon list, pagenum or the more label.
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("province_id", Activity_config.province_id);
		params.put("city_id", Activity_config.city_id);
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url
				+ "/appAction_findSuperAdmin.action;jsessionid="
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
						String str = t.toString();
						Log.i("result", "返回结果：" + str);
						JSONObject o;
						try {
							o = new JSONObject(str);
							String js = sp.getString("jsessionid", "");
							String js2 = o.getString("jsessionid");
							if (js.equals("") || !js.equals(js2)) {
								editor.putString("jsessionid", js2);
								editor.commit();
							}
								if (o.getInt("resultcode") == 200) {										
									// The title is fixed text; name, tel and description come
									// straight from the reply.
									market_name.setText("商家入驻");	
									name.setText(o.getString("name"));
									phone.setText(o.getString("tel"));																							
									introduce_content.setText(o.getString("description"));																																				
								} else if (o.getInt("resultcode") == 100) {
									Toast.makeText(
											Home_city_indulgenceActivity.this,
											o.getString("error_msg"),
											Toast.LENGTH_SHORT).show();
								}

						} catch (JSONException e) {
							// 无数据返回json解析可能出现异常
							Toast.makeText(Home_city_indulgenceActivity.this,
									activity_config.nomsg, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// 此时网络可能没有连接或者连接超时，或抛出异常
						if (t != null) {
							Toast.makeText(Home_city_indulgenceActivity.this,
									activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}
				});
	}
	
	/**
	 * A page that did not come: the refresh ends, and the page number and the more label go back.
	 */
	private void loadFailed() {
		// Stops the refresh indicator so a failed pull does not stay spinning.
		listView.onRefreshComplete();
		// Undoes the step taken by the more handler, e.g. 2 back to 1; after a refresh or the
		// first load it goes from 1 to 0, so the next more click asks for page 1 again.
		pagenum--;
		// Uses the last count received, e.g. count 25 with 10 loaded gives 15; the label's
		// visibility is left unchanged.
		more.setText("点击更多(" + (count - infoBeans.size()) + ")");
	}

	/**
	 * Reads a Base64 string from the "base64" preferences, decodes it and deserializes one
	 * Activity_config with Java object streams; any failure along the way is printed and null is
	 * returned.
	 */
	public Activity_config read_activity_config(){
		Activity_config activity_config = null;
		SharedPreferences sp = this.getSharedPreferences("base64",
				MODE_PRIVATE);
		String productBase64 = sp.getString("oAuth_1", "");
		// An empty stored value decodes to no bytes, so the ObjectInputStream constructor below
		// throws an IOException and the method returns null.
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(
				base64);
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
