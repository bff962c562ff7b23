/*
 * Shows each merchant coupon as an image in a grid cell and, when the image is tapped, asks the
 * server to add that coupon to the user's coupons. getView binds Coupons.coup_pic through the
 * shared ImageLoader and wires the tap to apply_coup with the cell's position. apply_coup posts
 * coup_id with the session id read from Sell_indulgenceActivity.sp. The reply then saves a new
 * session id, opens the coupon list, opens the login screen or shows a message. Every toast and
 * screen change goes through the static Sell_indulgenceActivity.ma, and the session id is written
 * back through Sell_indulgenceActivity.editor.
 */
package com.cynono.zgc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.activity.Mine_loginActivity;
import com.cynono.zgc.activity.Mine_mycouponsActivity;
import com.cynono.zgc.activity.Sell_indulgenceActivity;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.javabean.Coupons;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家相关类型---------商家相关类型
 * 
 * @功能：商家代金卷的Adapter
 */
public class Sell_indulgenceAdapter extends BaseAdapter {
	/**
	 * Each adapter builds its own config object to read the server url, the timeout and the
	 * message texts.
	 */
	Activity_config activity_config = new Activity_config();

	private Context context;
	private List<Coupons> list;
	private ImageLoader mImageLoader;
	/**
	 * One holder field is reused by every getView call and only holds the current cell's views
	 * while that call runs.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;

	public Sell_indulgenceAdapter(Context context, List<Coupons> list) {
		this.context = context;
		this.list = list;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when no recycled view is offered; a recycled one brings its
		// holder back through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_child, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.gridtext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupons coupon = list.get(position);
		mImageLoader.loadImage(coupon.coup_pic, holder.image, true);
		// A new listener is set on every bind, so a recycled cell applies for the coupon at its
		// current position, not the one it first showed.
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				apply_coup(position);
			}
		});
		return convertView;
	}

	public void apply_coup(final int position) {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The coupon id is read when the tap happens, so position must still be valid in list at
		// that moment.
		params.put("coup_id", list.get(position).coup_id);
		fh.configTimeout(activity_config.time_out);
		// The session id is put in the path after ;jsessionid=, and is empty when none has been
		// saved yet.
		fh.post(activity_config.url
				+ "/appAction_apply_coup.action;jsessionid="
				+ Sell_indulgenceActivity.sp.getString("jsessionid", ""),
				params, new AjaxCallBack<Object>() {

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
							String js = Sell_indulgenceActivity.sp.getString(
									"jsessionid", "");
							String js2 = o.getString("jsessionid");
							// When no session id was saved, or the server returns a different one,
							// the new id is saved and the user is asked to retry; resultcode is
							// not read in this branch.
							if (js.equals("") || !js.equals(js2)) {
								Sell_indulgenceActivity.editor.putString(
										"jsessionid", js2);
								Sell_indulgenceActivity.editor.commit();
								Toast.makeText(Sell_indulgenceActivity.ma,
										activity_config.relogin,
										Toast.LENGTH_SHORT).show();
							} else {
								// Only codes 200 and 100 give feedback; any other code ends
								// silently.
								if (o.getInt("resultcode") == 200) {
									// 返回成功
									Toast.makeText(Sell_indulgenceActivity.ma,
											"已下载到我的优惠券中",
											Toast.LENGTH_SHORT).show();
									// 跳转
									Intent intent = new Intent();
									intent.setClass(Sell_indulgenceActivity.ma,
											Mine_mycouponsActivity.class);
									Sell_indulgenceActivity.ma
											.startActivity(intent);
								} else if (o.getInt("resultcode") == 100) {
									// 返回失败
									if (o.getString("error_msg").length() == 10) {
										// 跳转
										Intent intent = new Intent();
										// Reached when error_msg is exactly ten characters long;
										// any other error text is shown as a toast instead.
										intent.setClass(
												Sell_indulgenceActivity.ma,
												Mine_loginActivity.class);
										Sell_indulgenceActivity.ma
												.startActivity(intent);
									} else {
										Toast.makeText(
												Sell_indulgenceActivity.ma,
												o.getString("error_msg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						} catch (JSONException e) {
							// Reached when the reply is not JSON or lacks a key read on its path,
							// such as jsessionid or resultcode.
							Toast.makeText(Sell_indulgenceActivity.ma,
									activity_config.nomsg, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// The toast is shown only when a Throwable is given; with null, the call
						// only passes strMsg on to the base class.
						if (t != null) {
							Toast.makeText(Sell_indulgenceActivity.ma,
									activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}
				});
	}

	private final class ViewHolder {
		private ImageView image;
	}
}
