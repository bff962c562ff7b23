/*
 * Shows a second set of twelve category labels in the same market_viewfragment layout, each
 * opening Market_sellActivity for its category. onCreateView inflates the layout, assigns a fixed
 * array of twelve names, and for each TextView builds a SpannableString with the textcolorsize
 * appearance on its leading character. It then registers a listener that puts the category into
 * the "classfy" Intent extra and starts the activity. Every span and Intent uses the application
 * context of the static Main_marketActivity.ma, which therefore has to be set before this
 * fragment's view is created.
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
import android.widget.TextView.BufferType;

import com.cynono.city_concessions.R;
import com.cynono.zgc.activity.Main_marketActivity;
import com.cynono.zgc.activity.Market_sellActivity;

/**
 *  Twelve market categories; tapping one opens the sell list for that category.
 *
 */
public class ViewFragment4 extends Fragment {

	/**
	 * Stored as fields so the anonymous listeners created in onCreateView can reach their own
	 * TextView when clicked.
	 */
	private TextView tv, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12;
    
	/**
	 * Inflated root that onCreateView returns; all label lookups run against it.
	 */
	private View view;
    
	/**
	 * Twelve category names mapped in order to tv through tv12; replaced by onCreateView's own
	 * array whenever the view is built.
	 */
	private String[] str = null;
    
	LinearLayout ll;
    
	/**
	 * Reassigned to a fresh SpannableString for each label, so reusing the field does not change
	 * labels already set.
	 */
	SpannableString styledText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
            // Passing false for attachToRoot leaves adding the view to container to the fragment
            // manager.
            view = inflater.inflate(R.layout.market_viewfragment, container, false);
            // The setup below reads indices 0 through 11, so this array must hold at least twelve
            // names.
            str = new String[]{"家政维修", "建材","五金","厨房卫浴","灯饰","门窗","家具","家纺","窗帘布艺","净水设备","搬家","装修公司"};
            
            // The array assigned just above is non-null and non-empty, so every label below is
            // configured.
            if (null != str && str.length > 0) {
            	tv = (TextView) view.findViewById(R.id.tv);
            	styledText = new SpannableString(str[0]);
            	// Range 0 to 1 styles a single character: for "家政维修" only "家" gets textcolorsize;
            	// SPAN_EXCLUSIVE_EXCLUSIVE stops the span from absorbing text inserted at its
            	// boundaries.
            	styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // SPANNABLE buffer type keeps the styled text as a Spannable so the appearance
                // span is preserved in the view.
                tv.setText(styledText, BufferType.SPANNABLE); 
                tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						// toString() on the label text drops the span and yields the plain
						// category name, which becomes the "classfy" extra.
						intent.putExtra("classfy", tv.getText().toString());
						// The application context here only identifies the target class; the
						// fragment's startActivity performs the launch through its host activity.
						intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
						startActivity(intent);
					}
				});
                
            	tv2 = (TextView) view.findViewById(R.id.tv2);
            	styledText = new SpannableString(str[1]);
            	styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv2.setText(styledText, BufferType.SPANNABLE); 
                tv2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("classfy", tv2.getText().toString());
						intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
						startActivity(intent);
					}
				});
                
                tv3 = (TextView) view.findViewById(R.id.tv3);
                styledText = new SpannableString(str[2]);
                styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv3.setText(styledText, BufferType.SPANNABLE); 
                tv3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("classfy", tv3.getText().toString());
						intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
						startActivity(intent);
					}
				});
                
                tv4 = (TextView) view.findViewById(R.id.tv4);
                styledText = new SpannableString(str[3]);
                styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv4.setText(styledText, BufferType.SPANNABLE); 
                tv4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("classfy", tv4.getText().toString());
						intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
						startActivity(intent);
					}
				});
                
                tv5 = (TextView) view.findViewById(R.id.tv5);
                styledText = new SpannableString(str[4]);
                // A three-character span, indices 0 to 3, is applied only when the name equals
                // "KTV酒吧"; here str[4] is "灯饰", so the else branch styles just "灯".
                if(str[4].equals("KTV酒吧"))
                	styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                else
                	styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv5.setText(styledText, BufferType.SPANNABLE); 
                tv5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("classfy", tv5.getText().toString());
						intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
						startActivity(intent);
					}
				});
                
                tv6 = (TextView) view.findViewById(R.id.tv6);
                styledText = new SpannableString(str[5]);
                styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv6.setText(styledText, BufferType.SPANNABLE); 
                tv6.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("classfy", tv6.getText().toString());
						intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
						startActivity(intent);
					}
				});
                
                tv7 = (TextView) view.findViewById(R.id.tv7);
                styledText = new SpannableString(str[6]);
                styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv7.setText(styledText, BufferType.SPANNABLE); 
                tv7.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("classfy", tv7.getText().toString());
						intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
						startActivity(intent);
					}
				});

                tv8 = (TextView) view.findViewById(R.id.tv8);
                styledText = new SpannableString(str[7]);
                styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv8.setText(styledText, BufferType.SPANNABLE); 
                tv8.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("classfy", tv8.getText().toString());
						intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
						startActivity(intent);
					}
				});
                
                tv9 = (TextView) view.findViewById(R.id.tv9);
                styledText = new SpannableString(str[8]);
                styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv9.setText(styledText, BufferType.SPANNABLE); 
                tv9.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						// For tv9 through tv12 the extra comes from str at the moment of the
						// click, not from the label, so it tracks any array later passed to
						// setIterms while the labels keep showing the original names.
						intent.putExtra("classfy", str[8]);
						intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
						startActivity(intent);
					}
				});
                
                tv10 = (TextView) view.findViewById(R.id.tv10);
                styledText = new SpannableString(str[9]);
                styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv10.setText(styledText, BufferType.SPANNABLE); 
                tv10.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("classfy", str[9]);
						intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
						startActivity(intent);
					}
				});
                
                tv11 = (TextView) view.findViewById(R.id.tv11);
                styledText = new SpannableString(str[10]);
                styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv11.setText(styledText, BufferType.SPANNABLE); 
                tv11.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("classfy", str[10]);
						intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
						startActivity(intent);
					}
				});
                
                tv12 = (TextView) view.findViewById(R.id.tv12);
                styledText = new SpannableString(str[11]);
                // Last label, using str[11], the final index the array must provide.
                styledText.setSpan(new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(), R.style.textcolorsize), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv12.setText(styledText, BufferType.SPANNABLE); 
                tv12.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("classfy", str[11]);
						intent.setClass(Main_marketActivity.ma.getApplicationContext(), Market_sellActivity.class);
						startActivity(intent);
					}
				});
            }
            // Returned even if the block is skipped, in which case the labels show the layout's
            // own text with no listeners attached.
            return view;
    }

    /**
     * Stores a new category array; because onCreateView overwrites str, a call here affects only
     * the tv9 to tv12 listeners, and only if made after the view has been built.
     */
    public void setIterms(String[] str) {
            this.str = str;
    }


}
