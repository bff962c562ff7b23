/*
 * Lists each Cou's address as a plain text row, colouring some rows according to a parallel
 * highlights array.
 */
package com.cynono.zgc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynono.city_concessions.R;
import com.cynono.zgc.javabean.Cou;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	private Context context;
	private List<Cou> cou;
	private int[] highlights;
	private ViewHolder holder;
	private LayoutInflater inflater;

	public CityAdapter(Context context, List<Cou> cou, int[] highlights) {
		this.context = context;
		this.cou = cou;
		this.highlights=highlights;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cou.size();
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
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no colour carries
		// over between rows and plain rows need no reset.
		convertView = inflater.inflate(R.layout.cityadapter, null);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		Cou c = cou.get(position);
		text.setText(c.addr);
		// highlights must have at least as many entries as cou; an entry of 1 gives blue text on a
		// light grey background, and any other value keeps the layout defaults.
		if(highlights[position]==1){
			text.setTextColor(context.getResources().getColor(R.color.blue));
			text.setBackgroundColor(Color.parseColor("#eeeeee"));
		}
		return convertView;
	}
	private final class ViewHolder {
		private TextView text;
	}
}
