/*
 * Lets the user type a free-text message and posts it to the server's advise action, reporting the
 * outcome in a toast. onCreate loads the server settings, opens the "Data" preferences, finds the
 * views and then calls addlistener to wire the two buttons. The send button calls ca_content only
 * when the text box holds something. The response handler first keeps the stored "jsessionid" in
 * step with the one the server returns, and only then reports result codes 200 and 100.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.afinal.simplecache.ACache;
import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class More_complaintsActivity extends Activity {
	ImageView back;
	EditText ca_content;
	TextView sign_up;
	ACache mCache;
	SharedPreferences sp;
	SharedPreferences.Editor editor=null;
	Activity_config activity_config=new Activity_config();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_complaints);
		mCache = ACache.get(this);
		// A fresh Activity_config is checked first, and the serialized copy is read from
		// preferences only when that instance has no url; if that read fails, activity_config ends
		// up null.
		activity_config=new Activity_config();
		if(activity_config.url==null)
			activity_config=read_activity_config();
		// These preferences hold the session id that every request appends and that the response
		// handler rewrites; editor is the writer used for that.
		sp=getSharedPreferences("Data", Context.MODE_PRIVATE);
		editor=sp.edit();
		back=(ImageView) findViewById(R.id.back);
		sign_up=(TextView) findViewById(R.id.sign_up);
		ca_content=(EditText) findViewById(R.id.ca_content);
		addlistener();
	}
	public void addlistener()
	{
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sign_up.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the length is checked, with no trimming, so a message made only of spaces
				// is still sent.
				if(ca_content.getText().length()!=0)
				{
					ca_content();
				}
				else
					 Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
			}
		});
	}
    public void ca_content()
    {
    	FinalHttp fh=new FinalHttp();
    	AjaxParams params=new AjaxParams();
    	params.put("content", ca_content.getText().toString());
    	fh.configTimeout(activity_config.time_out);
  		// The session id goes into the path as a ";jsessionid=" segment rather than as a
  		// parameter, taken from preferences with an empty default when none is stored.
  		fh.post(activity_config.url+"/appAction_advise.action;jsessionid="+ sp.getString("jsessionid", ""), params, new AjaxCallBack<Object>() {

  			public void onLoading(long count, long current) {
  				super.onLoading(count, current);
  			}

  			@SuppressLint("NewApi")
  			@Override
  			public void onSuccess(Object t) {
  				super.onSuccess(t);
  				String str = t.toString();
  				Log.i("result","返回结果："+str);	
  				JSONObject o;
  				try {
  					o = new JSONObject(str);
  					String js=sp.getString("jsessionid", "");
  			    	String js1=o.getString("jsessionid");
  			    	// When no id is stored yet, or the server returns a different one, the new id
  			    	// is saved and the result code is not examined, so that response shows no
  			    	// toast. Only a matching id leads on to the 200/100 checks, and any other code
  			    	// shows nothing.
  			    	if(js.equals("")||!js.equals(js1))
  			    	{
  			    		editor.putString("jsessionid", js1);
  			    		editor.commit();
  			    	}
  			    	else
  			    	{
  					if(o.getInt("resultcode")==200)
					{
  						Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
					}
  					else if(o.getInt("resultcode")==100)
					{
						Toast.makeText(getApplicationContext(), o.getString("error_msg"), Toast.LENGTH_SHORT).show();
					}  			    	
  			    	}
  				} catch (JSONException e) {
  					Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
  				}
  			}

  			@Override
  			public void onFailure(Throwable t, String strMsg) {
  				// A toast is shown only when a Throwable is supplied, so a failure reported with a
  				// null Throwable stays silent.
  				if (t != null) {
  					Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT).show();
  				}
  				super.onFailure(t, strMsg);
  			}
  		});
    }
    /**
     * Rebuilds an Activity_config by Java deserialization from the Base64 text stored under
     * "oAuth_1" in the "base64" preferences. Class, stream and I/O errors are printed and the
     * method returns null, so callers receive null rather than an exception.
     */
    public Activity_config read_activity_config() {
		String productBase64;
		SharedPreferences sp;
		Activity_config activity_config=null;
		sp=getSharedPreferences("base64", MODE_PRIVATE);
		productBase64=sp.getString("oAuth_1", "");
		byte[] base64s=Base64.decodeBase64(productBase64.getBytes());
		ByteArrayInputStream bais=new ByteArrayInputStream(base64s);
		ObjectInputStream bis;
		try {
			bis = new ObjectInputStream(bais);
			try {
				activity_config=(Activity_config)bis.readObject();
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
