/*
 * Builds a grid of twelve category labels and opens a listing screen for whichever one is tapped.
 * onCreateView inflates market_viewfragment and fills tv through tv12 from the str array in order.
 * It styles the leading character of each label with textcolorsize and gives each view a click
 * handler. The handler starts Market_sellActivity with the label under the extra key "classfy".
 * The str field is shared by onCreateView, setIterms and the handlers, and some handlers read it
 * only when tapped.
 */
package com.cynono.zgc.customview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynono.city_concessions.R;
import com.cynono.zgc.activity.Main_marketActivity;
import com.cynono.zgc.activity.Market_sellActivity;

public class ViewFragment5 extends Fragment {

	private View view;//缓存Fragment view  
	LinearLayout ll;
	/**
	 * Reused for every label: each new SpannableString is styled and handed to setText before the
	 * next one replaces it.
	 */
	SpannableString styledText;
	private TextView tv;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private TextView tv8;
	private TextView tv9;
	private TextView tv10;
	private TextView tv11;
	private TextView tv12;
	/**
	 * Index i feeds the i-th TextView, so the array needs at least twelve entries.
	 */
	private String[] str = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		view= inflater.inflate(R.layout.market_viewfragment, container, false);
		// Replaces any array given to setIterms before this point; positions 0 to 11 map to tv
		// through tv12.
		str = new String[]{"摄影","广告传媒","贷款理财","律师","财务注册","心理咨询","驾校","淘宝服务","宠物服务","婚庆","图文印刷","水果特产"};
		
		if(str!=null&&str.length>0){
			tv = (TextView) view.findViewById(R.id.tv);
			// The span runs from 0 to 1, so only the first character is styled, e.g. 摄 in 摄影; an
			// empty label would make setSpan throw IndexOutOfBoundsException.
			styledText = new SpannableString(str[0]);
			// Main_marketActivity.ma must be non-null here, since its application context resolves
			// the style; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
			// span.
			styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			// BufferType.SPANNABLE keeps the span so the first-character style is drawn.
			tv.setText(styledText, TextView.BufferType.SPANNABLE);
			tv.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// str[0] is read when the tap happens, so a later setIterms call changes the
					// extra sent while the shown text stays as first built.
					intent.putExtra("classfy", str[0]);
					intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
					// Fragment.startActivity needs the fragment to be attached to its activity at
					// click time.
					startActivity(intent);
				}
				
			});
			
			// Each following block repeats this pattern with the next index and view id.
			tv2 = (TextView) view.findViewById(R.id.tv2);
			styledText = new SpannableString(str[1]);
			styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tv2.setText(styledText, TextView.BufferType.SPANNABLE);
			tv2.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("classfy", str[1]);
					intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
					startActivity(intent);
				}
				
			});
			
			tv3 = (TextView) view.findViewById(R.id.tv3);
			styledText = new SpannableString(str[2]);
			styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tv3.setText(styledText, TextView.BufferType.SPANNABLE);
			tv3.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Unlike the str-based handlers, this one sends the text currently displayed;
					// the span adds no characters, so it equals str[2] as built here.
					intent.putExtra("classfy", tv3.getText().toString());
					intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
					startActivity(intent);
				}
				
			});
			
			tv4 = (TextView) view.findViewById(R.id.tv4);
			styledText = new SpannableString(str[3]);
			styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tv4.setText(styledText, TextView.BufferType.SPANNABLE);
			tv4.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("classfy", tv4.getText().toString());
					intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
					startActivity(intent);
				}
				
			});
			
			tv5 = (TextView) view.findViewById(R.id.tv5);
			styledText = new SpannableString(str[4]);
			// Only the label KTV酒吧 gets a three-character span covering KTV; with the array above
			// str[4] is 财务注册, so the else branch styles just 财.
			if (str[4].equals("KTV酒吧")) {
				styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			}else {
				styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			}
			tv5.setText(styledText, TextView.BufferType.SPANNABLE);
			tv5.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Reads the displayed text, as the handlers for tv3 through tv8 do.
					intent.putExtra("classfy", tv5.getText().toString());
					intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
					startActivity(intent);
				}
				
			});
			
			tv6 = (TextView) view.findViewById(R.id.tv6);
			styledText = new SpannableString(str[5]);
			styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tv6.setText(styledText, TextView.BufferType.SPANNABLE);
			tv6.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("classfy", tv6.getText().toString());
					intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
					startActivity(intent);
				}
				
			});
			
			tv7 = (TextView) view.findViewById(R.id.tv7);
			styledText = new SpannableString(str[6]);
			styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tv7.setText(styledText, TextView.BufferType.SPANNABLE);
			tv7.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("classfy", tv7.getText().toString());
					intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
					startActivity(intent);
				}
				
			});
			
			tv8 = (TextView) view.findViewById(R.id.tv8);
			styledText = new SpannableString(str[7]);
			styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tv8.setText(styledText, TextView.BufferType.SPANNABLE);
			tv8.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("classfy", tv8.getText().toString());
					intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
					startActivity(intent);
				}
				
			});

			tv9 = (TextView) view.findViewById(R.id.tv9);
			styledText = new SpannableString(str[8]);
			styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tv9.setText(styledText, TextView.BufferType.SPANNABLE);
			tv9.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The handlers for tv9 through tv12 go back to reading str at click time.
					intent.putExtra("classfy", str[8]);
					intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
					startActivity(intent);
				}
				
			});

			tv10 = (TextView) view.findViewById(R.id.tv10);
			styledText = new SpannableString(str[9]);
			styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tv10.setText(styledText, TextView.BufferType.SPANNABLE);
			tv10.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("classfy", str[9]);
					intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
					startActivity(intent);
				}
				
			});
			
			tv11 = (TextView) view.findViewById(R.id.tv11);
			styledText = new SpannableString(str[10]);
			styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tv11.setText(styledText, TextView.BufferType.SPANNABLE);
			tv11.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("classfy", str[10]);
					intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
					startActivity(intent);
				}
				
			});
			
			tv12 = (TextView) view.findViewById(R.id.tv12);
			// Last label; index 11 is the final entry of the twelve.
			styledText = new SpannableString(str[11]);
			styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tv12.setText(styledText, TextView.BufferType.SPANNABLE);
			tv12.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("classfy", str[11]);
					intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
					startActivity(intent);
				}
				
			});
		}
		
		// The same view is also kept in the view field; each call inflates a fresh one and
		// overwrites it.
		return view;
	}
	
	
	
	/**
	 * 每个页面携带的数据
	 * @param str
	 */
	public void setIterms(String[] str){
		// Keeps the caller's array by reference; it only affects handlers that read str when
		// tapped, because onCreateView fills the labels from its own array.
		this.str=str;
	}

}
