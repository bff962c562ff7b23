/*
 * Builds a second twelve-cell category grid on the same market_viewfragment layout that
 * ViewFragment uses, with a different hard-coded set of labels. onCreateView styles each label's
 * first character with a TextAppearanceSpan from textcolorsize and wires each cell to open
 * Market_sellActivity with its label under the "classfy" extra. Cells tv to tv8 send the
 * TextView's current text, while tv9 to tv12 read str at click time, so both sources have to keep
 * the same labels at the same positions. Fields are populated on each view creation and then read
 * by the listeners, and every context comes from Main_marketActivity.ma.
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

public class ViewFragment2 extends Fragment {

	/**
	 * Twelve cells bound by id in onCreateView; each one is also captured by its own click
	 * listener.
	 */
	private TextView tv, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11,
			tv12;
	LinearLayout ll;
	/**
	 * Scratch holder, replaced with a new SpannableString per cell before the span is attached, so
	 * cells never share one styled string.
	 */
	SpannableString styledText;
	/**
	 * Root inflated in onCreateView, searched for the cells and returned to the framework.
	 */
	private View view;
	/**
	 * Labels by position: entry n is shown in the (n+1)-th cell and, for indexes 8 to 11, is also
	 * what that cell sends when clicked.
	 */
	private String[] str = null;

	/**
	 * Public no-argument constructor: the fragment framework re-creates fragments by reflection,
	 * for example after a configuration change, and needs one.
	 */
	public ViewFragment2() {
	}

	/**
	 * Runs each time the view is created, so labels, spans and listeners are rebuilt whenever the
	 * fragment's view is destroyed and recreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstance) {
		// attachToRoot is false because the fragment machinery inserts the returned view into
		// group itself.
		view = inflater.inflate(R.layout.market_viewfragment, group, false);
		// Assigned on every view creation; positions 0 to 11 map to cells tv to tv12, and the
		// handlers for indexes 8 to 11 read this array again at click time.
		str = new String[] { "教育辅导", "艺术培训", "早教幼教", "健身瑜伽", "运动场所",
				"运动用品", "烟酒茶", "鲜花绿植", "物流快递", "汽车销售", "汽车美容", "租车代驾", };

		// The body indexes 0 through 11, so this block needs at least twelve labels.
		if (str != null && str.length > 0) {
			tv = (TextView) view.findViewById(R.id.tv);
			styledText = new SpannableString(str[0]);

				// Start 0 and exclusive end 1 style only the first character in the textcolorsize
				// appearance, leaving the rest in the view's own style; text inserted at either
				// edge stays outside the span.
				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// BufferType.SPANNABLE keeps the text as a Spannable so the span is kept when
			// displayed.
			tv.setText(styledText, TextView.BufferType.SPANNABLE);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
					// This cell reads its own text, and toString of the styled label yields the
					// plain characters of str[0].
					intent2.putExtra("classfy", tv.getText().toString());
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					// Fragment.startActivity requires the fragment to be attached to an activity
					// at click time.
					startActivity(intent2);

				}
			});
			tv2 = (TextView) view.findViewById(R.id.tv2);
			styledText = new SpannableString(str[1]);

				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv2.setText(styledText, TextView.BufferType.SPANNABLE);
			tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
					intent2.putExtra("classfy", tv2.getText().toString());
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					startActivity(intent2);

				}
			});
			tv3 = (TextView) view.findViewById(R.id.tv3);
			styledText = new SpannableString(str[2]);

				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv3.setText(styledText, TextView.BufferType.SPANNABLE);
			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
					intent2.putExtra("classfy", tv3.getText().toString());
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					startActivity(intent2);

				}
			});
			tv4 = (TextView) view.findViewById(R.id.tv4);
			styledText = new SpannableString(str[3]);

				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv4.setText(styledText, TextView.BufferType.SPANNABLE);
			tv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
					intent2.putExtra("classfy", tv4.getText().toString());
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					startActivity(intent2);

				}
			});
			tv5 = (TextView) view.findViewById(R.id.tv5);

			styledText = new SpannableString(str[4]);

			// The three-character span applies only when the label at index 4 is the KTV entry;
			// with this array's fifth label the comparison is false and the else branch gives the
			// usual one-character span.
			if (str[4].equals("KTV酒吧")) {
				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {

				// Same [0,1) span as the other cells.
				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv5.setText(styledText, TextView.BufferType.SPANNABLE);
			tv5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
					// The extra comes from the view at click time, so it reflects the cell's
					// current text.
					intent2.putExtra("classfy", tv5.getText().toString());
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					startActivity(intent2);

				}
			});
			tv6 = (TextView) view.findViewById(R.id.tv6);
			styledText = new SpannableString(str[5]);

				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv6.setText(styledText, TextView.BufferType.SPANNABLE);
			tv6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
					intent2.putExtra("classfy", tv6.getText().toString());
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					startActivity(intent2);

				}
			});
			tv7 = (TextView) view.findViewById(R.id.tv7);
			styledText = new SpannableString(str[6]);

				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv7.setText(styledText, TextView.BufferType.SPANNABLE);
			tv7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
					intent2.putExtra("classfy", tv7.getText().toString());
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					startActivity(intent2);

				}
			});
			tv8 = (TextView) view.findViewById(R.id.tv8);
			styledText = new SpannableString(str[7]);

				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv8.setText(styledText, TextView.BufferType.SPANNABLE);
			tv8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
					intent2.putExtra("classfy", tv8.getText().toString());
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					startActivity(intent2);

				}
			});
			tv9 = (TextView) view.findViewById(R.id.tv9);
			styledText = new SpannableString(str[8]);

				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv9.setText(styledText, TextView.BufferType.SPANNABLE);
			tv9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
					// Handlers from here read str at click time instead of the view; both hold the
					// same characters because each cell's text was built from the same entry.
					intent2.putExtra("classfy", str[8]);
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					startActivity(intent2);

				}
			});
			tv10 = (TextView) view.findViewById(R.id.tv10);
			styledText = new SpannableString(str[9]);

				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv10.setText(styledText, TextView.BufferType.SPANNABLE);
			tv10.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
					// Index 9 matches the label given to tv10.
					intent2.putExtra("classfy", str[9]);
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					startActivity(intent2);

				}
			});
			tv11 = (TextView) view.findViewById(R.id.tv11);
			styledText = new SpannableString(str[10]);

				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv11.setText(styledText, TextView.BufferType.SPANNABLE);
			tv11.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
					// Index 10 matches the label given to tv11.
					intent2.putExtra("classfy", str[10]);
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					startActivity(intent2);

				}
			});
			tv12 = (TextView) view.findViewById(R.id.tv12);
			styledText = new SpannableString(str[11]);

				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv12.setText(styledText, TextView.BufferType.SPANNABLE);
			tv12.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
					// Index 11 is the last entry read, which sets the twelve-label minimum.
					intent2.putExtra("classfy", str[11]);
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					startActivity(intent2);

				}
			});

		}
		// Returned unconditionally, so the framework always gets the inflated layout.
		return view;

	}

	public void setIterms(String[] str) {
		this.str = str;
	}

}
