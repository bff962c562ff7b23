/*
 * Shows the signed-in user's coupon list from the server, and a full-screen popup with store
 * details for a tapped coupon. onCreate sets up preferences, config and the popup, then calls init
 * and addlistener; onResume calls init again, so the list is re-fetched on every resume, including
 * right after creation. The session id kept under "jsessionid" in the "Data" preferences is
 * appended to the request URL and replaced by whatever id the server returns. Tapping a row fills
 * the shared popup views and rebinds the content click to that row's store.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.adapter.CouponsAdapter;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.customview.ImageLoader.Type;
import com.cynono.zgc.customview.JsonParser;
import com.cynono.zgc.javabean.Coupons;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.afinal.simplecache.ACache;
import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_mycouponsActivity extends Activity {
	ListView listView;
	/**
	 * Static, so every instance shares them; onCreate reassigns both, and init reads and writes
	 * the session id through them.
	 */
	public static SharedPreferences sp;
	public static SharedPreferences.Editor editor = null;
	Activity_config activity_config = new Activity_config();
	CouponsAdapter adapter;
	List<Coupons> coupons;
	TextView title;
	TextView content;
	TextView yes;
	TextView no;
	ImageView back;
	ProgressDialog dialog;
	LayoutInflater inflater;
	PopupWindow mPopupWindowDialog;
	ImageView mycoupons_pic;
	/**
	 * Static reference to the instance most recently created, set in onCreate.
	 */
	public static Mine_mycouponsActivity ma;
	 Intent intent;
    private ImageLoader mImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_mycoupons);
		mCache = ACache.get(this);
		sp = this.getSharedPreferences("Data", Context.MODE_PRIVATE);
		editor = sp.edit();
		ma = this;
		activity_config = new Activity_config();
		// A fresh Activity_config has no url here, so the copy serialized into preferences is used
		// instead; read_activity_config returns null if that copy cannot be read.
		if (activity_config.url == null) {
			activity_config = read_activity_config();
		}
		 mImageLoader = ImageLoader.getInstance(3, Type.LIFO);
		back = (ImageView) findViewById(R.id.back);
		 inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//弹窗
		
					 View view = inflater.inflate(R.layout.clean_cache_dialog, null);
					 yes = (TextView)view.findViewById(R.id.yes);
					 no = (TextView)view.findViewById(R.id.no);
					 title = (TextView)view.findViewById(R.id.title);
					 content = (TextView)view.findViewById(R.id.content);
					 mycoupons_pic = (ImageView)view.findViewById(R.id.mycoupons_pic);
					 // The popup and its views are built once and reused for every tap; its size
					 // fills the whole screen.
					 mPopupWindowDialog = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					 mPopupWindowDialog.setFocusable(true);
					 mPopupWindowDialog.update();
					 // An empty bitmap background, together with outside-touchable, lets taps
					 // outside the content or the back key close the popup on older platform
					 // versions.
					 mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
					 mPopupWindowDialog.setOutsideTouchable(true);
				dialog = new ProgressDialog(this);
		listView = (ListView) findViewById(R.id.mycouponslist);
		// init only starts an asynchronous request; the adapter is set later in its callback, so
		// coupons stays null until the first successful response.
		init();
		addlistener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	public void addlistener() {
		listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
						 final int position, long arg3) {
						title.setText("商家信息");
						// Uses the coupon at the tapped position in the list from the latest
						// successful init.
						content.setText("商家名:"+coupons.get(position).store_name+"    查看详情"+"\n"+"商家序列号:"+coupons.get(position).serialNum);
					// The listener is replaced on every tap, so a click on the content opens the
					// store of the row tapped last.
					content.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent();
								// The store id and x and y coordinates are passed as extras for
								// the store detail screen.
								intent.putExtra("store_id", coupons.get(position).store_id);
								intent.putExtra("x", coupons.get(position).x);	
								intent.putExtra("y", coupons.get(position).y);
								intent.setClass(Mine_mycouponsActivity.this, Home_city_indulgenceshowActivity.class);								
								startActivity(intent);
							}
						});
						mImageLoader.loadImage(coupons.get(position).coup_pic, mycoupons_pic, true);
						//关闭软键盘
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						// Closes any open soft keyboard before the popup covers the screen.
						if(imm.isActive()){
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
				    	 if (mPopupWindowDialog != null) {
				    		 // Anchored to the back button's window at the top with no offset;
				    		 // since the popup is full-screen, this covers the activity.
				    		 mPopupWindowDialog.showAtLocation(
				    				 (View) findViewById(R.id.back),
				                      Gravity.TOP, 0,0);
				    	 }			
					}
				});

		// Both buttons only close the popup, and only if it is showing.
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * Posts an empty parameter set to the coupon list action, using the stored session id as a
	 * path parameter (empty when none is stored).
	 */
	public void init() {

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		fh.configTimeout(activity_config.time_out);
		fh.post(
				(activity_config.url)
						+ "/appAction_my_couplist.action;jsessionid="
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
							JSONObject o = new JSONObject(str);

							// If the response has no jsessionid, getString throws and the catch
							// shows the no-message toast instead of updating the list.
							String js = sp.getString("jsessionid", "");
							String js2 = o.getString("jsessionid");
							// Stores the returned id when none is saved or it differs; e.g. stored
							// "" and returned "A1" saves "A1".
							if (js.equals("") || !js.equals(js2)) {
								editor.putString("jsessionid", js2);
								editor.commit();
							}
								// Code 200 rebuilds the list and adapter from the "couplist"
								// string; 100 shows the server's error_msg; any other code leaves
								// the screen unchanged.
								if (o.getInt("resultcode") == 200) {
									coupons = JsonParser.ParserCouponsList(o
											.getString("couplist"));
									adapter = new CouponsAdapter(
											Mine_mycouponsActivity.this, coupons);
									listView.setAdapter(adapter);
								} else if (o.getInt("resultcode") == 100) {
									Toast.makeText(getApplicationContext(),
											o.getString("error_msg"),
											Toast.LENGTH_SHORT).show();

								}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									activity_config.nomsg, Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// A toast appears only when a throwable is given; failures reported with a
						// message alone stay silent.
						if (t != null) {
							Toast.makeText(getApplicationContext(),
									activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}

				});
	}

	ACache mCache;

	/**
	 * Reads the Base64 text under "oAuth_1" in the "base64" preferences, decodes it and
	 * deserializes an Activity_config; any stream or class error is printed and null is returned.
	 */
	public Activity_config read_activity_config() {
		SharedPreferences sp5;
		sp5 = this.getSharedPreferences("base64", Context.MODE_PRIVATE);
		String productBase64 = sp5.getString("oAuth_1", "");
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		ObjectInputStream bis;
		Activity_config activity_config = null;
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
