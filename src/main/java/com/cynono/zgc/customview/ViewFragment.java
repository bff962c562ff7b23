/*
 * Builds a grid of twelve category cells from a hard-coded label array. onCreateView inflates
 * market_viewfragment and binds each TextView from tv to tv12 by id. Each cell gets its label with
 * a TextAppearanceSpan from the textcolorsize style over the leading character, or the first three
 * when the label at index 4 is the KTV entry, plus a click listener. A click starts
 * Market_sellActivity with the cell's label under the "classfy" extra, so the next screen receives
 * the chosen category as plain text. The fields are filled during onCreateView and read again by
 * the listeners when clicks arrive, and every context used comes from Main_marketActivity.ma.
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

public class ViewFragment extends Fragment {
	/**
	 * Root inflated by onCreateView and handed back to the framework; every TextView below is
	 * looked up inside it, not in the activity.
	 */
	private View view;
	/**
	 * Twelve cells, one per label index 0 to 11; each is bound once in onCreateView and later read
	 * by its own click listener.
	 */
	private TextView tv, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11,
			tv12;
	LinearLayout ll;
	/**
	 * Scratch holder, reassigned to a fresh SpannableString for each cell before its span is set,
	 * so each cell receives its own styled string and span object.
	 */
	SpannableString styledText;
	/**
	 * Labels by position: entry n is shown in the (n+1)-th cell, so str[0] feeds tv and str[11]
	 * feeds tv12.
	 */
	private String[] str = null;

	/**
	 * Inflates with attachToRoot false because the fragment machinery adds the returned view to
	 * group itself; passing group still lets the root's layout params resolve against the
	 * container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstance) {
		view = inflater.inflate(R.layout.market_viewfragment, group, false);
		// Order matters: positions 0 to 11 map to cells tv to tv12, and the handlers for indexes 8
		// to 11 read this array again at click time.
		str = new String[] { "中式餐饮", "特色餐饮", "快餐", "酒店", "KTV酒吧", "休闲会所",
				"美发", "美容美甲", "足浴保健", "旅游", "咖啡糕点", "干洗店", };

		// The body reads indexes 0 through 11, so this block needs at least twelve labels.
		if (str != null && str.length > 0) {

			tv = (TextView) view.findViewById(R.id.tv);
			styledText = new SpannableString(str[0]);

				// Span [0,1) styles only the first character; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
				// later inserted at either edge outside the span. The appearance is taken from the
				// textcolorsize style, resolved against the context from Main_marketActivity.ma.
				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// BufferType.SPANNABLE keeps the text as a Spannable, so the styled first character
			// stays in effect when displayed.
			tv.setText(styledText, TextView.BufferType.SPANNABLE);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
					// This cell sends a literal instead of reading the view; it equals str[0], so
					// the extra matches the label shown.
					intent2.putExtra("classfy", "中式餐饮");
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					// Fragment.startActivity requires the fragment to be attached to an activity
					// at the moment of the click.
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
					// Reads the cell's current text at click time; toString drops the span, so the
					// extra is the plain label, here the same characters as str[1].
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

			// For this label the span is [0,3), covering the three Latin letters K, T and V, so
			// the whole prefix is styled rather than only the K; with this array str[4] is that
			// label, so this branch runs.
			if (str[4].equals("KTV酒吧")) {
				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {

				// Any other label at index 4 gets the usual one-character span.
				styledText.setSpan(
						new TextAppearanceSpan(Main_marketActivity.ma.getApplicationContext(),
								R.style.textcolorsize), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Same spannable buffer as the other cells, so the three-character span set above is
			// kept.
			tv5.setText(styledText, TextView.BufferType.SPANNABLE);
			tv5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent();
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
					// From here on the handlers read str[index] at click time instead of the
					// TextView; str is a field, so they use whatever array it holds when clicked,
					// which onCreateView sets to the labels shown.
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
					// Index 9 matches the label given to tv10 above.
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
					// Index 10 matches the label given to tv11 above.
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
					// Index 11 is the last entry read, which is why the array needs twelve labels.
					intent2.putExtra("classfy", str[11]);
					intent2.setClass(Main_marketActivity.ma.getApplicationContext(),
							Market_sellActivity.class);
					startActivity(intent2);

				}
			});

		}

		// Returned unconditionally, so the framework receives the inflated layout even if the
		// labelling block is skipped.
		return view;
	}

}
