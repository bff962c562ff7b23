/*
 * Collects a phone number, name, QQ number and date for signing up to the activity whose id
 * arrives in the launching intent, and posts them to the server. onCreate builds a popup date
 * picker from three scroll pickers whose listeners keep the shared y, m, d strings and mCalendar
 * in step, clamping the day when a month or year change shortens the month. The "yes" button
 * writes y-m-d into the time field. Submit validates the four fields in order and calls
 * apply_activity only when all pass. The server's session id is kept in the "Data" preferences and
 * appended to the request path, and a success reply opens Mine_myactivityActivity.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.Tools;
import com.cynono.zgc.selectdate.DayPickerView;
import com.cynono.zgc.selectdate.MonPickerView;
import com.cynono.zgc.selectdate.YearPickerView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_signupActivity extends Activity {
	/**
	 * Static, so every instance shares the "Data" preferences and its editor; each onCreate
	 * reassigns both.
	 */
	public static SharedPreferences sp;
	public static SharedPreferences.Editor editor = null;
	ImageView back;
	EditText phone,name,qq;
	EditText time;
	TextView submit;
	Intent intent;
	String act_id;
	String phone_text,name_text,time_text,qq_text;
	/**
	 * Replaced in onCreate; its url and time_out decide where apply_activity posts and how long it
	 * waits.
	 */
	Activity_config activity_config = new Activity_config();
	
	DayPickerView day_pv;
	YearPickerView year_pv;
	MonPickerView month_pv;
	PopupWindow mPopupWindowDialog2;
	TextView yes;
	ProgressDialog dialog2;
	Calendar mCalendar;
	List<String> months;
	List<String> days;
	List<String> year;
	/**
	 * y, m and d hold the picked year, month and day as text. m and d start unpadded from the
	 * calendar (month 3 gives "3") and become two-digit picker strings once those pickers report a
	 * selection.
	 */
	String y;
	String m;
	String d;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		
		// A fresh config without a url falls back to the copy that read_activity_config
		// deserializes, which may itself be null.
		activity_config = new Activity_config();
		if (activity_config.url == null) {
			activity_config = read_activity_config();
		}

		sp = getSharedPreferences("Data", Context.MODE_PRIVATE);
		editor = sp.edit();
		 
		intent = getIntent();
		act_id = intent.getStringExtra("act_id");
		back = (ImageView) this.findViewById(R.id.back);
		submit = (TextView)this.findViewById(R.id.submit);
		phone = (EditText) this.findViewById(R.id.phone);
		name = (EditText) this.findViewById(R.id.name);
		time = (EditText) this.findViewById(R.id.time);
		qq = (EditText) this.findViewById(R.id.qq);

		View view2 = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dateselect_dialog, null);
		year_pv = (YearPickerView) view2.findViewById(R.id.year_pv);
		month_pv = (MonPickerView) view2.findViewById(R.id.minute_pv);
		day_pv = (DayPickerView) view2.findViewById(R.id.second_pv);
		yes = (TextView) view2.findViewById(R.id.yes);
		
		// Full-screen and focusable, so the popup receives input while it is shown.
		mPopupWindowDialog2 = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindowDialog2.setFocusable(true);
		mPopupWindowDialog2.update();

		mPopupWindowDialog2.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		mPopupWindowDialog2.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		dialog2 = new ProgressDialog(this);

		mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		y = mCalendar.get(Calendar.YEAR) + "";
		m = mCalendar.get(Calendar.MONTH) + 1 + "";
		d = mCalendar.get(Calendar.DAY_OF_MONTH) + "";
		// Only the year and month of mCalendar are used below; day 1 keeps a later month set from
		// rolling a 31st into the next month.
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);

		year = new ArrayList<String>();
		months = new ArrayList<String>();
		days = new ArrayList<String>();
		for (int i = 1; i < 13; i++) {
			months.add(i >= 10 ? i + "" : "0" + i);
		}
		// Day list for the current month, e.g. 28 entries "01" to "28" for February in a common
		// year.
		for (int i = 1; i <= getLastDay(Integer.parseInt(m)); i++) {
			days.add(i >= 10 ? i + "" : "0" + i);
		}
		// Index i maps to year 2000 + i: i = 7 gives "2007" and i = 42 gives "2042", so the years
		// 2000 to 2099 are listed.
		for (int i = 0; i < 100; i++) {
			year.add(i >= 10 ? "20" + i : "200" + i);
		}

		month_pv.setData(months);
		day_pv.setData(days);
		year_pv.setData(year);

		// Selections are list indexes. Day and month are 1-based, so one is subtracted; the year
		// index is the year minus 2000, matching the list above.
		day_pv.setSelected(Integer.parseInt(d) - 1);
		month_pv.setSelected(Integer.parseInt(m) - 1);
		year_pv.setSelected(Integer.parseInt(y) - 2000);
		addlistener();
		
	}

	/**
	 * Wires the three pickers, the date popup, back and submit; onCreate calls it once, after the
	 * pickers have their data.
	 */
	public void addlistener() {
		// 滚动监听
		month_pv.setOnSelectListener(new MonPickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				m = text;
				mCalendar.set(Calendar.MONTH, Integer.parseInt(text) - 1);
				days.clear();
				// Rebuilds the day list in place, so day_pv sees the new length through the
				// same list object; getLastDay reads the leap year from mCalendar, which must
				// already hold the chosen year.
				for (int i = 1; i <= getLastDay(Integer.parseInt(text)); i++) {
					days.add(i >= 10 ? i + "" : "0" + i);
				}
				// A chosen day past the new month's end moves to its last day.
				if (Integer.parseInt(d) > days.size()) {
					d = days.get(days.size() - 1);
				}
				// Posting defers the reselect until the current selection callback has returned on
				// the main thread, so day_pv redraws from the rebuilt list first.
				Handler handler = new Handler();
				handler.post(new Runnable() {

					@Override
					public void run() {

						day_pv.invalidate();
						// Reselects the chosen day d, which lies within the new month.
						day_pv.setSelected(Integer.parseInt(d) - 1);

					}
				});

			}

		});

		day_pv.setOnSelectListener(new MonPickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				d = text;

			}
		});

		year_pv.setOnSelectListener(new MonPickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				y = text;

				// A year change can move February between 28 and 29 days, so the day list is
				// rebuilt from the calendar's current month and d is clamped as in the month
				// listener.
				mCalendar.set(Calendar.YEAR, Integer.parseInt(text));
				mCalendar.set(Calendar.MONTH, mCalendar.get(Calendar.MONTH));
				days.clear();
				for (int i = 1; i <= getLastDay(mCalendar.get(Calendar.MONTH) + 1); i++) {
					days.add(i >= 10 ? i + "" : "0" + i);
				}
				if (Integer.parseInt(d) > days.size()) {
					d = days.get(days.size() - 1);
				}

				Handler handler = new Handler();
				handler.post(new Runnable() {

					@Override
					public void run() {

						day_pv.invalidate();
						day_pv.setSelected(Integer.parseInt(d) - 1);
						// month_pv is reselected from m so its shown position matches the stored
						// month.
						month_pv.setSelected(Integer.parseInt(m) - 1);
					}
				});

			}
		});

		// Hides the soft keyboard and opens the date popup; the date is meant to come from the
		// pickers.
		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				if (mPopupWindowDialog2 != null) {
					mPopupWindowDialog2.showAtLocation(
							(View) findViewById(R.id.back), Gravity.TOP, 0,
							0);
				}
			}
		});
		

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 使用时间回调日期，显示时间
				time.setText(y + "-" + m + "-" + d);

				if (mPopupWindowDialog2 != null
						&& mPopupWindowDialog2.isShowing()) {
					mPopupWindowDialog2.dismiss();

				}

			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();//结束当前的activity的生命周期
			}
		});
		
		// Checks the trimmed fields in a fixed order: empty phone, phone format via
		// Tools.isMobileNO, name, QQ, then date. The first failure shows a toast, and only a fully
		// valid form reaches apply_activity.
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				phone_text = phone.getText().toString().trim();
				name_text = name.getText().toString().trim();
				time_text = time.getText().toString().trim();
				qq_text = qq.getText().toString().trim();
				if(phone_text.equals("")||phone_text==null){
					Toast.makeText(getApplicationContext(), "号码不能为空",Toast.LENGTH_SHORT).show();
				}else{
					if(!Tools.isMobileNO(phone_text)){
						Toast.makeText(getApplicationContext(), "无效号码",Toast.LENGTH_SHORT).show();
					}else{
						if(name_text.equals("")||name_text==null){
							Toast.makeText(getApplicationContext(), "姓名不能为空",Toast.LENGTH_SHORT).show();
						}else{
							if(qq_text.equals("")||qq_text==null){
								Toast.makeText(getApplicationContext(), "QQ不能为空",Toast.LENGTH_SHORT).show();
							}else{
								if(time_text.equals("")||time_text==null){
									Toast.makeText(getApplicationContext(), "时间不能为空",Toast.LENGTH_SHORT).show();
								}else{
									apply_activity();
								}
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Sends the five form fields as POST parameters. The stored session id goes into the path as a
	 * ;jsessionid= parameter and is empty before any id has been saved.
	 */
	public void apply_activity(){
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("act_id", act_id);
		params.put("tel",phone_text);
		params.put("name",name_text);
		params.put("qq", qq_text);
		params.put("apply_time", time_text);
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url + "/appAction_apply_activity.action;jsessionid="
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

						try {
							// getString throws when the reply has no jsessionid key, so such a
							// reply lands in the JSONException branch before resultcode is read.
							JSONObject o = new JSONObject(str);
							String js = sp.getString("jsessionid", "");
							String js2 = o.getString("jsessionid");
							// A missing or changed session id stores the new id, and the resultcode
							// is checked all the same.
							if(js.equals("") || !js.equals(js2)){
								editor.putString("jsessionid", js2);// 存储SESSIONID
								editor.commit();
							}
							// 200 means success: the user's activity list opens and this screen
							// finishes. 100 shows the server's error_msg; any other code shows
							// nothing.
							if (o.getInt("resultcode") == 200) {
								Toast.makeText(getApplicationContext(), "操作成功",
										Toast.LENGTH_SHORT).show();
								
								Intent intent = new Intent();
								intent.setClass(Activity_signupActivity.this, Mine_myactivityActivity.class);
								startActivity(intent);
								finish();
								
							} else if (o.getInt("resultcode") == 100) {
								Toast.makeText(getApplicationContext(),
										o.getString("error_msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Replies that are not JSON or lack a key show the config's nomsg
							// text.
							Toast.makeText(getApplicationContext(),
									activity_config.nomsg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// Only a non-null throwable shows the nointent toast.
						if (t != null) {
							Toast.makeText(getApplicationContext(),
									activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}

				});
	}
	
	// 获取天数
		private int getLastDay(int month) {
			// month is 1-based. Outside February, months before August give odd = 31 and even =
			// 30, and from August on even months have 31, so 7 gives 31, 8 gives 31 and 9 gives
			// 30.
			int result;

			if (month == 2) {
				if (isLeapYear()) {
					result = 29;
				} else {
					result = 28;
				}
			} else if (month < 8) {
				if (month % 2 == 0) {
					result = 30;
				} else {
					result = 31;
				}
			} else {
				if (month % 2 == 0) {
					result = 31;
				} else {
					result = 30;
				}
			}

			return result;
		}

		// 判断是否是闰年
		private boolean isLeapYear() {
			// Uses mCalendar's year, so a listener must set the year before asking for February's
			// length. A year divisible by 4 is a leap year unless it is divisible by 100 and not
			// by 400.
			int year = mCalendar.get(Calendar.YEAR);
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				Log.e("判断结果", year + "是闰年");
				return true;
			} else {
				Log.e("判断结果", year + "不是闰年");
				return false;
			}
		}

		


	/**
	 * Rebuilds an Activity_config by Java deserialization from a Base64 string stored under
	 * "oAuth_1" in the "base64" preferences. A read failure is printed and null is returned.
	 */
	public Activity_config read_activity_config() {
		Activity_config activity_config = null;// 序列化对象
		SharedPreferences sp = getSharedPreferences("base64",
				Context.MODE_PRIVATE);
		String productBase64 = sp.getString("oAuth_1", "");
		// 读取字节
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
		// 封装到字节流
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		// 再次封装
		try {
			ObjectInputStream bis = new ObjectInputStream(bais);
			try {
				// 读取对象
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
