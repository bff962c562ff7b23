/*
 * Shows a paged, searchable list of stores for the category named in the starting intent, plus a
 * popup with the region administrator's contact details. Region ids, coordinates and the session
 * id are read from the "Data" SharedPreferences, and each request carries that session id in its
 * URL; a different id in the reply replaces the stored one. Pull-to-refresh and search reset
 * paging and fetch page 1, while the more button fetches the next page, which is appended to
 * nearstore; loadFailed steps the page number back when a page fails. Tapping the entry button
 * shows the popup and fetches the admin details into it, and tapping the phone number there places
 * a call. The server address and timeout come from an Activity_config, which is read from a stored
 * Base64 serialized copy when a new instance has no URL.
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
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynono.city_concessions.R;
import com.cynono.zgc.adapter.Market_sellAdapter;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.JsonParser;
import com.cynono.zgc.customview.MyListView;
import com.cynono.zgc.customview.MyListView.OnRefreshListener;
import com.cynono.zgc.javabean.Store;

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

public class Home_city_sellActivity extends Activity {
	
	ImageView back;//返回按钮
	MyListView listView;
	Market_sellAdapter adapter;
	ProgressDialog dialog;
	
	Intent intent;
	String classfy;//二级分类
	TextView title;
	/**
	 * Holds every page loaded so far; each successful reply appends to it, and a refresh or a new
	 * search replaces it with an empty list.
	 */
	List<Store> nearstore=new ArrayList<Store>();
	
	int count=0;
	/**
	 * Page that init asks for next; it starts at 1 and is raised by the more button before each
	 * request.
	 */
	int pagenum=1;
	
	/**
	 * Set to the running instance in onCreate.
	 */
	public static Home_city_sellActivity ma;
	
	TextView sousuobutton;
	TextView more;
	EditText sousuoet;
	String keyword;//输入框内容
	
	Activity_config activity_config=new Activity_config();
	
	/**
	 * The "Data" preferences supply province, city and country ids, lat and log, and the session
	 * id; the editor writes back only the session id.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor = null;
	
	/**
	 * Built once in onCreate and reused on each tap, so its text views keep the last admin details
	 * until a new reply overwrites them.
	 */
	PopupWindow mPopupWindowDialog;
	LayoutInflater inflater;
	TextView market_name;
	TextView name;
	TextView phone;
	TextView introduce_content;
	
	TextView ruzhu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_city_sell);
		ma=this;
		activity_config=new Activity_config();
		// A new config without a URL is replaced by the copy stored in preferences, which may be
		// null if that copy cannot be read.
		if(activity_config.url==null){
			activity_config = read_activity_config();
		}
		sp = getSharedPreferences("Data", Context.MODE_PRIVATE);
		editor = sp.edit();
		sousuobutton=(TextView)findViewById(R.id.sousuobutton);
		more=(TextView)findViewById(R.id.more);
		sousuoet=(EditText)findViewById(R.id.sousuoet);
		back=(ImageView)findViewById(R.id.back);
		ruzhu=(TextView)findViewById(R.id.ruzhu);
		
		intent=getIntent();
		classfy=intent.getStringExtra("classfy");
		title=(TextView)findViewById(R.id.title);
		title.setText(classfy);
		listView=(MyListView)findViewById(R.id.selllist);
		// A pull resets paging and the list but keeps the last search keyword, so a refresh
		// repeats the current search from page 1.
		listView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				count=0;
		        pagenum=1;
		        nearstore=new ArrayList<Store>();
				init();
			}
		});
		
		inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		View view = inflater.inflate(R.layout.sell_ruzhu_dialog, null);
		market_name=(TextView)view.findViewById(R.id.market_name);
		name=(TextView)view.findViewById(R.id.name);
		phone=(TextView)view.findViewById(R.id.phone);
		introduce_content=(TextView)view.findViewById(R.id.introduce_content);
		
        // The popup fills the whole window and is focusable, so it takes input while shown.
        mPopupWindowDialog = new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        mPopupWindowDialog.setFocusable(true);
        mPopupWindowDialog.update();
        // A background drawable is set so that, with outside touch enabled, a touch outside the
        // content can dismiss the popup.
        mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindowDialog.setOutsideTouchable(true);
		
		
		
		dialog = new ProgressDialog(Home_city_sellActivity.this);
		addlistener();
		init();
		
	}
	
	protected void onResume() {
		super.onResume();
		// Copies the stored location into the shared config each time the screen returns; lat and
		// log default to "0", which parses to 0.0, but a stored non-numeric string would make
		// Double.parseDouble throw.
		Activity_config.country_id=sp.getString("country_id", "");
		Activity_config.lat=Double.parseDouble(sp.getString("lat", "0"));
		Activity_config.log=Double.parseDouble(sp.getString("log", "0"));
		//获取一次传递到activity_config
	};
	
	public void addlistener(){
		phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Dials whatever number find_admin last put in the phone view.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone.getText().toString().trim())); 
				startActivity(intent);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sousuobutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				keyword=sousuoet.getText().toString().trim();
				// An empty or all-space entry only shows a toast; no request is sent and the list
				// stays as it is.
				if(keyword.equals("")){
					Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
				}else {
					// A new search drops earlier pages so the results begin again at page 1.
					count=0;
			        pagenum=1;
			        nearstore=new ArrayList<Store>();
					init();
				}
			}
		});
		ruzhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so it does not cover the popup.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        if (imm.isActive()) {
		            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
		        }
		        if(mPopupWindowDialog!=null){
		        	mPopupWindowDialog.showAtLocation((View) findViewById(R.id.ruzhu),
							   Gravity.TOP, 0, 0);
		        }
		        // The popup opens at once and its fields are filled only when the admin reply
		        // arrives.
		        find_admin();
			}
		});
		
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				more.setText("正在加载。。。");
				// The page number goes up before the request is sent; the reply, or its failure,
				// sets the button text back.
				pagenum=pagenum+1;
				init();
			}
		});
		
	}
	
	
	/**
	 * Sends the current page request; the reply either appends rows and rebuilds the adapter, or
	 * calls loadFailed to undo the page step.
	 */
	public void init(){
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("province_id", sp.getString("province_id", ""));
		params.put("city_id", sp.getString("city_id", ""));
		params.put("country_id", sp.getString("country_id", ""));
		// The server receives lat as x and log as y, both as stored strings.
		params.put("x", sp.getString("lat", ""));
		params.put("y", sp.getString("log", ""));
		// For example, after two taps on more from a fresh list, pageNum is sent as "3".
		params.put("pageNum", ""+pagenum);
		params.put("keyWord", keyword);
		fh.configTimeout(activity_config.time_out);
		// The session id is appended to the action path as a ";jsessionid=" path parameter.
		fh.post(activity_config.url+"/appAction_city_store.action;jsessionid="+sp.getString("jsessionid", ""), params,
				new AjaxCallBack<Object>() {
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@SuppressLint("NewApi")
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String str = t.toString();
						Log.i("result", "返回结果：" + str);
						try {
							JSONObject o = new JSONObject(str);
							//验证jsessionid是否相同,如果不同,验证失败,重新获取sp;
							String js=sp.getString("jsessionid", "");
							// getString throws when the reply lacks "jsessionid", so such a reply
							// goes to the catch block even if it holds a store list.
							String js2=o.getString("jsessionid");
							// An empty stored session, or one that differs from the reply, is
							// saved, and the reply's data is shown all the same.
							if(js.equals("")||!js.equals(js2)){
								editor.putString("jsessionid", js2);
								editor.commit();
							}
								// Only 200 and 100 are handled; any other code leaves the list,
								// the page number and the button text as they are.
								if(o.getInt("resultcode")==200){
									// The parsed page is added after the earlier rows and a new
									// adapter is set over them all.
									nearstore.addAll(JsonParser.ParserStoreList(o.getString("storeList")));
									adapter=new Market_sellAdapter(Home_city_sellActivity.this, nearstore);
									listView.setAdapter(adapter);
									listView.onRefreshComplete();
									more.setText("点击更多");
									
								}else if(o.getInt("resultcode")==100){
					        		// Code 100 carries the server's own message, shown as is.
					        		Toast.makeText(getApplicationContext(), o.getString("error_msg"), Toast.LENGTH_SHORT).show();
					        		loadFailed();
					        	}
							
						} catch (JSONException e) {
							// Any missing key or non-JSON reply shows the config's no-message text
							// and undoes the page step.
							Toast.makeText(getApplicationContext(),
									activity_config.nomsg, Toast.LENGTH_SHORT).show();
							loadFailed();
						}
					}

					public void onFailure(Throwable t, String strMsg) {
						// The network toast appears only when a throwable is given, but loadFailed
						// runs in either case.
						if(t!=null){
							Toast.makeText(getApplicationContext(),
									activity_config.nointent, Toast.LENGTH_SHORT).show();
						}
						loadFailed();
						super.onFailure(t, strMsg);
					}
				});
		
	}
	
	/**
	 * Fetches the administrator for the stored province and city; there is no paging here, so
	 * failures only show a toast.
	 */
	public void find_admin(){
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("province_id", sp.getString("province_id", ""));
		params.put("city_id", sp.getString("city_id", ""));
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url+"/appAction_find_admin.action;jsessionid="+sp.getString("jsessionid", ""), params,
				new AjaxCallBack<Object>() {
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@SuppressLint("NewApi")
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String str = t.toString();
						Log.i("result", "返回结果：" + str);
						try {
							JSONObject o = new JSONObject(str);
							//验证jsessionid是否相同,如果不同,验证失败,重新获取sp;
							String js=sp.getString("jsessionid", "");
							String js2=o.getString("jsessionid");
							// Same session rule as the store list: on a mismatch the new session
							// is stored and the admin fields are filled all the same.
							if(js.equals("")||!js.equals(js2)){
								editor.putString("jsessionid", js2);
								editor.commit();
							}
								
								if(o.getInt("resultcode")==200){
									// The popup title is the category name with the fixed entry
									// suffix appended.
									market_name.setText(classfy+"入驻");
									name.setText(o.getString("admin_name"));
									phone.setText(o.getString("admin_tel"));
									introduce_content.setText(o.getString("admin_description"));
								}else if(o.getInt("resultcode")==100){
					        		Toast.makeText(getApplicationContext(), o.getString("error_msg"), Toast.LENGTH_SHORT).show();
					        	}
							
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									activity_config.nomsg, Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(Throwable t, String strMsg) {
						if(t!=null){
							Toast.makeText(getApplicationContext(),
									activity_config.nointent, Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}
				});
		
	}
	
	/**
	 * Logs the loaded stores as JSON, shows them with their count in a toast, then posts ids=1 to
	 * the test action and logs the raw reply.
	 */
	public void test(){
		Gson gson = new Gson();
		String s = gson.toJson(nearstore);
		Log.i("list", s);
		Toast.makeText(getApplicationContext(), s+nearstore.size(), Toast.LENGTH_SHORT).show();
		
		FinalHttp fh=new FinalHttp();
		AjaxParams params=new AjaxParams();
		try {
			params.put("ids", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		fh.configTimeout(activity_config.time_out);
		// Uses the same session path parameter as the other requests, but the reply's session id
		// is not compared or stored here.
		fh.post(activity_config.url+"/appTestAction_test1.action;jsessionid="+sp.getString("jsessionid", ""), params, new AjaxCallBack<Object>() {
            @Override
             public void onLoading(long count, long current) {
            	 super.onLoading(count, current);
            	}


          @SuppressLint("NewApi")
          public void onSuccess(Object t) {
        	  super.onSuccess(t);
              String str = t.toString();
              Log.i("result", "返回结果：" + str);
         }
          public void onFailure(Throwable t, String strMsg) {
        	if(t!=null){//网络连接异常
        		Toast.makeText(getApplicationContext(),
        				activity_config.nointent, Toast.LENGTH_SHORT).show();
        	}
            super.onFailure(t, strMsg);
          	}
		});
	}
	
	/**
	 * A page that did not come: the refresh ends, and the page number and the more button go back.
	 */
	private void loadFailed() {
		listView.onRefreshComplete();
		// Undoes the more button's increment; for example, a failed request for page 3 sets the
		// counter back to 2 so the next tap asks for page 3 again.
		pagenum--;
		more.setText("点击更多");
	}

	/**
	 * Rebuilds an Activity_config by Base64-decoding the "oAuth_1" string from the "base64"
	 * preferences and reading it with Java object serialization.
	 */
	public Activity_config read_activity_config(){
		SharedPreferences sp1;
		sp1 = getSharedPreferences("base64", Context.MODE_PRIVATE);
		String productBase64 =sp1.getString("oAuth_1", "");
		Activity_config activity_config = null;
		 // 读取字节  
        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());  
  
        // 封装到字节流  
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);  
        // Class, stream or I/O errors are only printed, so the method then returns null.
        try {  
            // 再次封装  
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
        // Callers receive null whenever reading failed.
        return activity_config;
	}

}
