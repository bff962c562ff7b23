/*
 * Shows the comments of one store, whose id arrives as the "store_id" intent extra, loads them
 * from the server page by page and posts new ones. onCreate loads the server config, binds the
 * views and calls init. init posts the store id and current page number, then appends the returned
 * comments to infoBeans and rebuilds the adapter. The more button raises pagenum and calls init
 * again. The comment button sends the typed text through user_comment, which on success resets
 * paging and reloads from page one. Both requests carry the session id kept in the "Data"
 * preferences and store a new one when the server returns a different id.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.adapter.Sell_indulgence_commentAdapter;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.JsonParser;
import com.cynono.zgc.javabean.Comment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.afinal.simplecache.ACache;
import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class Sell_indulgence_commentActivity extends Activity {
	/**
	 * Public and static, set to the newest instance in onCreate, so any class can reach this
	 * screen through it.
	 */
	public static Sell_indulgence_commentActivity ma = null;
	ImageView back;
	TextView comment, more;
	EditText content;
	ListView listView;
	Sell_indulgence_commentAdapter adapter;
	Intent intent;
	List<Comment> infoBeans = new ArrayList<Comment>();
	String content_text;
	public ACache mCache;
	private Editor editor = null;
	private SharedPreferences sp;
	String store_id;
	/**
	 * Total comment count reported by the server; compared with infoBeans.size() to decide whether
	 * the more button is shown.
	 */
	int count = 0;
	/**
	 * Page asked for by the next init call; starts at 1, rises by one per more-click and goes back
	 * to 1 after a successful comment.
	 */
	int pagenum = 1;
	Activity_config activity_config = new Activity_config();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_indulgence_comment);
		activity_config = new Activity_config();
		// When a fresh config has no url, the config saved by read_activity_config is used
		// instead; that method returns null if the stored data cannot be read.
		if (activity_config.url == null) {
			activity_config = read_activity_config();
		}
		ma = this;
		mCache = ACache.get(this);
		sp = getSharedPreferences("Data", MODE_PRIVATE);
		editor = sp.edit();
		intent = getIntent();
		store_id = intent.getStringExtra("store_id");
		back = (ImageView) findViewById(R.id.back);
		comment = (TextView) findViewById(R.id.comment);
		content = (EditText) findViewById(R.id.content);
		more = (TextView) findViewById(R.id.more);
		listView = (ListView) findViewById(R.id.commentlist);
		init();
		addlistener();
	}

	public void addlistener() {
		comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				content_text = content.getText().toString();
				// Empty input only shows a toast; any other text, including spaces alone, is sent.
				if (content_text.equals("") || content_text == null) {
					Toast.makeText(getApplicationContext(), "内容为空", Toast.LENGTH_SHORT).show();
				} else {
					user_comment();
				}
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				more.setText("正在加载。。。");
				// The page number rises before init, so each click fetches the next page and init
				// appends it to the comments already shown.
				pagenum++;
				init();
			}
		});
	}

	public void init() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// 请求参数封装在AjaxParams 方便填入body中
		params.put("store_id", store_id);
		params.put("pageNum", "" + pagenum);
		fh.configTimeout(activity_config.time_out);
		// The saved session id is appended as a ";jsessionid=" path parameter.
		fh.post(activity_config.url + "/appAction_storeComment.action;jsessionid="
				+ sp.getString("jsessionid", ""), params, new AjaxCallBack<Object>() {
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
					JSONObject json = new JSONObject(str);
					String savedSession = sp.getString("jsessionid", "");
					String responseSession = json.getString("jsessionid");
					// When no session is saved or the server returns another id, only the new id
					// is stored and this response's comments are not shown; the list updates only
					// when the saved and returned ids match.
					if (savedSession.equals("") || !savedSession.equals(responseSession)) {
						editor.putString("jsessionid", responseSession);
						editor.commit();
					} else {
						if (json.getInt("resultcode") == 200) {
							List<Comment> infoBeans2 = new ArrayList<Comment>();
							infoBeans2 = JsonParser.ParserCommentList(json.getString("comment_list"));
							for (int i = 0; i < infoBeans2.size(); i++) {
								infoBeans.add(infoBeans2.get(i));
							}
							// A new adapter over the whole accumulated list is set each time, so
							// the list shows every page loaded so far.
							adapter = new Sell_indulgence_commentAdapter(getApplicationContext(), infoBeans);
							listView.setAdapter(adapter);
							count = json.getInt("count");
							// Example: with count 25 and 10 comments loaded the button shows (15);
							// once all 25 are loaded it is hidden.
							if (count > infoBeans.size()) {
								more.setVisibility(View.VISIBLE);
								more.setText("点击更多(" + (count - infoBeans.size()) + ")");
							} else {
								more.setVisibility(View.GONE);
							}
						} else if (json.getInt("resultcode") == 100) {
							Toast.makeText(getApplicationContext(), json.getString("error_msg"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (t != null) {
					Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT).show();
				}
				super.onFailure(t, strMsg);
			}
		});
	}

	// 评论
	public void user_comment() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// 请求参数封装在AjaxParams 方便填入body中
		params.put("store_id", store_id);
		params.put("content", content_text);
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url + "/appAction_user_comment.action;jsessionid="
				+ sp.getString("jsessionid", ""), params, new AjaxCallBack<Object>() {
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
					JSONObject json = new JSONObject(str);
					String savedSession = sp.getString("jsessionid", "");
					String responseSession = json.getString("jsessionid");
					if (savedSession.equals("") || !savedSession.equals(responseSession)) {
						editor.putString("jsessionid", responseSession);
						editor.commit();
					} else {
						if (json.getInt("resultcode") == 200) {
							Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
							Home_city_indulgenceshowActivity.hasComment = "1";
							// After a successful post the flag on Home_city_indulgenceshowActivity
							// is set, the list is emptied and paging restarts, so init reloads
							// from page 1 instead of appending.
							pagenum = 1;
							count = 0;
							infoBeans = new ArrayList<Comment>();
							content.setText("");
							init();
						} else if (json.getInt("resultcode") == 100) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), Mine_loginActivity.class);
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (t != null) {
					Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT).show();
				}
				super.onFailure(t, strMsg);
			}
		});
	}
	/**
	 * Reads a Base64 string from the "base64" preferences, decodes it and deserializes an
	 * Activity_config from the bytes; a missing class or a corrupt or unreadable stream leaves the
	 * result null, and null is returned.
	 */
	public Activity_config read_activity_config() {
		Activity_config ac = null;
		SharedPreferences sp = getSharedPreferences("base64", Context.MODE_PRIVATE);
		String productBase64 = sp.getString("oAuth_1", "");
		//读取字节
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
		//封装到字节流
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		try {
			//再次封装
			ObjectInputStream bis = new ObjectInputStream(bais);
			try {
				//读取操作
				ac = (Activity_config)bis.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ac;
	}
}
