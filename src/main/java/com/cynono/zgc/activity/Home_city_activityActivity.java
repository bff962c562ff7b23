/*
 * Hosts two tabs, one for ongoing and one for ended activities, with a full-screen popup menu that
 * offers activity creation and a time-range filter. Picking a filter resets the static paging
 * state of whichever tab is shown and calls init. init posts the province, city, state and
 * pageType to the server, then fills that tab's static list, adapter and remaining-count button
 * from the reply. The session id returned by the server is kept in the "Data" preferences and
 * appended to the next request URL. Server settings come from a fresh Activity_config, or, when
 * its url is null, from a serialized copy stored in preferences.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.adapter.ActivityAdapter;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.JsonParser;
import com.cynono.zgc.javabean.Activity_;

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
 * 主页---同城活动
 */
public class Home_city_activityActivity extends TabActivity {
	/**
	 * Set to the most recently created instance in onCreate, and never cleared here.
	 */
	public static Home_city_activityActivity ma;
	
	/**
	 * Replaced in onCreate, so this first instance is only used until then.
	 */
	Activity_config activity_config=new Activity_config();
	public static Context mContext = null;
	/**
	 * Both are static and assigned in onCreate, so init depends on onCreate having run first; init
	 * reads province_id, city_id and jsessionid from them.
	 */
	public static SharedPreferences sp;
	public static SharedPreferences.Editor editor=null;
	ProgressDialog dialog;
	private long mExitTime;
	public static String store_id;
	String classfy;
	TextView title;
	/**
	 * Static title-bar button; init overwrites its text with the label of the filter that just
	 * loaded.
	 */
	public static TextView more;
	ImageView back;
	Intent intent;
	public TabHost tab_host;
	private View tabrun,tabstop;
	/**
	 * Filter code "0" to "3" kept across screens because it is static; the back button resets it
	 * to "0" so a later visit starts unfiltered.
	 */
	public static String pageType="0";
	/**
	 * Indexed by the filter code, so "2" shows "一周内"; index 0 shows "更多" for the unfiltered list.
	 */
	String[] timeFilterLabels;

