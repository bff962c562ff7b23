/*
 * Shows stores by name and opens store screens when tapped. getView reuses rows through a
 * ViewHolder that caches only the name view, then calls addListener to wire the row and its ticket
 * icon for that position. A row click starts Home_city_indulgenceshowActivity with store_id, x and
 * y. A ticket click starts Sell_indulgenceActivity with store_id. Both are started from the
 * adapter's context, each after a short toast showing the position.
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
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.activity.Home_city_indulgenceshowActivity;
import com.cynono.zgc.activity.Sell_indulgenceActivity;
import com.cynono.zgc.javabean.Store;

import java.util.List;

public class Home_city_sellAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Store> store;
	private Context context;
	private ViewHolder holder;
	public Home_city_sellAdapter(Context context,List<Store> store){
		this.context = context;
		this.store = store;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The layout is inflated only for a new row, and only its name view is cached in the tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.home_city_selladapter, null);
			holder = new ViewHolder();
			holder.home_city_content = (TextView) convertView.findViewById(R.id.home_city_content);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Store infoBean = store.get(position);
		// Only the store name is bound; other views in the row keep whatever the layout gives
		// them.
		holder.home_city_content.setText(infoBean.store_name);
		
		addListener(convertView, position);
		return convertView;
	}
	/**
	 * 点击事件
	 * @param convertView 项布局
	 * @param position 数据集合索引值
	 */
	public void addListener(View convertView,final int position){
		// The row and ticket views are looked up on each bind, not cached, and get fresh listeners
		// that capture this position.
		RelativeLayout item = (RelativeLayout) convertView.findViewById(R.id.rl);
		item.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Toast.makeText(context, position+"", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// The row click passes the store id and its coordinates, the ticket click the id.
				intent.putExtra("store_id", store.get(position).store_id);
				intent.putExtra("x", store.get(position).x);
				intent.putExtra("y", store.get(position).y);
				intent.setClass(context, Home_city_indulgenceshowActivity.class);
				context.startActivity(intent);
			}
		});
		ImageView ticket = (ImageView) convertView.findViewById(R.id.home_city_ticket);
		ticket.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Toast.makeText(context, position+"", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// The store is read from the list at click time, so the list must still hold an
				// entry at this position.
				intent.putExtra("store_id", store.get(position).store_id);
				intent.setClass(context, Sell_indulgenceActivity.class);
				context.startActivity(intent);
			}
		});
	}
	
	
	private final class ViewHolder {
		private TextView home_city_content;
	}
}
