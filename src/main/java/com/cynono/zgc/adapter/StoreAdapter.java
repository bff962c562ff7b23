/*
 * Lists the user's collected stores and lets a row be opened with a tap or removed by sliding.
 * getView fills each row with logo, name, time and a distance worked out from the current position
 * kept in Activity_config. addListener makes the row open the store's detail screen. removeItem,
 * called back by SlideListView, drops the row at once and posts the delete with the session id
 * from Sell_collectActivity.sp. It puts the row back at its old index if the server answers code
 * 100 or the request fails.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.ruby.map.SortManager;
import com.cynono.zgc.activity.Home_city_indulgenceshowActivity;
import com.cynono.zgc.activity.Sell_collectActivity;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.customview.SlideListView;
import com.cynono.zgc.javabean.Store;

import java.math.BigDecimal;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家相关类型---------商家相关类型
 * 
 * @功能：商家Adapter
 */
public class StoreAdapter extends BaseAdapter implements SlideListView.RemoveListener {
	Activity_config activity_config = new Activity_config();

	private Context context;
	private List<Store> store;
	private ImageLoader mImageLoader;
	/**
	 * Shared by all getView calls; it only holds the current row's views during that call.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;

	public StoreAdapter(Context context, List<Store> list) {
		this.context = context;
		this.store = list;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return store.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_run_stopadapter, null);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.home_activity_pic);
			holder.name = (TextView) convertView.findViewById(R.id.home_city_content);
			holder.endtime = (TextView) convertView.findViewById(R.id.home_city_name);
			holder.location = (TextView) convertView.findViewById(R.id.home_city_travelled);
			holder.signup = (TextView) convertView.findViewById(R.id.home_city_signup);
			convertView.setTag(holder);   
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Store infoBean = store.get(position);
		mImageLoader.loadImage(infoBean.store_logo_image, holder.pic, true);
		holder.name.setText(infoBean.store_name);
		// The signup text is set to gray on every bind, so a recycled row keeps no other colour.
		holder.signup.setTextColor(context.getResources().getColor(R.color.gray));
		holder.endtime.setText(infoBean.time);
		
		// Distance is shown only when both x and y are non-empty; otherwise the row reads 0km, and
		// non-empty values must parse as doubles.
		if (infoBean.y != null && !infoBean.y.equals("")
				&& infoBean.x != null && !infoBean.x.equals("")) {
			// The current lat and log are passed first, then the store's x and y.
			SortManager sm = new SortManager(Activity_config.lat,
					Activity_config.log, Double.parseDouble(infoBean.x),
					Double.parseDouble(infoBean.y));
			double d = sm.getDistance();
			BigDecimal bg = new BigDecimal(d);
			// Rounds half up to two decimals: 3.14159 becomes 3.14 and shows as 3.14km, while a
			// whole value such as 2 shows as 2.0km.
			double distance = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			holder.location.setText(distance + "km");
		} else {
			holder.location.setText("0km");
		}
		addListener(convertView, position);
		return convertView;
	}
	
	public void addListener(View convertView,final int position){
		// The click goes on the row's RelativeLayout and is set again on each bind, so it always
		// uses the row's current position.
		RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rl);
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// store_id, x and y are read from the list at click time and passed as extras to
				// the detail screen.
				intent.putExtra("store_id", store.get(position).store_id);
				intent.putExtra("x", store.get(position).x);
				intent.putExtra("y", store.get(position).y);
				intent.setClass(context, Home_city_indulgenceshowActivity.class);
				context.startActivity(intent);
			}
		});
	}

	private final class ViewHolder {
		private ImageView pic;
		private TextView name;
		private TextView endtime;
		private TextView location;
		private TextView signup;
	}

	@Override
	public void removeItem(SlideListView.RemoveDirection direction, final int p) {
		// The row is kept in removed so the callbacks can put it back at index p if the delete
		// does not go through.
		final Store removed = store.get(p);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The server is sent the id field, not the store_id used to open the detail screen.
		params.put("id", store.get(p).id);
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url
				+ "/appAction_delete_my_collect.action;jsessionid="
				+ Sell_collectActivity.sp.getString("jsessionid", ""), params,
				new AjaxCallBack<Object>() {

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
							String js = Sell_collectActivity.sp.getString(
									"jsessionid", "");
							String js2 = o.getString("jsessionid");
							// A missing or changed session id is saved and the user is asked to
							// retry; the row stays removed in this branch.
							if (js.equals("") || !js.equals(js2)) {
								Sell_collectActivity.editor.putString(
										"jsessionid", js2);
								Sell_collectActivity.editor.commit();
								Toast.makeText(context,
										activity_config.relogin,
										Toast.LENGTH_SHORT).show();

							} else {
								if (o.getInt("resultcode") == 200) {
									// 返回成功
									Toast.makeText(context,
											"操作成功", Toast.LENGTH_SHORT).show();
								} else if (o.getInt("resultcode") == 100) {
									Toast.makeText(context, o
											.getString("error_msg"),
											Toast.LENGTH_SHORT).show();
									// On code 100 the row goes back at p and the list is redrawn.
									store.add(p, removed);
									notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							Toast.makeText(context,
									activity_config.nomsg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (t != null) {
							Toast.makeText(context,
									activity_config.nointent,
									Toast.LENGTH_SHORT).show();
						}
						// A failed request always restores the row, whether or not a Throwable
						// came with it.
						store.add(p, removed);
						notifyDataSetChanged();
						super.onFailure(t, strMsg);
					}
				});
		// The row is removed right after the request is started, so it disappears before any
		// reply; p must be valid both here and when a callback restores it.
		store.remove(p);
		notifyDataSetChanged();
	}
}