	/**
	 * Views inside the popup: choice and createactivity make up the main menu, and the other four
	 * make up the filter submenu, and the handlers switch which group is visible.
	 */
	TextView dialog_more, choice, createactivity, allactivity, threedayactivity, oneweekactivity, onemonthactivity;
	LayoutInflater inflater;
	PopupWindow mPopupWindowDialog;
	PopupWindow mPopupWindowDialog2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timeFilterLabels=new String[]{"更多","三天内", "一周内", "一个月内"};
		ma=this;
		// A url of null means the new config carries no server address, so the stored copy is used
		// instead; that copy may be null if reading fails.
		activity_config=new Activity_config();
		if(activity_config.url==null){
			activity_config=read_activity_config();
		}
		setContentView(R.layout.home_city_activity);
		sp=getSharedPreferences("Data",MODE_PRIVATE);
		editor=sp.edit();
		intent=getIntent();
		title=(TextView)findViewById(R.id.title);
		more=(TextView)findViewById(R.id.more);
		back=(ImageView)findViewById(R.id.back);
		store_id=intent.getStringExtra("store_id");
		classfy=intent.getStringExtra("classfy");
		title.setText(classfy);
		// Expects a "classfy" extra; the more button appears only when it equals the city-activity
		// label.
		if(classfy.equals("同城活动")){
			more.setVisibility(View.VISIBLE);
		}
		
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_more_dialog, null);
		dialog_more = (TextView) view.findViewById(R.id.dialog_more);

		choice = (TextView) view.findViewById(R.id.choice);
		choice.setText("筛选");
		createactivity = (TextView) view.findViewById(R.id.createactivity);
		createactivity.setText("创建活动");
		allactivity = (TextView) view.findViewById(R.id.allactivity);
		threedayactivity = (TextView) view.findViewById(R.id.threedayactivity);
		oneweekactivity = (TextView) view.findViewById(R.id.oneweekactivity);
		onemonthactivity = (TextView) view.findViewById(R.id.onemonthactivity);

		// The popup covers the whole window; it is focusable and has a background drawable, and
		// with outside touch enabled a tap outside it can dismiss it.
		mPopupWindowDialog = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindowDialog.setFocusable(true);
		mPopupWindowDialog.update();

		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopupWindowDialog.setOutsideTouchable(true);
		
		dialog=new ProgressDialog(this);
		
		// Runs after all views, including those inside the popup, have been found, because it
		// attaches listeners to them.
		addlistener();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		/*------------tabHost-----------*/
		tab_host=getTabHost();
		initialTabHost();
		/*------------tabHost-----------*/
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * @method 初始化选项卡
	 */
	@SuppressLint("NewApi")
	private void initialTabHost() {
		// Tab 0 is the ongoing list and tab 1 the ended list; the filter handlers rely on this
		// order to map getCurrentTab() to state "0" or "1".
		Intent runIntent = new Intent(this, Activity_runActivity.class);
		Intent stopIntent = new Intent(this, Activity_stopActivity.class);
		/*---------选项卡1---------*/
		tabrun = LayoutInflater.from(this).inflate(R.layout.activitytab_run, null);
		tab_host.addTab(tab_host.newTabSpec("进行中").setIndicator(tabrun).setContent(runIntent));
		/*---------选项卡2---------*/
		tabstop = LayoutInflater.from(this).inflate(R.layout.activitytab_stop, null);
		tab_host.addTab(tab_host.newTabSpec("已结束").setIndicator(tabstop).setContent(stopIntent));
	}
	
	public void addlistener(){
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pageType="0";
				finish();
			}
		});

		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
				// Hides the soft keyboard before the popup opens so it does not cover the menu.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏当前的虚拟键盘
				}
				if (mPopupWindowDialog != null) {
					mPopupWindowDialog.showAtLocation((View) findViewById(R.id.more), Gravity.TOP, 0, 0);
				}
			}
		});

		// Tapping the header returns the popup to its main menu and closes it, which leaves it
		// ready for the next time it is opened.
		dialog_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_more.setText("更多");
				choice.setVisibility(View.VISIBLE);
				createactivity.setVisibility(View.VISIBLE);
				threedayactivity.setVisibility(View.GONE);
				allactivity.setVisibility(View.GONE);
				oneweekactivity.setVisibility(View.GONE);
				onemonthactivity.setVisibility(View.GONE);
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});

		createactivity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "创建活动", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), Activity_createActivity.class);
                startActivity(intent);
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});

		// Switches to the filter submenu and keeps the popup open so a range can be picked.
		choice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "筛选", Toast.LENGTH_SHORT).show();
				dialog_more.setText("筛选");
				choice.setVisibility(View.GONE);
				createactivity.setVisibility(View.GONE);
				threedayactivity.setVisibility(View.VISIBLE);
				allactivity.setVisibility(View.VISIBLE);
				oneweekactivity.setVisibility(View.VISIBLE);
				onemonthactivity.setVisibility(View.VISIBLE);
			}
		});
		// Selects all activities with code "0": the current tab's count, page number and list are
		// reset, so the reply starts a new first page instead of adding to old rows; for example,
		// on tab 1 this calls init("1", "0").
		allactivity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "全部", Toast.LENGTH_SHORT).show();
				dialog_more.setText("更多");
				pageType="0";
				int index=tab_host.getCurrentTab();
				if(index==0){
					Activity_runActivity.count=0;
					Activity_runActivity.pagenum=1;
					Activity_runActivity.infoBeans=new ArrayList<Activity_>();
					init("0", "0");
				}else{
					Activity_stopActivity.count=0;
					Activity_stopActivity.pagenum=1;
					Activity_stopActivity.infoBeans=new ArrayList<Activity_>();
					init("1", "0");
				}
				choice.setVisibility(View.VISIBLE);
				createactivity.setVisibility(View.VISIBLE);
				threedayactivity.setVisibility(View.GONE);
				allactivity.setVisibility(View.GONE);
				oneweekactivity.setVisibility(View.GONE);
				onemonthactivity.setVisibility(View.GONE);
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		// Same flow as the all-activities handler, with filter code "1" for the last three days.
		threedayactivity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "三天内", Toast.LENGTH_SHORT).show();
				dialog_more.setText("更多");
				pageType="1";
				int index=tab_host.getCurrentTab();
				if(index==0){
					Activity_runActivity.count=0;
					Activity_runActivity.pagenum=1;
					Activity_runActivity.infoBeans=new ArrayList<Activity_>();
					init("0", "1");
				}else{
					Activity_stopActivity.count=0;
					Activity_stopActivity.pagenum=1;
					Activity_stopActivity.infoBeans=new ArrayList<Activity_>();
					init("1", "1");
				}
				choice.setVisibility(View.VISIBLE);
				createactivity.setVisibility(View.VISIBLE);
				threedayactivity.setVisibility(View.GONE);
				allactivity.setVisibility(View.GONE);
				oneweekactivity.setVisibility(View.GONE);
				onemonthactivity.setVisibility(View.GONE);
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		// Same flow with filter code "2" for one week.
		oneweekactivity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "一个周内", Toast.LENGTH_SHORT).show();
				dialog_more.setText("更多");
				pageType="2";
				int index=tab_host.getCurrentTab();
				if(index==0){
					Activity_runActivity.count=0;
					Activity_runActivity.pagenum=1;
					Activity_runActivity.infoBeans=new ArrayList<Activity_>();
					init("0", "2");
				}else{
					Activity_stopActivity.count=0;
					Activity_stopActivity.pagenum=1;
					Activity_stopActivity.infoBeans=new ArrayList<Activity_>();
					init("1", "2");
				}
				choice.setVisibility(View.VISIBLE);
				createactivity.setVisibility(View.VISIBLE);
				threedayactivity.setVisibility(View.GONE);
				allactivity.setVisibility(View.GONE);
				oneweekactivity.setVisibility(View.GONE);
				onemonthactivity.setVisibility(View.GONE);
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		// Same flow with filter code "3" for one month.
		onemonthactivity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "一个月内", Toast.LENGTH_SHORT).show();
				dialog_more.setText("更多");
				pageType="3";
				int index=tab_host.getCurrentTab();
				if(index==0){
					Activity_runActivity.count=0;
					Activity_runActivity.pagenum=1;
					Activity_runActivity.infoBeans=new ArrayList<Activity_>();
					init("0", "3");
				}else{
					Activity_stopActivity.count=0;
					Activity_stopActivity.pagenum=1;
					Activity_stopActivity.infoBeans=new ArrayList<Activity_>();
					init("1", "3");
				}
				choice.setVisibility(View.VISIBLE);
				createactivity.setVisibility(View.VISIBLE);
				threedayactivity.setVisibility(View.GONE);
				allactivity.setVisibility(View.GONE);
				oneweekactivity.setVisibility(View.GONE);
				onemonthactivity.setVisibility(View.GONE);
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
	}
	/**
	 * state picks the tab, "0" for ongoing and anything else for ended; this pageType parameter
	 * hides the static field of the same name, and callers pass "0" to "3" because the value
	 * indexes timeFilterLabels.
	 */
	public void init(String state,String pageType){
		FinalHttp fh=new FinalHttp();
		AjaxParams params=new AjaxParams();
		params.put("province_id", sp.getString("province_id", ""));
		params.put("city_id", sp.getString("city_id", ""));
		params.put("pageType", pageType);
		params.put("state", state);
		// Timeout and base URL come from the config chosen in onCreate.
		fh.configTimeout(activity_config.time_out);
		// The stored session id is added as a ;jsessionid= path parameter; before the first reply
		// it is empty.
		fh.post(activity_config.url+"/appAction_city_activity.action;jsessionid="+sp.getString("jsessionid", ""), params, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				
			}
			
			@Override
			@SuppressLint("NewApi")
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String result=t.toString();
				Log.i("result", "返回结果："+result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String local_jsessionid = sp.getString("jsessionid", "");
					String jsessionid = jsonObject.getString("jsessionid");
					// A new or changed session id is saved, and the data is applied all the same.
					if(local_jsessionid.equals("")||!local_jsessionid.equals(jsessionid)){
						editor.putString("jsessionid", jsessionid);
						editor.commit();
					}
						// Code 200 applies the list, code 100 shows the server's error text, and
						// any other code is ignored.
						int resultcode = jsonObject.getInt("resultcode");
						if (resultcode == 200) {
							// Label taken from the requested filter; for example, "3" gives
							// "一个月内".
							more.setText(timeFilterLabels[Integer.parseInt(pageType)]);
							
							// Parsed rows are appended to the chosen tab's static list; the
							// handlers clear that list first, so here it holds only this reply.
							List<Activity_> infoBeans2=JsonParser.ParserActivityList(jsonObject.getString("act_list"));
							for(int i=0;i<infoBeans2.size();i++){
								if(state.equals("0")){
									Activity_runActivity.infoBeans.add(infoBeans2.get(i));
								}else{
									Activity_stopActivity.infoBeans.add(infoBeans2.get(i));
								}
							}
							if(state.equals("0")){
								// The adapter is rebuilt on every reply rather than notified, so
								// the tab's list view always gets the current list.
								Activity_runActivity.adapter=new ActivityAdapter(Activity_runActivity.ma,Activity_runActivity.infoBeans,"Activity_runActivity");
								Activity_runActivity.listView.setAdapter(Activity_runActivity.adapter);
								// count is the server's total; for example, with count 25 and 10
								// rows loaded the tab's button reads "点击更多(15)", and it is hidden
								// when nothing remains.
								Activity_runActivity.count=jsonObject.getInt("count");
								if(Activity_runActivity.count>Activity_runActivity.infoBeans.size()){
									Activity_runActivity.more.setVisibility(View.VISIBLE);
									Activity_runActivity.more.setText("点击更多("+(Activity_runActivity.count-Activity_runActivity.infoBeans.size())+")");// 更新数量
								}else{
									Activity_runActivity.more.setVisibility(View.GONE);
								}
							}else{
								Activity_stopActivity.adapter=new ActivityAdapter(Activity_stopActivity.ma,Activity_stopActivity.infoBeans,"Activity_stopActivity");
								Activity_stopActivity.listView.setAdapter(Activity_stopActivity.adapter);
								Activity_stopActivity.count=jsonObject.getInt("count");
								
								if(Activity_stopActivity.count>Activity_stopActivity.infoBeans.size()){
									Activity_stopActivity. more.setVisibility(View.VISIBLE);
									Activity_stopActivity.more.setText("点击更多("+(Activity_stopActivity.count-Activity_stopActivity.infoBeans.size())+")");// 更新数量
								}else{
									Activity_stopActivity.more.setVisibility(View.GONE);
								}
							}
						}else{
							if (resultcode == 100) {
								Toast.makeText(getApplicationContext(), jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
							}
						}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				// The network-error toast appears only when a throwable is given; super is still
				// called in every case.
				if (t != null) {
					Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT).show();
				}
				super.onFailure(t, strMsg);
			}
		});
	}
	/**
	 * Reads the "oAuth_1" string from the "base64" preferences, Base64-decodes it and deserializes
	 * it with Java object streams; every failure is printed and leaves the result null. When
	 * nothing is stored, the decoded bytes are empty, so the ObjectInputStream constructor finds
	 * no stream header and the IOException path returns null.
	 */
	public Activity_config read_activity_config(){
		Activity_config activity_config = null;
		SharedPreferences sharedPreferences = this.getSharedPreferences("base64", MODE_PRIVATE);
		String productBase64 = sharedPreferences.getString("oAuth_1", "");  

		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());    //解码
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		try {
			ObjectInputStream bis = new ObjectInputStream(bais);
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
