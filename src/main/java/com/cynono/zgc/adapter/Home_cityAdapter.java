/*
 * List adapter for the city chooser. data holds the city names. letterCharList holds, for each
 * row, either an index into title or a negative value. getView shows the group header only for
 * non-negative entries, so letterCharList needs an entry for every position of data.
 */
package com.cynono.zgc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynono.city_concessions.R;

import java.util.List;

/**
 * 城市列表: 每行一个城市名, 每组第一行上方显示组名(定位城市, A-Z)
 */
public class Home_cityAdapter extends BaseAdapter {
	private List<String> data;
	private List<Integer> letterCharList;
	private String[] title;
	private LayoutInflater inflater;

	public Home_cityAdapter(Context context, List<String> data, List<Integer> letterCharList, String[] title) {
		this.data = data;
		this.letterCharList = letterCharList;
		this.title = title;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * 城市名: 点击时按它查询数据库
	 */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so header visibility is set both ways on every call. Otherwise a
		// reused row could keep the header of an earlier row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_cityadapter, parent, false);
		}
		TextView letter = (TextView) convertView.findViewById(R.id.mainlist_item_tv01);
		TextView name = (TextView) convertView.findViewById(R.id.mainlist_item_tv02);
		// Example: an entry of 0 shows title[0] above the city name; -1 hides the header for that
		// row.
		int group = letterCharList.get(position);
		letter.setVisibility(group >= 0 ? View.VISIBLE : View.GONE);
		if (group >= 0) {
			letter.setText(title[group]);
		}
		name.setText(data.get(position));
		return convertView;
	}
}
