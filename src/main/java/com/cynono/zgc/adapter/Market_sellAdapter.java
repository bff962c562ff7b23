/*
 * Lists stores with a logo, name, address and distance, using the same row layout as the plain
 * store list. getView binds each Store through a cached ViewHolder, shows the ticket icon as
 * active and chooses the distance text. addListener then wires the row to
 * Home_city_indulgenceshowActivity with store_id, x and y, and the ticket icon to
 * Sell_indulgenceActivity with store_id. A distance string on the Store takes precedence. Only
 * without one are the coordinates passed to SortManager together with the position held in
 * Activity_config.
 */
package com.cynono.zgc.adapter;

import android.annotation.SuppressLint;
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
import com.cynono.zgc.activity.Home_city_indulgenceshowActivity;
import com.cynono.zgc.activity.SelectImageAcivity;
import com.cynono.zgc.activity.Sell_indulgenceActivity;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.customview.MyRecImageView;
import com.cynono.zgc.javabean.Store;

import java.math.BigDecimal;
import java.util.List;

public class Market_sellAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Store> store;
	private Context context;
	private ViewHolder holder;
	private ImageLoader mImageLoader;
	public Market_sellAdapter(Context context,List<Store> store){
		this.context = context;
		this.store = store;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		inflater  = LayoutInflater.from(context);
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
		// Views, including the ticket icon, are looked up once per new row and cached in the tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.home_city_selladapter, null);
			holder = new ViewHolder();
			holder.pic =  (MyRecImageView) convertView.findViewById(R.id.home_city_pic);
			holder.ticket = (ImageView) convertView.findViewById(R.id.home_city_ticket);
			holder.name = (TextView) convertView.findViewById(R.id.home_city_content);
			holder.address = (TextView) convertView.findViewById(R.id.home_city_address);
			holder.time = (TextView) convertView.findViewById(R.id.home_city_time);
			holder.location = (TextView) convertView.findViewById(R.id.home_city_travelled);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Store infoBean = store.get(position);
		
		mImageLoader.loadImage(infoBean.store_logo_image, holder.pic, true);
		// A tap on the logo opens SelectImageAcivity with the logo URL under imageurl.
		holder.pic.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("imageurl", infoBean.store_logo_image);
				intent.setClass(context,SelectImageAcivity.class);
				context.startActivity(intent);
			}
		});
		holder.name.setText(infoBean.store_name);
		holder.address.setText(infoBean.location);
		// Set on every bind, so a recycled row always shows a visible, clickable ticket icon
		// whatever state it was left in.
		holder.ticket.setVisibility(View.VISIBLE);
		holder.ticket.setClickable(true);
		
		
		// A non-empty distance string is shown as given, with no km suffix added, and "-" shows
		// 0.00km. Only when the string is null or empty are x and y used, and if they are missing
		// too the row shows 0.00km.
		if(infoBean.distance!=null&&!infoBean.distance.equals("")){//如果距离不为空
			if(!infoBean.distance.equals("-")){
				holder.location.setText(infoBean.distance);
			}else{
				holder.location.setText("0.00km");
			}
			
		}else if(infoBean.y!=null&&!infoBean.y.equals("")&&infoBean.x!=null&&!infoBean.x.equals("")){//如果经纬度不为空 则根据当前经纬度计算出距离
			// x and y must parse as numbers, otherwise parseDouble throws NumberFormatException.
			SortManager s = new SortManager(Activity_config.lat, Activity_config.log, Double.parseDouble(infoBean.x), Double.parseDouble(infoBean.y));
			double d = s.getDistance();
			BigDecimal b = new BigDecimal(d);  
			// Rounded half-up to two places, so 12.3456 becomes 12.35. Printed as a double, 7.10
			// shows as 7.1km, unlike the fixed 0.00km texts.
			double distance =b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			holder.location.setText(distance+"km");
		}else{
			holder.location.setText("0.00km");
		}
		
		
		// Listeners are rebuilt on every bind so each click uses this row's current position.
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
				intent.putExtra("store_id",store.get(position).store_id);
				intent.putExtra("x",store.get(position).x);
				intent.putExtra("y",store.get(position).y);
				intent.setClass(context, Home_city_indulgenceshowActivity.class);
				context.startActivity(intent);
			}
		});
		// The ticket view is found again here rather than taken from the holder; both refer to the
		// same view.
		ImageView ticket = (ImageView) convertView.findViewById(R.id.home_city_ticket);
		ticket.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("store_id",store.get(position).store_id);
				intent.setClass(context, Sell_indulgenceActivity.class);
				context.startActivity(intent);
			}
		});
	}
	
	
	private final class ViewHolder {
		private MyRecImageView pic;//商家头像
		private ImageView ticket;//售票按钮
		private TextView name;
		private TextView address;
		private TextView time;
		private TextView location;
	}
}
