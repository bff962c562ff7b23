/*
 * Shows the stores of one market in a paged, pull-to-refresh list, with a search by store name and
 * a popup holding the market administrator's contact details. The market name and an optional
 * keyword come in the starting Intent. With a keyword, the first list comes from storeByMarketKey;
 * otherwise it comes from init. Later pages and refreshes go to StoreByMarketAndStoreName once a
 * non-empty name search has run, and to init otherwise. Every request posts the region ids from
 * the "Data" preferences with the stored jsessionid as a path parameter. The fields infoBeans,
 * pagenum and count are shared by all list loads and by loadFailed, which rolls a page back.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.adapter.Market_sellAdapter;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.JsonParser;
import com.cynono.zgc.customview.MyListView;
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

public class Market_sellActivity extends Activity{
	/**
	 * Static handle set to this instance every time onCreate runs.
	 */
	public static Market_sellActivity ma;
	ProgressDialog dialog;
	//商家列表
	MyListView listView;
	Market_sellAdapter adapter;
	/**
	 * Stores shown so far. init and StoreByMarketAndStoreName append each page to this list, so a
	 * refresh or a new search must swap in an empty list before calling them; storeByMarketKey
	 * replaces the list itself.
	 */
	List<Store> infoBeans=new ArrayList<Store>();
	Intent intent;
	String classfy;
	String keyword;//传入的搜索关键字
	/**
	 * Trimmed search-box text. It is null until the search button is first pressed, and while it
	 * is not empty it sends refresh and more to StoreByMarketAndStoreName.
	 */
	String storeNameKeyword;
	TextView sousuobutton,more;//点击搜索控件，点击更多控件
	EditText sousuoet;//搜索框控件
	TextView title;//显示栏目标题
	ImageView back;
	TextView ruzhu;//入驻按钮
	/**
	 * Total number of stores the server reports for the current query; count minus
	 * infoBeans.size() is the number the more label offers to load.
	 */
	int count=0;
 	int pagenum=1;//表示要加载第几页
	private SharedPreferences sp;
	private SharedPreferences.Editor editor=null;
	Activity_config activity_config=new Activity_config();
	
	//弹出框要显示的控件
	TextView market_name,name,phone,introduce_content;
	/**
	 * Full-screen popup built once in onCreate; find_admin fills its text views each time the join
	 * button is pressed.
	 */
	PopupWindow mPopupWindowDialog;
	LayoutInflater inflater;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_city_sell);
		// The field initialiser already built a config, and this call replaces it with a fresh
		// one. If the fresh one has no url, the config saved in the "base64" preferences is used
		// instead, which is null when that read fails.
		activity_config=new Activity_config();
		if(activity_config.url==null){
			activity_config=read_activity_config();
		}
		ma=this;
		sp = this.getSharedPreferences("Data", Context.MODE_PRIVATE);
		editor=sp.edit();
		sousuobutton=(TextView) findViewById(R.id.sousuobutton);
		sousuoet=(EditText) findViewById(R.id.sousuoet);
		back=(ImageView) findViewById(R.id.back);
		more=(TextView) findViewById(R.id.more);
		ruzhu=(TextView) findViewById(R.id.ruzhu);
		intent=getIntent();
		classfy=intent.getStringExtra("classfy");
		keyword=intent.getStringExtra("keyword");
		Log.i("关键", "xxxx"+classfy);
		title=(TextView) findViewById(R.id.title);
		title.setText(classfy);
		listView=(MyListView) findViewById(R.id.selllist);
		// Pull-to-refresh drops everything loaded and reloads page 1 of whichever query is active.
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				count=0;
		     	pagenum=1;
				infoBeans=new ArrayList<Store>();
				// storeNameKeyword is set only by the search button, so once a name search has run,
				// refresh and "more" keep to that search.
				if(storeNameKeyword!=null&&!storeNameKeyword.equals("")){
					StoreByMarketAndStoreName();
				}else{
					init();
				}
			}
		});
		inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	View view=inflater.inflate(R.layout.sell_ruzhu_dialog, null);
    	market_name=(TextView) view.findViewById(R.id.market_name);
    	name=(TextView) view.findViewById(R.id.name);
    	phone=(TextView) view.findViewById(R.id.phone);
    	introduce_content=(TextView) view.findViewById(R.id.introduce_content);
    	mPopupWindowDialog=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindowDialog.setFocusable(true);
		mPopupWindowDialog.update();
		// A background drawable, even an empty one, is what lets this focusable popup close on
		// outside touches and the back key on older platform versions.
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopupWindowDialog.setOutsideTouchable(true);
		dialog=new ProgressDialog(this);
		// A keyword from the Intent is sent to the keyword endpoint. Its reply also overwrites
		// classfy with the market name the server returns, so later requests use that name.
		if(keyword!=null&&!keyword.equals("")){
			storeByMarketKey();
		}else{
			init();
		}
		addlistener();
	}
	public void addlistener(){
		phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials at once without showing the dialer, which needs the CALL_PHONE
				// permission. The number is whatever text find_admin last put into the phone view.
				Intent intent = new Intent(
						Intent.ACTION_CALL,Uri.parse(
								"tel:"+phone.getText().toString().trim()));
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
				// The text is kept even when it is empty, so an empty search turns off the name
				// search: later refreshes and more taps go back to init.
				storeNameKeyword=sousuoet.getText().toString().trim();
				if(!storeNameKeyword.equals("")){
					count=0;
			    	pagenum=1;
					infoBeans=new ArrayList<Store>();
					StoreByMarketAndStoreName();
				}else{
					Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ruzhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden so it does not cover the full-screen popup.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {   
					imm.hideSoftInputFromWindow(     
							v.getWindowToken() ,0);   
				} 
				if(mPopupWindowDialog!=null){
					// The popup appears before find_admin's reply arrives, so until then its views
					// show the layout defaults or the values from an earlier reply.
					mPopupWindowDialog.showAtLocation((View) findViewById(R.id.ruzhu), Gravity.TOP, 0, 0);
				}
				find_admin();
			}
		});
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The loading text stays until a reply sets the label again or loadFailed restores
				// the remaining count.
				more.setText("正在加载。。。");
				// pagenum goes up before the request; a failed reply takes it back.
				pagenum++;
				if(storeNameKeyword!=null&&!storeNameKeyword.equals("")){
					StoreByMarketAndStoreName();
				}else{
					init();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Region and position values are copied from the "Data" preferences into static fields of
		// Activity_config each time the screen returns; a missing lat or log becomes 0.
		Activity_config.country_id=sp.getString("country_id", "");
		Activity_config.lat=Double.parseDouble(sp.getString("lat", "0"));
		Activity_config.log=Double.parseDouble(sp.getString("log", "0"));
	}
	/**
	 * Loads page pagenum of the stores in market classfy and appends them to infoBeans. On success
	 * the list shows every page loaded so far, and the more label shows what remains.
	 */
	public void init(){
		 FinalHttp fh = new FinalHttp();
		 AjaxParams params=new AjaxParams();
			params.put("province_id", sp.getString("province_id", "")); //省ID
			params.put("city_id", sp.getString("city_id", "")); //市ID
			params.put("country_id", sp.getString("country_id", "")); //县ID
			params.put("market_name", classfy); //市场名称
			params.put("pageNum", ""+pagenum); //页数
			fh.configTimeout(activity_config.time_out); //设置超时
			 // The session id is appended to the URL path as ";jsessionid=", using whatever id is
			 // stored when the request starts. The callbacks below run when the reply arrives.
			 fh.post(activity_config.url + "/appAction_storeByMarket.action;jsessionid="+sp.getString("jsessionid","")
					 , params,new AjaxCallBack<Object>(){
				@Override
				public void onLoading(long count, long current) 
				{
					super.onLoading(count, current);
				}
				@SuppressLint("NewApi")
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
				String	str=t.toString();
					Log.i("result", "返回结果："+str);
					try {
						JSONObject o=new JSONObject(str);
						String js=sp.getString("jsessionid","");
						// A reply without a jsessionid key throws here and is handled like
						// unreadable JSON: a toast, then loadFailed.
						String js2=o.getString("jsessionid");
						// A reply whose jsessionid differs from the stored one, or arrives when
						// none is stored, saves the new id and is shown all the same.
						if(js.equals("")||!js.equals(js2)){
							editor.putString("jsessionid",js2);
							editor.commit();
						}
							int resultcode=o.getInt("resultcode");
							// Only codes 200 and 100 are handled. Any other code leaves the list,
							// the more label, pagenum and the refresh indicator as they were.
							if(resultcode==200){
								List<Store> infoBeans2=JsonParser.ParserStoreList(o.getString("storeList"));
								for (int i = 0; i < infoBeans2.size(); i++) {
									infoBeans.add(infoBeans2.get(i));
								}
								// A new adapter over the whole list is set after every page,
								// rather than updating the existing one.
								adapter=new Market_sellAdapter(Market_sellActivity.this, infoBeans);
								listView.setAdapter(adapter);
								title.setText(o.getString("market_name"));
								count=o.getInt("count");
								// For example, if count is 25 and 20 stores are loaded, the label
								// reads "点击更多(5)"; once 25 or more are loaded the label is hidden.
								if(count>infoBeans.size()){
									 more.setVisibility(View.VISIBLE);
									 more.setText("点击更多("+(count-infoBeans.size())+")");
								}else{
									more.setVisibility(View.GONE);
								}
								listView.onRefreshComplete();
							}else if(resultcode==100){
								Toast.makeText(getApplicationContext(),o.getString("error_msg"), Toast.LENGTH_SHORT).show();
								loadFailed();
							}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(),activity_config.nomsg, Toast.LENGTH_SHORT).show();
						loadFailed();
					}
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					// t may be null, in which case no toast appears, but loadFailed still runs so
					// the page number is rolled back.
					if(t!=null){
						Toast.makeText(getApplicationContext(),activity_config.nointent, Toast.LENGTH_SHORT).show();
					}
					loadFailed();
					super.onFailure(t, strMsg);
				}
			});
	}
	/**
	 * Called only from onCreate, with the Intent keyword. It sends no pageNum and on success
	 * starts a new list. A later more tap therefore raises pagenum to 2 and goes to init under the
	 * market name this reply stored in classfy.
	 */
	public void storeByMarketKey(){
		 FinalHttp fh = new FinalHttp();
		 AjaxParams params=new AjaxParams();
			params.put("province_id", sp.getString("province_id", "")); //省ID
			params.put("city_id", sp.getString("city_id", "")); //市ID
			params.put("country_id", sp.getString("country_id", "")); //县ID
			params.put("keyWord", keyword); //搜索关键字
			fh.configTimeout(activity_config.time_out); //设置超时
			 fh.post(activity_config.url + "/appAction_storeByMarketKey.action;jsessionid="+sp.getString("jsessionid","")
					 , params,new AjaxCallBack<Object>(){
				@Override
				public void onLoading(long count, long current) 
				{
					super.onLoading(count, current);
				}
				@SuppressLint("NewApi")
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					String	str=t.toString();
					Log.i("result", "返回结果："+str);
					try {
						JSONObject o=new JSONObject(str);
						String js=sp.getString("jsessionid","");
						String js2=o.getString("jsessionid");
						// Same session handling as init: a new or changed jsessionid is saved and
						// this reply's results are shown.
						if(js.equals("")||!js.equals(js2)){
							editor.putString("jsessionid",js2);
							editor.commit();
						}
							int resultcode=o.getInt("resultcode");
							if(resultcode==200){
								// This endpoint replaces the list instead of appending to it.
								infoBeans=new ArrayList<Store>();
								List<Store> infoBeans2=JsonParser.ParserStoreList(o.getString("storeList"));
								for (int i = 0; i < infoBeans2.size(); i++) {
									infoBeans.add(infoBeans2.get(i));
								}
								adapter=new Market_sellAdapter(Market_sellActivity.this, infoBeans);
								listView.setAdapter(adapter);
								title.setText(o.getString("market_name"));
								classfy=o.getString("market_name");
								count=o.getInt("count");
								if(count>infoBeans.size()){
									 more.setVisibility(View.VISIBLE);
									 more.setText("点击更多("+(count-infoBeans.size())+")");
								}else{
									more.setVisibility(View.GONE);
								}
								listView.onRefreshComplete();
							}else if(resultcode==100){
								Toast.makeText(getApplicationContext(),o.getString("error_msg"), Toast.LENGTH_SHORT).show();
							}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					// Failures here only show a toast. pagenum was never raised for this load, so
					// nothing is rolled back.
					if(t!=null){
						Toast.makeText(getApplicationContext(),activity_config.nointent, Toast.LENGTH_SHORT).show();
					}
					super.onFailure(t, strMsg);
				}
			});
	}
	/**
	 * Pages through the stores of market classfy that match storeNameKeyword. The search button
	 * and refresh reset pagenum to 1 and empty the list before calling; a more tap raises pagenum
	 * first.
	 */
	public void StoreByMarketAndStoreName(){
		 FinalHttp fh = new FinalHttp();
		 AjaxParams params=new AjaxParams();
			params.put("province_id", sp.getString("province_id", "")); //省ID
			params.put("city_id", sp.getString("city_id", "")); //市ID
			params.put("country_id", sp.getString("country_id", "")); //县ID
			params.put("market_name", classfy); //市场名称
			params.put("keyWord",storeNameKeyword); //搜索关键字
			params.put("pageNum", ""+pagenum); //页数
			fh.configTimeout(activity_config.time_out); //设置超时
			 fh.post(activity_config.url + "/appAction_StoreByMarketAndStoreName.action;jsessionid="+sp.getString("jsessionid","")
					 , params,new AjaxCallBack<Object>(){
				@Override
				public void onLoading(long count, long current) 
				{
					super.onLoading(count, current);
				}
				@SuppressLint("NewApi")
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					String	str=t.toString();
					Log.i("result", "返回结果："+str);
					try {
						JSONObject o=new JSONObject(str);
						String js=sp.getString("jsessionid","");
						String js2=o.getString("jsessionid");
						// Same session handling as init: a new or changed jsessionid is saved and
						// this reply's results are shown.
						if(js.equals("")||!js.equals(js2)){
							editor.putString("jsessionid",js2);
							editor.commit();
						}
							int resultcode=o.getInt("resultcode");
							if(resultcode==200){
								// Each page is added after the earlier ones; the search button and a
								// refresh start from an empty list.
								List<Store> infoBeans2=JsonParser.ParserStoreList(o.getString("storeList"));
								for (int i = 0; i < infoBeans2.size(); i++) {
									infoBeans.add(infoBeans2.get(i));
								}
								adapter=new Market_sellAdapter(Market_sellActivity.this, infoBeans);
								listView.setAdapter(adapter);
								title.setText(o.getString("market_name"));
								// classfy follows the market name in each reply, so find_admin and
								// later pages use the server's spelling.
								classfy=o.getString("market_name");
								count=o.getInt("count");
								if(count>infoBeans.size()){
									 more.setVisibility(View.VISIBLE);
									 more.setText("点击更多("+(count-infoBeans.size())+")");
								}else{
									more.setVisibility(View.GONE);
								}
								listView.onRefreshComplete();
							}else if(resultcode==100){
								Toast.makeText(getApplicationContext(),o.getString("error_msg"), Toast.LENGTH_SHORT).show();
								loadFailed();
							}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(),activity_config.nomsg, Toast.LENGTH_SHORT).show();
						loadFailed();
					}	
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					if(t!=null){
						Toast.makeText(getApplicationContext(),activity_config.nointent, Toast.LENGTH_SHORT).show();
					}
					loadFailed();
					super.onFailure(t, strMsg);
				}
			});
	}
	/**
	 * Fetches the administrator contact for market classfy and fills the popup's text views; the
	 * list state is not touched.
	 */
	public void find_admin(){
		 FinalHttp fh = new FinalHttp();
		 AjaxParams params=new AjaxParams();
			params.put("province_id", sp.getString("province_id", "")); //省ID
			params.put("city_id", sp.getString("city_id", "")); //市ID
			params.put("country_id", sp.getString("country_id", "")); //县ID
			params.put("market_name",classfy); //市场名称
			fh.configTimeout(activity_config.time_out); //设置超时
			 fh.post(activity_config.url + "/appAction_find_admin.action;jsessionid="+sp.getString("jsessionid","")
					 , params,new AjaxCallBack<Object>(){
				@Override
				public void onLoading(long count, long current) 
				{
					super.onLoading(count, current);
				}
				@SuppressLint("NewApi")
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					String	str=t.toString();
					Log.i("result", "返回结果："+str);
					try {
						JSONObject o=new JSONObject(str);
						String js=sp.getString("jsessionid","");
						String js2=o.getString("jsessionid");
						// Same session handling as init: on a new or changed jsessionid the popup
						// fields are filled all the same.
						if(js.equals("")||!js.equals(js2)){
							editor.putString("jsessionid",js2);
							editor.commit();
						}
							int resultcode=o.getInt("resultcode");
							if(resultcode==200){
								// The heading is built from classfy, which a keyword or
								// name-search reply may already have overwritten.
								market_name.setText(classfy+"市场商家入驻");
								name.setText(o.getString("admin_name"));
								phone.setText(o.getString("admin_tel"));
								introduce_content.setText(o.getString("admin_description"));
							}else if(resultcode==100){
								Toast.makeText(getApplicationContext(),o.getString("error_msg"), Toast.LENGTH_SHORT).show();
							}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(),activity_config.nomsg, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					if(t!=null){
						Toast.makeText(getApplicationContext(),activity_config.nointent, Toast.LENGTH_SHORT).show();
					}
					super.onFailure(t, strMsg);
				}
			});
	}
	/**
	 * A page that did not come: the refresh ends, and the page number and the more label go back.
	 */
	private void loadFailed() {
		listView.onRefreshComplete();
		// Example: with 10 stores loaded out of a count of 25, a more tap raises pagenum to 2 and
		// shows the loading text. A failed reply then brings pagenum back to 1 and the label back
		// to "点击更多(15)".
		pagenum--;
		more.setText("点击更多(" + (count - infoBeans.size()) + ")");
	}
	//读取系统参数的方法
		public Activity_config read_activity_config() {
			// 读取系统参数
			Activity_config activity_config = null;
			// This local sp reads the separate "base64" preference file and hides the field sp,
			// which holds "Data".
			SharedPreferences sp = getSharedPreferences("base64", Context.MODE_PRIVATE);
			String productBase64 = sp.getString("oAuth_1", "");
			// 读取字节
			byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

			// 封装到字节流
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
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
			// Null comes back when nothing usable is stored, because the IOException or
			// ClassNotFoundException raised while reading is only logged.
			return activity_config;
		}
}
