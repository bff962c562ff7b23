/*
 * Lists the user's coupons and lets each one be deleted on the server. getView binds a row through
 * a ViewHolder kept in the view's tag, then calls addListener, which gives the row's delete icon a
 * click handler. That handler posts the coupon id along with the session id read from
 * Mine_mycouponsActivity.sp. When the server echoes the same session and returns code 200, the
 * item is removed from the caller's list and the rows are redrawn. A different session id is
 * written back through Mine_mycouponsActivity.editor, so that activity's preferences are state
 * this adapter shares and changes.
 */
package com.cynono.zgc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.activity.Mine_mycouponsActivity;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.javabean.Coupons;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券适配器
 */
public class CouponsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Coupons> list;
	private Context context;
	/**
	 * Overwritten on every getView call, so it only refers to the row being bound during that
	 * call.
	 */
	private ViewHolder holder;
	private ImageLoader mImageLoader;
	Activity_config activity_config = new Activity_config();
	
	public CouponsAdapter(Context context,List<Coupons> list){
		this.context = context;
		this.list = list;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		inflater  = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per newly inflated row and cached in its tag; a recycled row
		// reuses them.
		if(convertView == null) { 
			convertView = inflater.inflate(R.layout.mine_mycouponsadapter, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.mycoupons_pic);
			holder.state = (TextView) convertView.findViewById(R.id.mycoupons_state);
			holder.name = (TextView) convertView.findViewById(R.id.mycoupons_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Coupons infoBean = list.get(position);
		mImageLoader.loadImage(infoBean.coup_pic, holder.image,true);
		// coup_state must be non-null because equals is called on it; a value other than "1" or
		// "0" leaves the state text as it already was.
		if(infoBean.coup_state.equals("1")){
			holder.state.setText("有效");
		}else if(infoBean.coup_state.equals("0")){
			SpannableString styledText = new SpannableString("无效");
			// The span runs from index 0 to 2, which covers the whole two-character text, so the
			// style applies to all of it.
			styledText.setSpan(new TextAppearanceSpan(context, R.style.textcolor), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.state.setText(styledText, TextView.BufferType.SPANNABLE);
		}
		holder.name.setText(infoBean.store_name);
		// The listener is attached again on each bind, so the position it captures matches the
		// item now shown, including after a removal shifts the list.
		addListener(convertView, position);
		return convertView;
	}
	/**
	 * 点击事件
	 * @param convertView 项布局
	 * @param position 数据集合索引值
	 */
	public void addListener(View convertView,final int position){
		ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
		delete.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				final FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams(); 
				params.put("id",list.get(position).id);
				fh.configTimeout(activity_config.time_out);
				// The session id is appended to the path after a semicolon rather than sent as a
				// parameter; with nothing stored, the stored default is appended.
				fh.post(activity_config.url+"/appAction_coup_delete.action;"
						+ "jsessionid="+Mine_mycouponsActivity.sp.getString("jsessionid",""), params, new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					} 
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String str = t.toString();
						Log.i("result", "返回结果：" + str);
						try {
							JSONObject o = new JSONObject(str);
							String js = Mine_mycouponsActivity.sp.getString("jsessionid","");
							String js2 = o.getString("jsessionid");
							// The reply counts only when a session id is stored and the server
							// returns the same one; in every other case the returned id is saved
							// and the user is asked to log in again.
							if(!js.equals("")&&js.equals(js2)){
								// Result codes other than 200 and 100 show no message.
								if(o.getInt("resultcode")==200){
									// Removing from the list this adapter shares and then
									// notifying redraws the rows, and each redraw rebinds the
									// delete listeners with the new positions.
									list.remove(position);
									notifyDataSetChanged();
									Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
								}
								else if(o.getInt("resultcode")==100){
									Toast.makeText(context,o.getString("error_msg"), Toast.LENGTH_SHORT).show();
								}
							}else{
								Mine_mycouponsActivity.editor.putString("jsessionid", js2);
								Mine_mycouponsActivity.editor.commit();
								Toast.makeText(context,activity_config.relogin, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Reached when the body is not JSON or lacks jsessionid, resultcode
							// or, on code 100, error_msg.
							Toast.makeText(context, activity_config.nomsg, Toast.LENGTH_SHORT).show();
						}
					} 
					@Override
					public void onFailure(Throwable t, String strMsg) {
						// With a null throwable no toast is shown, but the superclass is still
						// called.
						if (t != null) {
							Toast.makeText(context, activity_config.nointent, Toast.LENGTH_SHORT).show();
						}	
						super.onFailure(t, strMsg);
					} 
				});
			}
		});
	}
	/**
	 * Caches the image, state and name views of one row so getView skips repeated lookups.
	 */
	private final class ViewHolder {
		private ImageView image;
		private TextView state;
		private TextView name;
	}
}
