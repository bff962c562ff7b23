/*
 * Binds a list of Activity_ records to rows that show picture, name, end date and distance, and
 * handles row taps and swipe removal. The classfy string given at construction sets each row's
 * button label and background, and also which screen starts the detail page on a tap. Distance
 * runs from the coordinates held statically in Activity_config to each record's x and y.
 * removeItem drops the row at once and asks the server to delete it, using the session id and
 * editor held statically by Mine_myactivityActivity. It puts the row back if the server refuses or
 * the request fails.
 */
package com.cynono.zgc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.ruby.map.SortManager;
import com.cynono.zgc.activity.Activity_runActivity;
import com.cynono.zgc.activity.Activity_runshowActivity;
import com.cynono.zgc.activity.Activity_stopActivity;
import com.cynono.zgc.activity.Mine_myactivityActivity;
import com.cynono.zgc.activity.SelectImageAcivity;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.customview.ImageLoader.Type;
import com.cynono.zgc.customview.MyRecImageView;
import com.cynono.zgc.customview.SlideListView.RemoveDirection;
import com.cynono.zgc.customview.SlideListView.RemoveListener;
import com.cynono.zgc.javabean.Activity_;

import java.math.BigDecimal;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAdapter extends BaseAdapter implements RemoveListener {
	private Context context;
	private List<Activity_> activity;
	/**
	 * Holder of the most recently bound row; getView overwrites it on every call.
	 */
	private ViewHolder holder;
	private ImageLoader mImageLoader;
	private LayoutInflater inflater;
	private String classfy;
	Activity_config activity_config = new Activity_config();
	public ActivityAdapter(Context context, List<Activity_> activity, String classfy) {
		this.context = context;
		this.activity = activity;
		this.classfy = classfy;
		mImageLoader = ImageLoader.getInstance(3, Type.LIFO);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activity.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not looked up by position; getItem gives null and getItemId gives 0 for every
		// row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated once, and their views are cached in a ViewHolder stored as the tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_run_stopadapter, null);
			holder = new ViewHolder();
			holder.pic = (MyRecImageView) convertView.findViewById(R.id.home_activity_pic);
			holder.name = (TextView) convertView.findViewById(R.id.home_city_content);
			holder.endtime = (TextView) convertView.findViewById(R.id.home_city_name);
			holder.location = (TextView) convertView.findViewById(R.id.home_city_travelled);
			holder.signup = (TextView) convertView.findViewById(R.id.home_city_signup);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Activity_ infoBean = activity.get(position);
		mImageLoader.loadImage(infoBean.act_pic, holder.pic, true);
		holder.name.setText(infoBean.act_name);
		holder.endtime.setText("截止日期:" + infoBean.act_endtime);
		// Tapping the picture opens SelectImageAcivity with the picture url as the "imageurl"
		// extra.
		holder.pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("imageurl", infoBean.act_pic);
				intent.setClass(context, SelectImageAcivity.class);
				context.startActivity(intent);
			}
		});
		// A classfy other than these three names leaves the signup view as a recycled row last set
		// it.
		if (classfy.equals("Activity_runActivity")) {
			holder.signup.setText("报名");
			holder.signup.setBackgroundResource(R.drawable.aticity_signup);
		} else if (classfy.equals("Activity_stopActivity")) {
			holder.signup.setText("结束");
			holder.signup.setBackgroundResource(R.drawable.aticity_signup2);
		} else if (classfy.equals("Mine_myactivityActivity")) {
			holder.signup.setText("已报名");
			holder.signup.setBackgroundResource(R.drawable.aticity_signup2);
		}
		addListener(convertView, position);
		// Distance is shown only when both x and y are non-empty; they are parsed as doubles and
		// passed after Activity_config.lat and log to SortManager.
		if (infoBean.y != null && !infoBean.y.equals("") && infoBean.x != null &&  !infoBean.x.equals("")) {
			SortManager distance = new SortManager(Activity_config.lat, Activity_config.log, Double.parseDouble(infoBean.x), Double.parseDouble(infoBean.y));
			double d = distance.getDistance();
			Log.e("距离", d + "");
			BigDecimal b   =   new   BigDecimal(d);
			// Rounded half-up to two decimals, so a distance of 1.23456 shows as "1.23km".
			double   s   =   b.setScale(2,   BigDecimal.ROUND_HALF_UP).doubleValue();
			holder.location.setText(s + "km");
		} else {
			holder.location.setText("0km");
		}
		return convertView;
	}

	private final class ViewHolder {
		private MyRecImageView pic;
		private TextView name;
		private TextView endtime;
		private TextView location;
		private TextView signup;
	}

	public void addListener(View convertView, final int position) {
		RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rl);
		// The record's fields are read from the list by position when the row is tapped, not when
		// it was bound.
		rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("act_id", activity.get(position).act_id);// 活动id
				intent.putExtra("classfy", classfy);
				intent.putExtra("x", activity.get(position).x);
				intent.putExtra("y", activity.get(position).y);
				// Any classfy other than the first two starts the detail screen from
				// Mine_myactivityActivity.ma, so that static instance must be set whenever such a
				// row is tapped.
				if (classfy.equals("Activity_runActivity")) {
					intent.setClass(Activity_runActivity.ma, Activity_runshowActivity.class);
					Activity_runActivity.ma.startActivity(intent);
				} else if (classfy.equals("Activity_stopActivity")) {
					intent.setClass(Activity_stopActivity.ma, Activity_runshowActivity.class);
					Activity_stopActivity.ma.startActivity(intent);
				} else {
					intent.setClass(Mine_myactivityActivity.ma, Activity_runshowActivity.class);
					Mine_myactivityActivity.ma.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void removeItem(RemoveDirection direction, final int p) {
		// The record is kept so it can be reinserted at the same index; it and its id are read
		// before the local removal below.
		final Activity_ removed = activity.get(p);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("id", activity.get(p).id);
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url + "/appAction_activity_delete.action;jsessionid=" + Mine_myactivityActivity.sp.getString("jsessionid", ""), params, new AjaxCallBack<Object>() {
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
					String savedSession = Mine_myactivityActivity.sp.getString("jsessionid", "");
					String responseSession = json.getString("jsessionid");
					// When the session is new or changed, the id is saved and a relogin message is
					// shown; the row stays removed in this case.
					if (savedSession.equals("") || !savedSession.equals(responseSession)) {
						Mine_myactivityActivity.editor.putString("jsessionid", responseSession);
						Mine_myactivityActivity.editor.commit();
						Toast.makeText(context, activity_config.relogin, Toast.LENGTH_SHORT).show();
					} else {
						if (json.getInt("resultcode") == 200) {
							Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
						} else if (json.getInt("resultcode") == 100) {
							Toast.makeText(context, json.getString("error_msg"), Toast.LENGTH_SHORT).show();
							// Result code 100 reinserts the row at p and refreshes; code 200
							// leaves it removed.
							activity.add(p, removed);
							notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(context, activity_config.nomsg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (t != null) {
					Toast.makeText(context, activity_config.nointent, Toast.LENGTH_SHORT).show();
				}
				// A failed request always reinserts the row at p, whether or not a Throwable was
				// given.
				activity.add(p, removed);
				notifyDataSetChanged();
				super.onFailure(t, strMsg);
			}
		});
		// The row is removed locally at once, so p must still be a valid index at call time; a
		// refusal from the server or a failed request puts it back.
		activity.remove(p);
		notifyDataSetChanged();
	}
}
