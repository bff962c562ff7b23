/*
 * Settings screen with five entries: about us, complaints, join us, clearing two image cache
 * folders, and checking for a new version. onCreate wires the views and builds a full-screen
 * confirm popup for clearing the cache. onResume refreshes the cache size label and the local
 * version, then starts an asynchronous POST to the server. When the stored session id matches the
 * one in the reply, that POST stores the server version and download URL in static fields of
 * Activity_config. checkVersion later compares the two version strings, so its result depends on
 * the last completed reply.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.customview.UpdateService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.math.BigDecimal;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_moreActivity extends Activity {

	TextView yes, no, cachesize, versioncode;
	RelativeLayout abouus, complaints, clearcache, versionupdate,jionus;

	File file;
	File file2;

	LayoutInflater inflater;
	PopupWindow mPopupWindowDialog;

	/**
	 * Last measured total of both cache folders, rounded to two decimals and shown with an "M"
	 * suffix.
	 */
	double size;

	Activity_config activity_config;

	ProgressDialog dialog;

	SharedPreferences sp;
	/**
	 * Shared with the init callback, which writes the returned jsessionid through it.
	 */
	SharedPreferences.Editor editor = null;
	
	ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_more);
		activity_config = new Activity_config();
		// A fresh config with no url falls back to the copy saved in preferences. That copy may be
		// null if reading failed.
		if (activity_config.url == null) {
			activity_config = read_activity_config();
		}
		
		// One ImageLoader instance measures and deletes the cache folders. The screen loads no
		// images with it.
		mImageLoader = ImageLoader.getInstance(3,
				ImageLoader.Type.LIFO);
		
		sp = getSharedPreferences("Data", Context.MODE_PRIVATE);
		editor = sp.edit();

		abouus = (RelativeLayout) this.findViewById(R.id.abouus);
		complaints = (RelativeLayout) this.findViewById(R.id.complaints);
		clearcache = (RelativeLayout) this.findViewById(R.id.clearcache);
		versionupdate = (RelativeLayout) this.findViewById(R.id.versionupdate);
		jionus=(RelativeLayout)this.findViewById(R.id.jionus);
		cachesize = (TextView) this.findViewById(R.id.cachesize);
		versioncode = (TextView) this.findViewById(R.id.versioncode);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The confirm view is inflated once and reused each time the clear-cache entry is tapped.
		// yes and no are looked up inside it, not inside the activity layout.
		View view = inflater.inflate(R.layout.clean_cache_dialog, null);
		yes = (TextView) view.findViewById(R.id.yes);
		no = (TextView) view.findViewById(R.id.no);

		mPopupWindowDialog = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindowDialog.setFocusable(true);
		mPopupWindowDialog.update();
		// A non-null background drawable, even one with a null bitmap, lets outside touches and
		// the back key dismiss the PopupWindow on older platform versions.
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		mPopupWindowDialog.setOutsideTouchable(true);

		dialog = new ProgressDialog(this);

		abouus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						More_aboutusActivity.class);
				startActivity(intent);
			}

		});

		complaints.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						More_complaintsActivity.class);
				startActivity(intent);
			}

		});

		clearcache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The soft keyboard is hidden before the full-screen popup opens over the screen.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

				if (mPopupWindowDialog != null) {
					// The about-us view only supplies a window token for the popup. Gravity.TOP
					// with zero offsets places the popup at the top.
					mPopupWindowDialog.showAtLocation(
							(View) findViewById(R.id.abouus), Gravity.TOP, 0, 0);
				}

			}

		});

		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two cache paths are cleared first. The folders are then measured again, so
				// the label shows whatever is left.
				mImageLoader.delAllFile(activity_config.cache);
				mImageLoader.delAllFile(activity_config.cache2);

				Toast.makeText(getApplicationContext(), "清理成功", Toast.LENGTH_SHORT).show();
				file = new File(activity_config.cache);
				file2 = new File(activity_config.cache2);

				double d; 
				d = mImageLoader
						.getCacheSize(file)+mImageLoader
						.getCacheSize(file2);
				// Rounding goes through BigDecimal with HALF_UP. For example, 1.234 + 0.5 = 1.734
				// becomes 1.73 and displays as "1.73M".
				BigDecimal b = new BigDecimal(d);
				size = b.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();

				cachesize.setText(String.valueOf(size) + "M");
				if (mPopupWindowDialog != null) {
					if (mPopupWindowDialog.isShowing()) {
						mPopupWindowDialog.dismiss();
					}
				}

			}

		});
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPopupWindowDialog != null) {
					if (mPopupWindowDialog.isShowing()) {
						mPopupWindowDialog.dismiss();
					}
				}
			}

		});

		versionupdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkVersion();
			}
		});

		jionus.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), Mine_jionusActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The size is recomputed on every resume, so returning from another screen refreshes the
		// label.
		file = new File(activity_config.cache);
		file2 = new File(activity_config.cache2);
		double d;
		d = mImageLoader
				.getCacheSize(file)+mImageLoader
				.getCacheSize(file2);
		BigDecimal b = new BigDecimal(d);
		size = b.setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		cachesize.setText(String.valueOf(size) + "M");

		// getVersion must run before the label is set, because it fills the static localVersion
		// that the label reads.
		getVersion();
		versioncode.setText("V." + Activity_config.localVersion);

		// init is asynchronous, so serverVersion updates after this method returns.
		init();
	}

	// 检测版本号是否更新
	public void checkVersion() {
		// Both strings must be set and hold digits at index 0 and index 2. serverVersion is filled
		// only by an init reply whose session id matched the stored one.
		String localVersion = Activity_config.localVersion;
		String serverVersion = Activity_config.serverVersion;
		char local[] = localVersion.toCharArray();
		char server[] = serverVersion.toCharArray();

		// Only characters 0 and 2 are used, as tens and units. For example, "1.2" gives 12 and
		// "1.5" gives 15.
		int a = Integer.parseInt(local[0] + "") * 10
				+ Integer.parseInt(local[2] + "");
		int b = Integer.parseInt(server[0] + "") * 10
				+ Integer.parseInt(server[2] + "");
		Log.e("a和b", a + ":" + b);
		// Continuing the example, 12 < 15, so the update dialog is shown. Equal or higher local
		// values show the "latest version" dialog.
		if (a < b) {

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级")
					.setMessage("发现新版本，建议您立即更新使用.")
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int i) {

									// UpdateService receives the app name resource id as
									// "titleId".
									Intent updateIntent = new Intent(
											getApplicationContext(),
											UpdateService.class);
									updateIntent.putExtra("titleId",
											R.string.app_name);
									startService(updateIntent);

								}
							}).setNegativeButton("取消",

							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();// 关闭dialog
								}
							});
			alert.create().show();// 显示dialog

		} else {

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级").setMessage("已经是最新版本")
					.setPositiveButton("确认",

							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消",// 显示取消按钮。

							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();// 关闭dialog
								}
							});
			alert.create().show();// 显示dialog
			// When no newer version exists, any APK already downloaded into downloadDir is
			// deleted.
			cheanUpdateFile();
		}

	}

	// 清空更新文件
	private void cheanUpdateFile() {
		// The file name is the app_name string plus ".apk".
		File saveFile = new File(activity_config.downloadDir, this.getResources().getString(R.string.app_name) + ".apk");
		if (saveFile.exists()) {
			saveFile.delete();
		}
	}

	// 获取本地版本号
	public void getVersion() {
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}
		// The versionName from the package manager becomes the shared localVersion that
		// checkVersion compares.
		Activity_config.localVersion = info.versionName;
	}

	public void init() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		fh.configTimeout(activity_config.time_out);
		// The stored jsessionid is appended to the path as a ";jsessionid=" segment. On the first
		// run this is an empty string. The POST carries no parameters.
		fh.post(activity_config.url + "/appAction_getAndroid.action;jsessionid="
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

						// 解析Json
						try {
							JSONObject o = new JSONObject(str);
							String js = sp.getString("jsessionid", "");
							// 判断Session 是否变化
							String js2 = o.getString("jsessionid");
							// The reply fills one of two roles. An empty or changed session id is
							// only stored. Only a reply whose id equals the stored one updates the
							// version fields. For example, the first launch just saves the id, and
							// the next resume with the same id picks up the version.
							if (js.equals("")) {

								// 存储Session
								editor.putString("jsessionid", js2);
								editor.commit();

							} else if (!js.equals(js2)) { // Session变化后重新存储

								editor.putString("jsessionid", js2);
								editor.commit();

							} else {
								// downurl is set together with serverVersion here and nowhere else
								// in this class.
								Activity_config.serverVersion = o
										.getString("version");
								Activity_config.downurl=o.getString("url");
							}
						} catch (JSONException ex) {

							Toast.makeText(getApplicationContext(),
									activity_config.nomsg, Toast.LENGTH_SHORT).show();

						}

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// The network-error toast appears only when a Throwable is supplied.
						if (t != null) {
							Toast.makeText(getApplicationContext(),
									activity_config.nointent, Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}

				});
	}

	public Activity_config read_activity_config() {

		// 读取保存的配置数据
		SharedPreferences read_base64 = getSharedPreferences("base64", Context.MODE_PRIVATE);
		// The saved config is a Base64 string under "oAuth_1" in the "base64" preferences file.
		String productBase64 = read_base64.getString("oAuth_1", "");

		// 字符串转化为对象
		Activity_config read_activity_config = null;
		// The bytes are Base64-decoded and then Java-deserialized as an Activity_config.
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		ObjectInputStream bis;
		try {
			bis = new ObjectInputStream(bais);
			try {
				read_activity_config = (Activity_config) bis.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Any stream or class error is printed, and the method then returns null.
		return read_activity_config;
	}
}
