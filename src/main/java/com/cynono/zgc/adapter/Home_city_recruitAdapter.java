/*
 * Lists job postings, each row showing a picture, title, salary, post time, company name, distance
 * and a checkbox. getView reuses rows through a ViewHolder in the tag and binds the Recruit at the
 * position. It also reads and toggles checkedStates, the int array passed in by the caller. The
 * adapter keeps a reference to that array rather than a copy, so the caller sees every change made
 * here. A row click starts Recruit_detailActivity with rec_id through
 * Home_city_recruitActivity.ma. A tap on the picture opens SelectImageAcivity with the image URL.
 */
package com.cynono.zgc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynono.city_concessions.R;
import com.cynono.ruby.map.SortManager;
import com.cynono.zgc.activity.Home_city_recruitActivity;
import com.cynono.zgc.activity.Recruit_detailActivity;
import com.cynono.zgc.activity.SelectImageAcivity;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.customview.MyRecImageView;
import com.cynono.zgc.javabean.Recruit;

import java.math.BigDecimal;
import java.util.List;

public class Home_city_recruitAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Recruit> recruit;
	private Context context;
	private ViewHolder holder;
	private ImageLoader mImageLoader;
	/**
	 * Matches the list index for index, where 1 means checked and any other value unchecked. It
	 * must be at least as long as the list, or getView throws ArrayIndexOutOfBoundsException.
	 */
	private int[] checkedStates;
	public Home_city_recruitAdapter(Context context,List<Recruit> recruit,int[] checkedStates){
		this.context = context;
		this.recruit = recruit;
		this.checkedStates = checkedStates;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		inflater  = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return recruit.size();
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
	public View getView(final int position, View convertView,final ViewGroup parent) {
		if(convertView == null) { 
			convertView = inflater.inflate(R.layout.home_city_recruitadapter, null);
			holder = new ViewHolder();
			holder.company_name = (TextView) convertView.findViewById(R.id.home_city_name);
   			holder.pic = (MyRecImageView) convertView.findViewById(R.id.home_city_pic);
   			holder.recruit_name = (TextView) convertView.findViewById(R.id.home_city_content);
   			holder.location = (TextView) convertView.findViewById(R.id.home_city_travelled);
   			holder.wages = (TextView) convertView.findViewById(R.id.home_city_wages);
   			holder.time = (TextView) convertView.findViewById(R.id.home_city_time);
   			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
 
		final Recruit infoBean = recruit.get(position);
		mImageLoader.loadImage(infoBean.recruit_image, holder.pic, true);
		holder.pic.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("imageurl", infoBean.recruit_image);
				intent.setClass(context,SelectImageAcivity.class);
				context.startActivity(intent);
			}
		});
		holder.recruit_name.setText(infoBean.recruit_name); 
		holder.time.setText(infoBean.postTime);
		// The salary is shown after the fixed label with no formatting of its own.
		holder.wages.setText("薪资:"+infoBean.salary);
		holder.company_name.setText(infoBean.company_name);
		
		// The box is set from the array on every bind because a recycled row would otherwise keep
		// the previous item's check mark.
		if(checkedStates[position] == 1){
			holder.checkbox.setChecked(true);
		}else{
			holder.checkbox.setChecked(false);
		}
		// A tap flips the stored value, for example 0 becomes 1 and 1 becomes 0.
		// notifyDataSetChanged then rebinds the visible rows from the array, so the array decides
		// what is checked, not the widget's own toggled state.
		holder.checkbox.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View arg0) { 
				if(checkedStates[position] == 1){
					checkedStates[position] = 0;
				}else{
					checkedStates[position] = 1;
				}
				notifyDataSetChanged();
			} 
		});
		
		// Missing or empty coordinates show 0km; a non-numeric value makes parseDouble throw. The
		// computed value is rounded half-up to two decimals and printed as a double, so 3.14159
		// shows as 3.14km and 1.50 as 1.5km.
		if(infoBean.y!=null&&!infoBean.y.equals("")&&infoBean.x!=null&&!infoBean.x.equals("")){//如果经纬度不为空 则根据当前经纬度计算出距离
			SortManager s = new SortManager(Activity_config.lat, Activity_config.log, Double.parseDouble(infoBean.x), Double.parseDouble(infoBean.y));
			double d = s.getDistance();
			BigDecimal b = new BigDecimal(d);  
			double distance =b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			holder.location.setText(distance+"km");
		}else{
			holder.location.setText("0km");
		}
		
		// Attached on every bind, so the row click uses the position of the item now shown.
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
				// Only rec_id is passed; the list entry is read when the click happens.
				intent.putExtra("rec_id",recruit.get(position).rec_id);
				intent.setClass(Home_city_recruitActivity.ma, Recruit_detailActivity.class);
				Home_city_recruitActivity.ma.startActivity(intent);
			}
		});
	}
	
	
	private final class ViewHolder {
		private CheckBox checkbox;
		private MyRecImageView pic;
		private TextView recruit_name;
		private TextView location;
		private TextView wages;
		private TextView time;
		private TextView company_name;
	}
}
