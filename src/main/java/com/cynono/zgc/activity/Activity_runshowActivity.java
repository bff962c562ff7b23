/*
 * Shows the details of one activity picked by id. onCreate reads the intent extras and finds the
 * views, init posts the id to the server and fills the text and up to eight thumbnails from the
 * JSON reply, and addlistener wires the clicks for calling, going back, signing up, opening the
 * map and opening a full image. The images array is shared: the reply handler writes picture URLs
 * into it, and each thumbnail's click handler reads its own slot. The server session id is kept in
 * the "Data" preferences and sent with every detail request.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.city_concessions.ShowMapActivity;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.customview.MyRecImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_runshowActivity extends Activity {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor = null;
	/**
	 * Replaced in onCreate, and again by the stored copy if the new instance has a null url.
	 */
	Activity_config activity_config = new Activity_config();
	Intent intent;
	ImageView back;
	String act_id;// 活动ID
	/**
	 * x and y are passed unchanged from the launching intent to the map screen.
	 */
	String x;
	String y;
	TextView name;
	TextView phone;// 联系方式
	TextView location;// 地点
	TextView home_city_work_time;// 截至日期
	TextView sign_up;// 报名
	RelativeLayout home_city_work_location;// 定位
	RelativeLayout home_city_work_phone;// 弹出电话功能
	TextView content;// 介绍
	MyRecImageView home_city_pic;// 图片
	MyRecImageView iv;// 第一张图片
	MyRecImageView iv2;// 第二张图片
	MyRecImageView iv3;// 第三张图片
	MyRecImageView iv4;// 第四张图片
	MyRecImageView iv5;// 第五张图片
	MyRecImageView iv6;// 第六张图片
	MyRecImageView iv7;// 第七张图片
	MyRecImageView iv8;// 第八张图片
	/**
	 * When it equals "Activity_stopActivity", the sign-up button shows a toast instead of opening
	 * the sign-up screen.
	 */
	String classfy;// 是否跳转至停止活动

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run_show);
		// Built before init starts the request, so the loader exists when the reply handler uses
		// it.
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		sp = getSharedPreferences("Data", MODE_PRIVATE);
		activity_config = new Activity_config();
		// The request URL and timeout come from this config, so it must be filled before init
		// runs.
		if (activity_config.url == null) {
			activity_config = read_activity_config();
		}
		// Kept so the reply handler can save a new session id.
		editor = sp.edit();
		intent = getIntent();
		act_id = intent.getStringExtra("act_id");
		classfy = intent.getStringExtra("classfy");
		x = intent.getStringExtra("x");
		y = intent.getStringExtra("y");
		home_city_work_location = (RelativeLayout) findViewById(R.id.home_city_work_location);
		home_city_work_phone = (RelativeLayout) findViewById(R.id.home_city_work_phone);
		sign_up = (TextView) findViewById(R.id.sign_up);// 报名
		name = (TextView) findViewById(R.id.name);
		home_city_work_time = (TextView) findViewById(R.id.home_city_work_time);
		location = (TextView) findViewById(R.id.location);
		phone = (TextView) findViewById(R.id.phone);
		content = (TextView) findViewById(R.id.content);
		back = (ImageView) findViewById(R.id.back);
		home_city_pic = (MyRecImageView) findViewById(R.id.home_city_pic);// 图片
		iv = (MyRecImageView) findViewById(R.id.iv);
		iv2 = (MyRecImageView) findViewById(R.id.iv2);
		iv3 = (MyRecImageView) findViewById(R.id.iv3);
		iv4 = (MyRecImageView) findViewById(R.id.iv4);
		iv5 = (MyRecImageView) findViewById(R.id.iv5);
		iv6 = (MyRecImageView) findViewById(R.id.iv6);
		iv7 = (MyRecImageView) findViewById(R.id.iv7);
		iv8 = (MyRecImageView) findViewById(R.id.iv8);
		// init runs after every view is found, because the reply handler writes into them
		// directly.
		init();
		addlistener();
	}

	/**
	 * Slot i holds the URL shown in thumbnail i+1. A slot stays null until the reply arrives or
	 * when the server sends fewer than i+1 pictures, and its click then does nothing.
	 */
	String[] images = new String[8];

	private ImageLoader mImageLoader;

	public void addlistener() {
		home_city_work_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 去掉显示用的前缀，只保留号码
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phone.getText().toString().replace("联系方式:", "").trim()));
				// ACTION_CALL places the call directly rather than opening the dialer. This works
				// only while the phone text still carries the prefix set in onSuccess.
				startActivity(intent);

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sign_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Compares the extra passed by the launching screen to decide whether sign-up is
				// still open.
				if (classfy.equals("Activity_stopActivity")) {
					Toast.makeText(getApplicationContext(), "活动已结束", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					// The sign-up screen gets the same activity id that was used to load this
					// page.
					intent.putExtra("act_id", act_id);
					intent.setClass(getApplicationContext(),
							Activity_signupActivity.class);
					startActivity(intent);
				}

			}
		});
		home_city_work_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("x", x);
				intent.putExtra("y", y);
				intent.setClass(getApplicationContext(), ShowMapActivity.class);
				startActivity(intent);

			}
		});
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks the slot, so a tap before the images arrive, or on an empty thumbnail, is
				// ignored.
				if (images[0] != null) {
					Intent intent = new Intent();
					intent.putExtra("imageurl", images[0]);
					intent.setClass(Activity_runshowActivity.this,
							SelectImageAcivity.class);
					startActivity(intent);
				}

			}
		});
		iv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (images[1] != null) {
					Intent intent = new Intent();
					intent.putExtra("imageurl", images[1]);
					intent.setClass(Activity_runshowActivity.this,
							SelectImageAcivity.class);
					startActivity(intent);
				}

			}
		});
		iv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (images[2] != null) {
					Intent intent = new Intent();
					intent.putExtra("imageurl", images[2]);
					intent.setClass(Activity_runshowActivity.this,
							SelectImageAcivity.class);
					startActivity(intent);
				}

			}
		});
		iv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (images[3] != null) {
					Intent intent = new Intent();
					intent.putExtra("imageurl", images[3]);
					intent.setClass(Activity_runshowActivity.this,
							SelectImageAcivity.class);
					startActivity(intent);
				}

			}
		});
		iv5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (images[4] != null) {
					Intent intent = new Intent();
					intent.putExtra("imageurl", images[4]);
					intent.setClass(Activity_runshowActivity.this,
							SelectImageAcivity.class);
					startActivity(intent);
				}

			}
		});
		iv6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (images[5] != null) {
					Intent intent = new Intent();
					intent.putExtra("imageurl", images[5]);
					intent.setClass(Activity_runshowActivity.this,
							SelectImageAcivity.class);
					startActivity(intent);
				}

			}
		});
		iv7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (images[6] != null) {
					Intent intent = new Intent();
					intent.putExtra("imageurl", images[6]);
					intent.setClass(Activity_runshowActivity.this,
							SelectImageAcivity.class);
					startActivity(intent);
				}

			}
		});
		iv8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (images[7] != null) {
					Intent intent = new Intent();
					intent.putExtra("imageurl", images[7]);
					intent.setClass(Activity_runshowActivity.this,
							SelectImageAcivity.class);
					startActivity(intent);
				}

			}
		});
	}

	public void init() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("act_id", act_id);
		// The timeout value comes from the stored config, like the base URL.
		fh.configTimeout(activity_config.time_out);
		// The session id is added as a ";jsessionid=" path parameter. On a first visit the stored
		// id is empty, so the URL ends with ";jsessionid=".
		fh.post(activity_config.url + "/appAction_activity_detail.action;jsessionid="
				+ sp.getString("jsessionid", ""), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					@SuppressLint("NewApi")
					public void onSuccess(Object response) {
						super.onSuccess(response);
						String result = response.toString();
						Log.i("result", "返回结果：" + result);
						try {
							JSONObject json = new JSONObject(result);
							String jsessionid = sp.getString("jsessionid", "");
							String jsessionid_new = json
									.getString("jsessionid");
							String result_code = null;
							// On a first visit, or when the ids differ, the new id is saved, and
							// the page is filled all the same.
							if (jsessionid.equals("")
									|| !jsessionid.equals(jsessionid_new)) {
								editor.putString("jsessionid", jsessionid_new);
								editor.commit();
							}
								// resultcode is read as an int and turned into text for the checks
								// below. For example, 200 becomes "200".
								result_code = json.getInt("resultcode") + "";// 拿到code码
								if (result_code.equals("200")) {
									// activity_mes is a string that itself holds JSON, so it is
									// parsed a second time.
									JSONObject json_message = new JSONObject(
											json.getString("activity_mes"));
									name.setText(json_message
											.getString("act_name"));
									home_city_work_time.setText("截止日期:"
											+ json_message
													.getString("act_endtime"));
									location.setText(json_message
											.getString("act_location"));
									// This prefix must match the one the call handler strips. If
									// the two differ, the tel: URI would include the label.
									phone.setText("联系方式:"
											+ json_message.getString("tel"));
									content.setText(json_message
											.getString("introduce"));
									// The main picture is loaded separately from the eight
									// thumbnails.
									mImageLoader.loadImage(
											json_message.getString("act_pic"),
											home_city_pic, true);

									// activity_images is also a JSON string, parsed here as an
									// array of URL strings.
									JSONArray json_message2 = new JSONArray(
											json.getString("activity_images"));
									for (int i = 0; i < json_message2.length(); i++) {
										String pic = json_message2
												.getString(i);
										// Only the first eight URLs are kept. With ten URLs,
										// images[0] to images[7] are filled and the last two are
										// dropped. With three URLs, slots 3 to 7 stay null.
										if (i < 8) {
											images[i] = pic;
										}
										// The index picks the thumbnail view, so URL i goes to iv,
										// iv2 and so on up to iv8. Indexes of 8 and above load
										// nothing.
										if (i == 0) {
											mImageLoader.loadImage(pic, iv,
													true);
										}
										if (i == 1) {
											mImageLoader.loadImage(pic, iv2,
													true);
										}
										if (i == 2) {
											mImageLoader.loadImage(pic, iv3,
													true);
										}
										if (i == 3) {
											mImageLoader.loadImage(pic, iv4,
													true);
										}
										if (i == 4) {
											mImageLoader.loadImage(pic, iv5,
													true);
										}
										if (i == 5) {
											mImageLoader.loadImage(pic, iv6,
													true);
										}
										if (i == 6) {
											mImageLoader.loadImage(pic, iv7,
													true);
										}
										if (i == 7) {
											mImageLoader.loadImage(pic, iv8,
													true);
										}
									}
								} else if (result_code.equals("100")) {
									Toast.makeText(getApplicationContext(),
											json.getString("error_msg"), Toast.LENGTH_SHORT)
											.show();
								}

						} catch (JSONException e) {
							// Any JSON problem ends up here, including a missing key. Views
							// already set before the bad key keep their new text.
							Toast.makeText(getApplicationContext(),
									activity_config.nomsg, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// The toast appears only when a Throwable is given. A failure reported
						// with only a message shows nothing.
						if (t != null) {
							Toast.makeText(getApplicationContext(),
									activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}

						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * Reads the Base64 string stored under "oAuth_1" in the "base64" preferences, decodes it and
	 * deserializes it with Java serialization. Any failure prints the stack trace and returns
	 * null.
	 */
	public Activity_config read_activity_config() {
		Activity_config activity_config = null;
		SharedPreferences sp = getSharedPreferences("base64", MODE_PRIVATE);
		String product_Base64 = sp.getString("oAuth_1", "");
		byte[] base64 = Base64.decodeBase64(product_Base64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais);
			try {
				// The cast works only if the stored bytes were written from an Activity_config
				// object.
				activity_config = (Activity_config) ois.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return activity_config;
	}
}
