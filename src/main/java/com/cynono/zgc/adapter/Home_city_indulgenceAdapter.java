/*
 * Shows coupon offers with their picture, name, post time, store name, time and distance. getView
 * inflates a fresh row on each call, fills it from the Coupons item at that position and wires its
 * image, row and ticket clicks. A row click opens Home_city_indulgenceshowActivity with store_id,
 * x and y. A ticket click opens Sell_indulgenceActivity with store_id. Both are started through
 * Home_city_indulgenceActivity.ma instead of the adapter's context. The distance comes from
 * SortManager, built from the position in Activity_config and the item's parsed coordinates.
 */
package com.cynono.zgc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynono.city_concessions.R;
import com.cynono.ruby.map.SortManager;
import com.cynono.zgc.activity.Home_city_indulgenceActivity;
import com.cynono.zgc.activity.Home_city_indulgenceshowActivity;
import com.cynono.zgc.activity.SelectImageAcivity;
import com.cynono.zgc.activity.Sell_indulgenceActivity;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.javabean.Coupons;

import java.math.BigDecimal;
import java.util.List;

public class Home_city_indulgenceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Coupons> coupons;
	private Context context;
	private ViewHolder holder;
	private ImageLoader mImageLoader;
	public Home_city_indulgenceAdapter(Context context,List<Coupons> coupons){
		this.context = context;
		this.coupons = coupons;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		inflater  = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coupons.size();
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
			// convertView is replaced on every call, so each row is inflated and its views are
			// looked up anew.
			convertView = inflater.inflate(R.layout.home_city_indulgenceadapter, null);
			ImageView pic = (ImageView) convertView.findViewById(R.id.home_city_pic);
			TextView content = (TextView) convertView.findViewById(R.id.home_city_content);
			TextView timearea = (TextView) convertView.findViewById(R.id.home_city_timearea);
			TextView name = (TextView) convertView.findViewById(R.id.home_city_name);
			TextView travelled = (TextView) convertView.findViewById(R.id.home_city_travelled);
			TextView time = (TextView) convertView.findViewById(R.id.home_city_time);
		
		final Coupons infoBean = coupons.get(position);
		// A tap on the picture opens SelectImageAcivity with the same URL under imageurl, started
		// from the adapter's context.
		mImageLoader.loadImage(infoBean.coup_pic, pic, true);
		pic.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("imageurl", infoBean.coup_pic);
				intent.setClass(context,SelectImageAcivity.class);
				context.startActivity(intent);
			}
		});
		
		content.setText(infoBean.coup_name);
		
		timearea.setText(infoBean.postTime);
		name.setText(infoBean.store_name);
		time.setText(infoBean.time);
		
		
		// Both fields must be non-null and non-empty, otherwise the row shows 0km; a non-numeric
		// value makes parseDouble throw NumberFormatException.
		if(infoBean.y!=null&&!infoBean.y.equals("")&&infoBean.x!=null&&!infoBean.x.equals("")){//如果经纬度不为空 则根据当前经纬度计算出距离
			// x is the store's latitude and y its longitude, in the order of Activity_config.lat
			// and Activity_config.log.
			SortManager s = new SortManager(Activity_config.lat, Activity_config.log, Double.parseDouble(infoBean.x), Double.parseDouble(infoBean.y));
			double d = s.getDistance();
			BigDecimal b = new BigDecimal(d);  
			// The result is rounded half-up to two decimals, for example 3.14159 becomes 3.14. It
			// stays a double, so 2.50 prints as 2.5km and 3.00 as 3.0km.
			double distance =b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			travelled.setText(distance+"km");
		}else{
			travelled.setText("0km");
		}
		
		// The listeners are rebuilt on each bind and capture this position.
		addListener(convertView, position);
		return convertView;
	}
	/**
	 * 点击事件
	 * @param convertView 项布局
	 * @param position 数据集合索引值
	 */
	public void addListener(View convertView,final int position){
		RelativeLayout item = (RelativeLayout) convertView.findViewById(R.id.rl);
		item.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The item is read from the list at click time, using the position captured when
				// the row was bound.
				intent.putExtra("store_id",coupons.get(position).store_id);
				intent.putExtra("x",coupons.get(position).x);
				intent.putExtra("y",coupons.get(position).y);
				intent.setClass(Home_city_indulgenceActivity.ma, Home_city_indulgenceshowActivity.class);
				Home_city_indulgenceActivity.ma.startActivity(intent);
			}
		});
		ImageView ticket = (ImageView) convertView.findViewById(R.id.home_city_ticket);
		ticket.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Unlike the row click, the ticket click carries only store_id.
				intent.putExtra("store_id",coupons.get(position).store_id);
				intent.setClass(Home_city_indulgenceActivity.ma, Sell_indulgenceActivity.class);
				Home_city_indulgenceActivity.ma.startActivity(intent);
			}
		});
	}
	
	
	private final class ViewHolder {
		private ImageView pic;
		private TextView content;
		private TextView timearea;
		private TextView name;
		private TextView travelled;
		private TextView time;
	}
}
