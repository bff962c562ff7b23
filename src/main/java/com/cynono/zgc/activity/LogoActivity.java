/*
 * Splash screen that prepares shared app state and then opens MainActivity. onCreate builds the
 * letter-grouped city table from the local database into Activity_config.ary and serializes a
 * fresh Activity_config into preferences. When the network check passes, onResume fades in the
 * logo, starts location updates and posts to the index action. A successful index reply refreshes
 * the stored jsessionid, replays a cached phone/password login if both exist, and calls toMain,
 * which starts MainActivity once the fade finishes. The static sp/editor pair points at the "Data"
 * preferences and is used by both request callbacks.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClientOption;
import com.cynono.city_concessions.R;
import com.cynono.ruby.map.LocationManager;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.DBManager;
import com.cynono.zgc.customview.FirstLetterUtil;
import com.cynono.zgc.customview.NetWorkConect;
import com.cynono.zgc.javabean.Cit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.afinal.simplecache.ACache;
import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends Activity {
	//登陆用户的信息及位置信息
	public static SharedPreferences sp = null;
	/**
	 * Editor of sp; both the index and login callbacks commit through it, so their writes land in
	 * the same "Data" file.
	 */
	public static SharedPreferences.Editor editor = null;
	/**
	 * Replaced by a new instance in onCreate; every request URL below is built from the url read
	 * through it.
	 */
	Activity_config activity_config = new Activity_config();

	private LocationClientOption clientOption;
	private ImageView img_logo;
	/**
	 * Created only in onResume when the network check passes; toMain relies on it and is reached
	 * only from that same path.
	 */
	AlphaAnimation animation;
	ACache mCache;
	ProgressBar progressBar;
	TextView barvalue;
	/**
	 * Static so a later onResume can stop the previous manager before making a new one.
	 */
	public static LocationManager locManager;
	public static LogoActivity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置布局文件
		setContentView(R.layout.logo);
		//汉子转拼音
		init();
		mCache = ACache.get(this);
		sp = getSharedPreferences("Data", Context.MODE_PRIVATE);
		editor = sp.edit();
		mContext=this;

		// 获取控件
		img_logo = (ImageView) findViewById(R.id.image_logo);
		activity_config = new Activity_config();
		// Runs on every onCreate, overwriting the previously stored copy of the config.
		save_activity_config(activity_config);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a usable network nothing below runs: no fade, no location and no request, so
		// toMain is never reached.
		if (NetWorkConect.isNetUseful()) {
			// 动画
			animation = new AlphaAnimation(0, 1);
			// Fade from transparent to opaque over 4000 ms; this is the minimum splash time, since
			// toMain waits for its end.
			animation.setDuration(4000);// 动画持续时间
			img_logo.setAnimation(animation);
			// 定位
			clientOption = new LocationClientOption();
			clientOption
					.setLocationMode(com.baidu.location.LocationClientOption.LocationMode.Hight_Accuracy);
			clientOption.setCoorType("bd09ll");
			clientOption.setIsNeedAddress(true);
			// Asks for a fix every 1000 ms, in bd09ll coordinates and with address data.
			clientOption.setScanSpan(1000);
			// Stops the manager started by an earlier onResume before replacing it, so repeated
			// resumes do not leave several clients running.
			if (locManager != null) {
				locManager.stop(); // 上次 onResume 启动的定位
			}
			locManager = new LocationManager(getApplication());
			locManager.initManager(clientOption);
			locManager.start(); // 开始定位
			locManager.requestLoaction(); // 定位请求
			// Runs alongside location; its success path is the only one here that leads to
			// MainActivity.
			stateNet();// 网络请求
			
		} else {
			NetWorkConect.setNetworkMethod(this);
			Toast.makeText(getApplicationContext(), "无网络,定位以及部分功能无法使用",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 查看网络状态，当网络连接的时候直接跳转到主页面
	 */
	public void stateNet() {
		// 创建客户端对象
		FinalHttp fh = new FinalHttp();
		// 创建传递的参数对象
		AjaxParams params = new AjaxParams();
		// 连接超时的时间
		fh.configTimeout(3000);
		// 发送请求
		fh.post(activity_config.url + "/appAction_index.action", params,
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
							// The reply must be a JSON object with a jsessionid key; a non-JSON
							// body or a missing key throws JSONException, which skips both login
							// and toMain.
							JSONObject o = new JSONObject(str);
							String js = sp.getString("jsessionid", "");
							String js2 = o.getString("jsessionid");
							// Saves the server's id when none is stored or it changed: stored ""
							// and reply "X" stores "X"; stored "X" and reply "X" writes nothing.
							if (js.equals("") || !js.equals(js2)) {
								editor.putString("jsessionid",
										o.getString("jsessionid"));
								editor.commit();
							}
							// 查看缓存中时候有用户名和密码
							String p = mCache.getAsString("phone");
							String pw = mCache.getAsString("password");
							// Login is tried only when both cached values exist; it is
							// asynchronous, so toMain below does not wait for its reply.
							if (p != null && pw != null) {
								// 登陆
								login(p, pw);
							}
							toMain();
						} catch (JSONException e) {
							NetWorkConect.setNetworkMethod(LogoActivity.this);
							Toast.makeText(
									getApplicationContext(),
									"网络不稳定,可能導致定位以及部分功能无法使用",
									Toast.LENGTH_SHORT).show();
						}

					}

					public void onFailure(Throwable t, String strMsg) {
						// Only a non-null Throwable triggers the network prompt and toast; a
						// failure with a null throwable reaches only the super call.
						if (t != null) {
							NetWorkConect.setNetworkMethod(LogoActivity.this);
							Toast.makeText(getApplicationContext(), activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * 登陆
	 */
	public void login(String p, String pw) {
		// 创建客户端对象
		FinalHttp fh = new FinalHttp();
		// 创建传递的参数对象
		AjaxParams params = new AjaxParams();
		// Credentials go as form fields, and the URL appends the stored session id as a
		// ;jsessionid= path parameter, so the id saved by stateNet is reused here.
		params.put("phone", p);
		params.put("password", pw);
		// 连接超时的时间
		fh.configTimeout(3000);
		// 发送请求
		fh.post(activity_config.url + "/appAction_login.action;jsessionid="
				+ sp.getString("jsessionid", ""), params,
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
							// As in stateNet, a body that is not JSON or lacks jsessionid,
							// resultcode or a profile key throws JSONException; the session id
							// commit may already have happened, but the profile commit at the end
							// is skipped.
							JSONObject o = new JSONObject(str);
							String js = sp.getString("jsessionid", "");
							String js2 = o.getString("jsessionid");
							if (js.equals("") || !js.equals(js2)) {
								editor.putString("jsessionid", js2);
								editor.commit();
							}
								// Only resultcode 200 saves the profile; any other code leaves the
								// stored user fields unchanged.
								if (o.getInt("resultcode") == 200) {
									editor.putString("userid",
											o.getString("userid"));
									editor.putString("username",
											o.getString("username"));
									editor.putString("nickname",
											o.getString("nickname"));
									editor.putString("image",
											o.getString("image"));
									editor.putString("isStore",
											o.getString("isStore"));
									editor.putString("isCompany",
											o.getString("isCompany"));
									// Location fields are copied only when the matching flag is
									// the string "1"; otherwise an earlier saved value stays.
									if (o.getString("isStore").equals("1")) {
										editor.putString("isStorelocation",
												o.getString("isStorelocation"));
									}
									if (o.getString("isCompany").equals("1")) {
										editor.putString("iscompanylocation", o
												.getString("iscompanylocation"));
									}
									// Written last, so state "1" is committed together with all
									// the profile fields in one commit.
									editor.putString("state", "1");
									editor.commit();
								}
						} catch (JSONException e) {
							NetWorkConect.setNetworkMethod(LogoActivity.this);
							Toast.makeText(getApplicationContext(), activity_config.nointent,
									Toast.LENGTH_SHORT).show();

						}
					}

					public void onFailure(Throwable t, String strMsg) {
						if (t != null) {
							NetWorkConect.setNetworkMethod(LogoActivity.this);
							Toast.makeText(getApplicationContext(), activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}
				});
	}

	// 跳转到主页: 动画结束时; 回复晚于动画结束时立即跳转
	public void toMain() {
		// A new listener is made on each call; its intent is built once and sent from
		// onAnimationEnd.
		AnimationListener listener = new AnimationListener() {
			Intent intent = new Intent();

			public void onAnimationStart(Animation animation) {
				Log.i("动画", "Start");
			}

			public void onAnimationRepeat(Animation animation) {
				Log.i("动画", "Repeat");
			}

			public void onAnimationEnd(Animation animation) {
				Log.i("动画", "end");
				intent.setClass(LogoActivity.this, MainActivity.class);
				startActivity(intent);
				// Finishing removes the splash, so going back from MainActivity does not return
				// here.
				finish();
			}
		};
		// If the reply came after the 4000 ms fade, hasEnded is true and the end callback is
		// called directly for an immediate start; otherwise the listener fires when the fade ends.
		// For example, a reply at 1 s waits 3 s, and a reply at 5 s navigates at once.
		if (animation.hasEnded()) {
			listener.onAnimationEnd(animation);
		} else {
			animation.setAnimationListener(listener);
		}
	}

	public void init() {
		// Builds 27 groups: index 0 is a placeholder group and indexes 1 to 26 hold cities by
		// first letter a to z; the result replaces Activity_config.ary.
		List<List<Cit>> ary = new ArrayList<List<Cit>>();
		FirstLetterUtil util = new FirstLetterUtil();

		List<Cit> list0 = new ArrayList<Cit>();
		List<Cit> lista = new ArrayList<Cit>();
		List<Cit> listb = new ArrayList<Cit>();
		List<Cit> listc = new ArrayList<Cit>();
		List<Cit> listd = new ArrayList<Cit>();
		List<Cit> liste = new ArrayList<Cit>();
		List<Cit> listf = new ArrayList<Cit>();
		List<Cit> listg = new ArrayList<Cit>();
		List<Cit> listh = new ArrayList<Cit>();
		List<Cit> listi = new ArrayList<Cit>();
		List<Cit> listj = new ArrayList<Cit>();
		List<Cit> listk = new ArrayList<Cit>();
		List<Cit> listl = new ArrayList<Cit>();
		List<Cit> listm = new ArrayList<Cit>();
		List<Cit> listn = new ArrayList<Cit>();
		List<Cit> listo = new ArrayList<Cit>();
		List<Cit> listp = new ArrayList<Cit>();
		List<Cit> listq = new ArrayList<Cit>();
		List<Cit> listr = new ArrayList<Cit>();
		List<Cit> lists = new ArrayList<Cit>();
		List<Cit> listt = new ArrayList<Cit>();
		List<Cit> listu = new ArrayList<Cit>();
		List<Cit> listv = new ArrayList<Cit>();
		List<Cit> listw = new ArrayList<Cit>();
		List<Cit> listx = new ArrayList<Cit>();
		List<Cit> listy = new ArrayList<Cit>();
		List<Cit> listz = new ArrayList<Cit>();

		DBManager dbm = new DBManager(getApplicationContext());

		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		// Reads every row of the Cit table from the database opened through DBManager.
		Cursor c = db.rawQuery("SELECT * FROM Cit", null);
		while (c.moveToNext()) {
			Cit cit = new Cit();
			int _id = c.getInt(c.getColumnIndex("_id"));
			String addr = c.getString(c.getColumnIndex("addr"));
			int p_id = c.getInt(c.getColumnIndex("p_id"));
			cit.id = _id;
			cit.addr = addr;
			cit.p_id = p_id;

			// x is compared below against single lowercase letters, so a city whose letter is not
			// one of a to z goes into no group.
			String x = util.getFirstLetter(addr);
			// 多音字等城市名的首字母修正
			if (addr.equals("重庆市"))
				x = "c";
			if (addr.equals("泸州市"))
				x = "l";
			if (addr.equals("濮阳市"))
				x = "p";
			if (addr.equals("漯河市"))
				x = "l";
			if (addr.equals("毫州市"))
				x = "h";

			if (x.equals("a")) {
				lista.add(cit);
			} else if (x.equals("b")) {
				listb.add(cit);
			} else if (x.equals("c")) {
				listc.add(cit);
			} else if (x.equals("d")) {
				listd.add(cit);
			} else if (x.equals("e")) {
				liste.add(cit);
			} else if (x.equals("f")) {
				listf.add(cit);
			} else if (x.equals("g")) {
				listg.add(cit);
			} else if (x.equals("h")) {
				listh.add(cit);
			} else if (x.equals("i")) {
				listi.add(cit);
			} else if (x.equals("j")) {
				listj.add(cit);
			} else if (x.equals("k")) {
				listk.add(cit);
			} else if (x.equals("l")) {
				listl.add(cit);
			} else if (x.equals("m")) {
				listm.add(cit);
			} else if (x.equals("n")) {
				listn.add(cit);
			} else if (x.equals("o")) {
				listo.add(cit);
			} else if (x.equals("p")) {
				listp.add(cit);
			} else if (x.equals("q")) {
				listq.add(cit);
			} else if (x.equals("r")) {
				listr.add(cit);
			} else if (x.equals("s")) {
				lists.add(cit);
			} else if (x.equals("t")) {
				listt.add(cit);
			} else if (x.equals("u")) {
				listu.add(cit);
			} else if (x.equals("v")) {
				listv.add(cit);
			} else if (x.equals("w")) {
				listw.add(cit);
			} else if (x.equals("x")) {
				listx.add(cit);
			} else if (x.equals("y")) {
				listy.add(cit);
			} else if (x.equals("z")) {
				listz.add(cit);
			}
		}
		// The cursor is closed here; the database is closed only after the groups are assembled.
		c.close();

		// 显示定位信息
		Cit cit = new Cit();
		// Group 0 always holds exactly this one entry.
		cit.addr = "定位中";
		list0.add(cit);

		Cit cit1 = new Cit();
		// One shared instance fills every empty letter group, so a change to it shows in all of
		// them.
		cit1.addr = "暂无";
		if (list0.size() == 0) {
			list0.add(cit1);
		}
		if (lista.size() == 0) {
			lista.add(cit1);
		}
		if (listb.size() == 0) {
			listb.add(cit1);
		}
		if (listc.size() == 0) {
			listc.add(cit1);
		}
		if (listd.size() == 0) {
			listd.add(cit1);
		}
		if (liste.size() == 0) {
			liste.add(cit1);
		}
		if (listf.size() == 0) {
			listf.add(cit1);
		}
		if (listg.size() == 0) {
			listg.add(cit1);
		}
		if (listh.size() == 0) {
			listh.add(cit1);
		}
		if (listi.size() == 0) {
			listi.add(cit1);
		}
		if (listj.size() == 0) {
			listj.add(cit1);
		}
		if (listk.size() == 0) {
			listk.add(cit1);
		}
		if (listl.size() == 0) {
			listl.add(cit1);
		}
		if (listm.size() == 0) {
			listm.add(cit1);
		}
		if (listn.size() == 0) {
			listn.add(cit1);
		}
		if (listo.size() == 0) {
			listo.add(cit1);
		}
		if (listp.size() == 0) {
			listp.add(cit1);
		}
		if (listq.size() == 0) {
			listq.add(cit1);
		}
		if (listr.size() == 0) {
			listr.add(cit1);
		}
		if (lists.size() == 0) {
			lists.add(cit1);
		}
		if (listt.size() == 0) {
			listt.add(cit1);
		}
		if (listu.size() == 0) {
			listu.add(cit1);
		}
		if (listv.size() == 0) {
			listv.add(cit1);
		}
		if (listw.size() == 0) {
			listw.add(cit1);
		}
		if (listx.size() == 0) {
			listx.add(cit1);
		}
		if (listy.size() == 0) {
			listy.add(cit1);
		}
		if (listz.size() == 0) {
			listz.add(cit1);
		}

		// Add order fixes the index: 0 is the placeholder, then a=1 through z=26; a city starting
		// with c ends up in ary.get(3).
		ary.add(list0);
		ary.add(lista);
		ary.add(listb);
		ary.add(listc);
		ary.add(listd);
		ary.add(liste);
		ary.add(listf);
		ary.add(listg);
		ary.add(listh);
		ary.add(listi);
		ary.add(listj);
		ary.add(listk);
		ary.add(listl);
		ary.add(listm);
		ary.add(listn);
		ary.add(listo);
		ary.add(listp);
		ary.add(listq);
		ary.add(listr);
		ary.add(lists);
		ary.add(listt);
		ary.add(listu);
		ary.add(listv);
		ary.add(listw);
		ary.add(listx);
		ary.add(listy);
		ary.add(listz);
		db.close();
		// Static assignment; readers get whatever the most recent init built.
		Activity_config.ary = ary;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any key event, down or up and for any key, finishes the splash before it is dispatched.
		finish();
		return super.dispatchKeyEvent(event);
	}

	// 地址信息等的存储到sp
	public void save_activity_config(Activity_config t) {

		// A separate "base64" preferences file, not the shared "Data" file.
		SharedPreferences sp = getSharedPreferences("base64",
				Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			// Java serialization needs Activity_config to be Serializable; on IOException nothing
			// is stored, and the log line below still runs.
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(t);
			// Base64 turns the serialized bytes into text that can be stored as a preference
			// string.
			String oAuth_Base64 = new String(Base64.encodeBase64(baos
					.toByteArray()));
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("oAuth_1", oAuth_Base64);
			editor.commit();

		} catch (IOException e) {
		}
		Log.i("ok", "存储成功");

	}

	public void saveObject(String key, Object object) {
		try {
			// Writes into the same "Data" file as the static sp, so a key here replaces any
			// session or profile value stored under the same name.
			SharedPreferences.Editor sharedata = getSharedPreferences("Data",Context.MODE_PRIVATE).edit();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(bos);
			os.writeObject(object);

			// 将对象序列化为byte数组，并将其采用16进制字符串的形式保存到Preference中
			String bytesToHexString = bytesToHexString(bos.toByteArray());
			// The value holds two uppercase hex digits per serialized byte.
			sharedata.putString(key, bytesToHexString);
			sharedata.commit();
			Log.e("", "保存obj成功");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("", "保存obj失败");
		}
	}

	/**
	 * Null in gives null and an empty array gives ""; otherwise the result has two uppercase hex
	 * characters per byte.
	 */
	public static String bytesToHexString(byte[] bArray) {
		if (bArray == null) {
			return null;
		}
		if (bArray.length == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xFF maps negative bytes to 0..255: byte -1 gives "ff", stored as "FF";
			// byte 10 gives "a", which is padded to "0A".
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

}
