/*
 * Shows the signed-in user's activities. onCreate loads the connection settings, then init posts
 * to the my-activity action with the session id from the "Data" preferences. On result code 200 it
 * parses the "actlist" JSON into Activity_ items and hands them to an ActivityAdapter on a
 * SlideListView. Each reply's jsessionid replaces the stored one, and the preferences, their
 * editor and this instance are held in static fields set in onCreate.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.adapter.ActivityAdapter;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.JsonParser;
import com.cynono.zgc.customview.SlideListView;
import com.cynono.zgc.javabean.Activity_;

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

public class Mine_myactivityActivity extends Activity {
	ImageView back ;
	SlideListView listView;
	Intent intent;
	/**
	 * Static, so they keep the values of the last created instance; assigned in onCreate before
	 * init() uses them.
	 */
	public static SharedPreferences sp = null;
    public static SharedPreferences.Editor editor = null;
    List<Activity_> myactivity;
    ActivityAdapter adapter;
    /**
     * Points to the most recently created instance, set in onCreate.
     */
    public static Mine_myactivityActivity ma;
	Activity_config activity_config = new Activity_config();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.mine_myactivity);
	    sp = this.getSharedPreferences("Data", MODE_PRIVATE);
	    editor = sp.edit();
	    ma=this;
	    activity_config = new Activity_config();
	    // The fresh config is kept only if it has a url; otherwise the serialized copy is read,
	    // which may be null.
	    if(activity_config.url==null){
	    	activity_config=read_activity_config();
	    }
	    back=(ImageView) findViewById(R.id.back);
	    listView=(SlideListView) findViewById(R.id.activity_run_stoplist);
	     // init() needs activity_config and sp, so it must run after their setup above.
	     init();
	     addlistener();
	}
	 /**
	  * Adds nothing to the superclass; the list is loaded once in onCreate, not refreshed on
	  * return.
	  */
	 @Override
		protected void onResume() {
	        super.onResume();	
		}
    public void init(){
    	FinalHttp fh = new FinalHttp();
    	AjaxParams params = new AjaxParams();
		fh.configTimeout(activity_config.time_out);
		// Only the session id in the URL identifies the user; params stays empty.
		fh.post(activity_config.url+ "/appAction_my_activity.action;jsessionid="+ sp.getString("jsessionid", ""), params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			@SuppressLint("NewApi")
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String str = t.toString();
				Log.i("result", "返回结果：" + str);
				try {
					JSONObject o = new JSONObject(str);
					String js=sp.getString("jsessionid", "");
					String js2=o.getString("jsessionid");
					// Stores the reply's session id when none is saved or it changed; a missing
					// jsessionid throws and skips the list.
					if(js.equals("")||!js.equals(js2)){
						editor.putString("jsessionid", js2);
						editor.commit();
					}
					if (o.getInt("resultcode") == 200) {
					myactivity=JsonParser.ParserActivityList(o.getString("actlist"));
				    // The adapter gets this screen and a name string, and it also serves as the
				    // list's remove listener, so swipe removal goes through it.
				    adapter = new ActivityAdapter(Mine_myactivityActivity.this, myactivity,"Mine_myactivityActivity");
			   		 listView.setAdapter(adapter);	
			   	     listView.setRemoveListener(adapter);
					} else if  (o.getInt("resultcode") == 100) {
						Toast.makeText(getApplicationContext(), o.getString("error_msg") , Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				if(t != null){
					Toast.makeText(getApplicationContext(),
							activity_config.nointent,
							Toast.LENGTH_SHORT).show();
					}
				
				super.onFailure(t, strMsg);
			}
		});
		
    }
        public void addlistener(){
        back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        }
		 /**
		  * Decodes the Base64 text under "oAuth_1" and deserializes it; read or stream failures
		  * are printed and null is returned.
		  */
		 public Activity_config read_activity_config(){
		       Activity_config activity_config=null;
		       SharedPreferences base64;
		       base64 = getSharedPreferences("base64",MODE_PRIVATE);
		       String productBase64 =base64.getString("oAuth_1","");
		       byte[] base641 = Base64.decodeBase64(productBase64.getBytes());
		       ByteArrayInputStream bais = new ByteArrayInputStream(base641);
		       try {
				   ObjectInputStream bis = new ObjectInputStream(bais);
				   try {
					   activity_config=(Activity_config) bis.readObject();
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
