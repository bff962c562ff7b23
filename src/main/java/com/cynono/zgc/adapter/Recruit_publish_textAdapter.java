/*
 * Shows each string of the given list as one text row, reusing recycled row views. The list is
 * held by reference, so changes to it appear once the adapter is notified.
 */
package com.cynono.zgc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynono.city_concessions.R;

import java.util.ArrayList;

/**
 * 发布招聘的选项列表(薪资、学历、经验): 每行一项文字
 */
public class Recruit_publish_textAdapter extends BaseAdapter {
	private ArrayList<String> infoBeans;
	private LayoutInflater inflater;

	public Recruit_publish_textAdapter(Context context, ArrayList<String> infoBeans) {
		this.infoBeans = infoBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the string itself, and the position doubles as the id.
		return infoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recruit_publish_textadapter, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(infoBeans.get(position));
		return convertView;
	}
}
