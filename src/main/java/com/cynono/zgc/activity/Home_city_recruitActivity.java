/*
 * Shows a paged list of city recruitment entries fetched by HTTP POST, with pull-to-refresh, a
 * load-more label, a popup menu that switches the time filter or opens the publish screen, and a
 * select-all checkbox. onCreate wires the views, builds the popup, empties the list and calls
 * init. Each filter choice and each refresh resets the page and list before calling init, and
 * load-more advances the page first. On a 200 result the callback appends the page to the static
 * recruit list, resizes checkedStates and rebuilds the adapter. The stored session id travels in
 * the URL and is replaced whenever the server returns a different one, and loadFailed rolls back
 * the page on result code 100, a JSON error or a network failure.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.adapter.Home_city_recruitAdapter;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.JsonParser;
import com.cynono.zgc.customview.MyListView;
import com.cynono.zgc.customview.MyListView.OnRefreshListener;
import com.cynono.zgc.javabean.Recruit;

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

public class Home_city_recruitActivity extends Activity{

	ImageView back;
	MyListView listView;
	/**
	 * Holds every entry loaded so far across pages; it is replaced by a new empty list on refresh
	 * or filter change and only appended to by init.
	 */
	public static List<Recruit> recruit;
	Home_city_recruitAdapter adapter;
	ProgressDialog dialog;
	PopupWindow mPopupWindowDialog;
	PopupWindow mPopupWindowDialog2; 
	TextView more2;
	RelativeLayout rl;
	CheckBox checkboxall;
	/**
	 * One slot per entry in recruit, 1 for checked and 0 for unchecked, handed to the adapter; it
	 * is reallocated after each successful load, so earlier selections are cleared.
	 */
	public static int[] checkedStates;
	public SharedPreferences sp;
	public SharedPreferences.Editor editor=null;
	
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Home_city_recruitActivity ma;
	TextView title;
	TextView more;
	/**
	 * Total entry count reported by the server; compared with recruit.size() to decide whether
	 * load-more is offered.
	 */
	int count=0;
	/**
	 * 1-based page number sent as pageNum.
	 */
	int pagenum=1;
	/**
	 * Time filter sent as pageType: 0 all, 1 three days, 2 one week, 3 one month, as set by the
	 * popup handlers.
	 */
	int pageType=0;
	Intent intent;

	TextView allactivity;
	TextView threedayactivity;
	TextView oneweekactivity;
	TextView onemonthactivity;
	
	LayoutInflater inflater;
	TextView dialog_more;
	TextView d_title;
	TextView choice;
	TextView createactivity;
	
	Activity_config activity_config = new Activity_config();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_city_recruit);
		ma=this;
		activity_config = new Activity_config();
		// When the fresh config has no url, the config is instead read back from preferences by
		// read_activity_config.
		if (activity_config.url == null) {
			activity_config = read_activity_config();
		}
		
		sp = getSharedPreferences("Data", MODE_PRIVATE);
		editor=sp.edit();
		
		more=(TextView) findViewById(R.id.more);
		more2=(TextView) findViewById(R.id.more2);
		back=(ImageView) findViewById(R.id.back);
		rl=(RelativeLayout) findViewById(R.id.rl);
		checkboxall=(CheckBox) findViewById(R.id.checkboxall);
		listView=(MyListView) findViewById(R.id.recruitlist);
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from page 1 with an empty list but keeps the current pageType
				// filter.
				count=0;
				pagenum=1;
				recruit=new ArrayList<Recruit>();
				init();
			}
		});
		
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);		
		View popupWindow_view = inflater.inflate(R.layout.activity_more_dialog, null);
		 dialog_more=(TextView) popupWindow_view.findViewById(R.id.dialog_more);	
		d_title=(TextView) popupWindow_view.findViewById(R.id.d_title);
		d_title.setText("同城招聘");
		choice=(TextView) popupWindow_view.findViewById(R.id.choice);
		choice.setText("筛选");
		createactivity=(TextView) popupWindow_view.findViewById(R.id.createactivity);
		createactivity.setText("发布招聘");
		allactivity=(TextView) popupWindow_view.findViewById(R.id.allactivity);
		threedayactivity=(TextView) popupWindow_view.findViewById(R.id.threedayactivity);
		oneweekactivity=(TextView) popupWindow_view.findViewById(R.id.oneweekactivity);
		onemonthactivity=(TextView) popupWindow_view.findViewById(R.id.onemonthactivity);
	
		// The popup fills the screen and is focusable; giving it a background drawable lets the
		// outside touch and the back key dismiss it.
		mPopupWindowDialog= new PopupWindow(popupWindow_view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupWindowDialog.setFocusable(true);
		mPopupWindowDialog.update();
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
		mPopupWindowDialog.setOutsideTouchable(true);
		
		dialog = new ProgressDialog(this);
		recruit=new ArrayList<Recruit>();
		// Starts empty, so select-all does nothing until the first page arrives.
		checkedStates=new int[0];
		init();
		addlistener();
	}
	
	 @Override
		protected void onResume() {
	    	super.onResume();
	    	// Copies the stored country and coordinates into static config fields each time the
	    	// screen resumes; missing coordinates default to 0, and a stored non-numeric value
	    	// would make parseDouble throw.
	    	Activity_config.country_id=sp.getString("country_id","");
	    	Activity_config.lat=(Double.parseDouble(sp.getString("lat","0")));
	    	Activity_config.log=(Double.parseDouble(sp.getString("log", "0")));

	    }
	
	public void addlistener(){
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();	
				
			}
		});
		rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(Home_city_recruitActivity.this, Recruit_candidatesActivity.class);
				startActivity(intent);
			}
		});

	
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	            // Hides the soft keyboard before the full-screen popup covers the window.
	            if (imm.isActive()){
	                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
	            }
	            if(mPopupWindowDialog != null)
	    		{
			    	mPopupWindowDialog.showAtLocation((View) findViewById(R.id.more),Gravity.TOP,0,0);
	    		}
			}
		});	   		
		// Returns the popup to its main menu (filter and publish shown, time options hidden) and
		// closes it.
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
				if( mPopupWindowDialog!= null && mPopupWindowDialog.isShowing()){
					mPopupWindowDialog.dismiss();
				}			
			}
		});		
		createactivity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(Home_city_recruitActivity.this, "发布招聘", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.setClass(Home_city_recruitActivity.this, Recruit_publishActivity.class);
				startActivity(intent);
				if( mPopupWindowDialog!= null && mPopupWindowDialog.isShowing()){
					mPopupWindowDialog.dismiss();
				}			
			}
		});
		// Switches the popup into filter mode in place, swapping the two menu items for the four
		// time options without dismissing.
		choice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(Home_city_recruitActivity.this, "筛选", Toast.LENGTH_SHORT).show();
				dialog_more.setText("筛选");
				choice.setVisibility(View.GONE);
				createactivity.setVisibility(View.GONE);
				threedayactivity.setVisibility(View.VISIBLE);
				allactivity.setVisibility(View.VISIBLE);
				oneweekactivity.setVisibility(View.VISIBLE);
				onemonthactivity.setVisibility(View.VISIBLE);
				
			}
		});
		// Each time option follows the same steps: set the label, clear the list, go back to page
		// 1, set pageType, reload, then restore the main menu and dismiss. For example, three days
		// sends pageType 1 and pageNum 1.
		allactivity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(Home_city_recruitActivity.this, "全部", Toast.LENGTH_SHORT).show();
				dialog_more.setText("更多");
				more.setText("更多");
				recruit=new ArrayList<Recruit>();
				count=0;
				pagenum=1;
				pageType=0;
				init();
				
				choice.setVisibility(View.VISIBLE);
				createactivity.setVisibility(View.VISIBLE);
				threedayactivity.setVisibility(View.GONE);
				allactivity.setVisibility(View.GONE);
				oneweekactivity.setVisibility(View.GONE);
				onemonthactivity.setVisibility(View.GONE);
				
				if( mPopupWindowDialog!= null && mPopupWindowDialog.isShowing()){
					mPopupWindowDialog.dismiss();
				}		
			}
		});
		threedayactivity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(Home_city_recruitActivity.this, "三天内", Toast.LENGTH_SHORT).show();
				dialog_more.setText("更多");
				more.setText("三天内");
				recruit=new ArrayList<Recruit>();
				count=0;
				pagenum=1;
				pageType=1;
				init();
				
				choice.setVisibility(View.VISIBLE);
				createactivity.setVisibility(View.VISIBLE);
				threedayactivity.setVisibility(View.GONE);
				allactivity.setVisibility(View.GONE);
				oneweekactivity.setVisibility(View.GONE);
				onemonthactivity.setVisibility(View.GONE);
				
				if( mPopupWindowDialog!= null && mPopupWindowDialog.isShowing()){
					mPopupWindowDialog.dismiss();
				}		
			}
		});
		oneweekactivity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(Home_city_recruitActivity.this, "一个周内", Toast.LENGTH_SHORT).show();
				dialog_more.setText("更多");
				more.setText("一个周内");
				recruit=new ArrayList<Recruit>();
				count=0;
				pagenum=1;
				pageType=2;
				init();
				
				choice.setVisibility(View.VISIBLE);
				createactivity.setVisibility(View.VISIBLE);
				threedayactivity.setVisibility(View.GONE);
				allactivity.setVisibility(View.GONE);
				oneweekactivity.setVisibility(View.GONE);
				onemonthactivity.setVisibility(View.GONE);
				
				if( mPopupWindowDialog!= null && mPopupWindowDialog.isShowing()){
					mPopupWindowDialog.dismiss();
				}		
			}
		});
		onemonthactivity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(Home_city_recruitActivity.this, "一个月内", Toast.LENGTH_SHORT).show();
				dialog_more.setText("更多");
				more.setText("一个月内");
				recruit=new ArrayList<Recruit>();
				count=0;
				pagenum=1;
				pageType=3;
				init();
				
				choice.setVisibility(View.VISIBLE);
				createactivity.setVisibility(View.VISIBLE);
				threedayactivity.setVisibility(View.GONE);
				allactivity.setVisibility(View.GONE);
				oneweekactivity.setVisibility(View.GONE);
				onemonthactivity.setVisibility(View.GONE);
				
				if( mPopupWindowDialog!= null && mPopupWindowDialog.isShowing()){
					mPopupWindowDialog.dismiss();
				}		
			}
		});
		
		// Marks every loaded entry as 1 or 0 and rebuilds the adapter on the same array so every
		// row redraws with the new state.
		checkboxall.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					// checkedStates starts empty and is sized to the list after each load.
					for(int i=0;i<checkedStates.length;i++){
						checkedStates[i]=1;
					}
				}else{
					for(int i=0;i<checkedStates.length;i++){
						checkedStates[i]=0;
					}
				}
				adapter=new Home_city_recruitAdapter(Home_city_recruitActivity.this, recruit,checkedStates);
				listView.setAdapter(adapter);
			}
		});
		more2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The label shows loading until a 200 result rewrites it or loadFailed puts back
				// the remaining count.
				more2.setText("正在加载。。。");
				// Advances to the next page and appends its results to the current list. count and
				// pageType stay unchanged; a failed load takes the page back.
				pagenum++;
				init();		
			}
		});
	}
	
	//初始化

	public void init(){
		// Sends the stored province and city ids together with the current filter and page number
		// as string form parameters.
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("province_id",sp.getString("province_id", ""));
		params.put("city_id",sp.getString("city_id", ""));
		params.put("pageType",pageType+"");
		params.put("pageNum",pagenum+"");
		fh.configTimeout(activity_config.time_out);
		// The stored session id is appended as a path parameter, and it is empty before the first
		// response.
		fh.post(activity_config.url	+ "/appAction_city_recruit.action;jsessionid="+sp.getString("jsessionid","") ,params, new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(Object result) {
						super.onSuccess(result);
						String response = result.toString();
						Log.i("result","返回结果："+response);
						try {		
							JSONObject json = new JSONObject(response);	
							String sessionid_local = sp.getString("jsessionid","");
							// getString throws when the key is absent, so a response without
							// jsessionid ends in the JSONException branch and loads nothing.
							String sessionid_server = json.getString("jsessionid");
							// The first response, or any response whose session id differs from
							// the stored one, saves the new id and fills the list all the same.
							if (sessionid_local.equals("") || !sessionid_local.equals(sessionid_server)) {
								editor.putString("jsessionid", sessionid_server);
								editor.commit();
							}
							if(json.getInt("resultcode")==200){
								// The new page is appended rather than replacing the list, so the
								// adapter always shows pages 1 through pagenum.
								List<Recruit> page=JsonParser.ParserRecruitList(json.getString("rec_list"));
								for(int j=0;j<page.size();j++){
									recruit.add(page.get(j));
								}
								// Sized to the whole list after appending, so the select-all loop
								// covers every row.
								checkedStates=new int[recruit.size()];
								adapter=new Home_city_recruitAdapter(Home_city_recruitActivity.this, recruit,checkedStates);
								listView.setAdapter(adapter);
								count=json.getInt("count");
								// Example: count 25 with 10 entries loaded shows 15 remaining;
								// once 25 are loaded the label is hidden.
								if(count>recruit.size()){
									more2.setVisibility(View.VISIBLE);
									more2.setText("点击更多("+(count-recruit.size())+")");
								}else{
									more2.setVisibility(View.GONE);
								}
								// The pull-to-refresh header is closed here on a 200 result, and by
								// loadFailed on the other paths.
								listView.onRefreshComplete();	
							}else if(json.getInt("resultcode")==100){
								Toast.makeText(Home_city_recruitActivity.this, json.getString("error_msg"), Toast.LENGTH_SHORT).show();
								loadFailed();
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing key shows the generic no-message text
							// and rolls back like a failure.
							Toast.makeText(Home_city_recruitActivity.this, activity_config.nomsg,Toast.LENGTH_SHORT).show();
							loadFailed();
						}
					}
					@Override
					public void onFailure(Throwable t, String strMsg) {  
				// The network toast appears only when a throwable is given, but the rollback runs
				// in both cases.
				if (t != null) {
					Toast.makeText(Home_city_recruitActivity.this, activity_config.nointent, Toast.LENGTH_SHORT).show();
				}						
				loadFailed();
				super.onFailure(t, strMsg);
			}					
		});
	}
	
	/**
	 * A page that did not come: the refresh ends, and the page number and the load-more label go
	 * back.
	 */
	private void loadFailed() {
		// Closes the pull-to-refresh header on every failure path so it does not stay open.
		// Example: if page 3 fails, pagenum drops back to 2 so the next load-more asks for page 3
		// again; a failed refresh leaves pagenum at 0, so the next load-more requests page 1.
		listView.onRefreshComplete();
		pagenum--;
		// Restores the load-more text using the last known count and current list size, undoing
		// the loading text set by the click.
		more2.setText("点击更多(" + (count - recruit.size()) + ")");
	}

	/**
	 * Reads a Base64 string from the base64 preferences under oAuth_1, decodes it and deserializes
	 * an Activity_config with Java serialization. On a missing class, a corrupt stream or any
	 * IOException it prints the stack trace and returns null.
	 */
	public Activity_config read_activity_config() {
		Activity_config activity_config = null;
		SharedPreferences sp = getSharedPreferences("base64", MODE_PRIVATE);
		String productBase64 = sp.getString("oAuth_1", "");
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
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
