/*
 * Adapter for the comment list. Each row shows the avatar, nickname, post time and content of one
 * Comment, and the avatar is fetched through the shared ImageLoader.
 */
package com.cynono.zgc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.javabean.Comment;

import java.util.List;

/**
 * 商家评论列表: 头像、昵称、时间、内容
 */
public class Sell_indulgence_commentAdapter extends BaseAdapter {
	private List<Comment> infoBeans;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;

	public Sell_indulgence_commentAdapter(Context context, List<Comment> infoBeans) {
		this.infoBeans = infoBeans;
		inflater = LayoutInflater.from(context);
		// getInstance returns the single shared loader. The thread count and order given here take
		// effect only if this is the first call.
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}

	@Override
	public int getCount() {
		return infoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return infoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sell_indulgence_commentadapter, parent, false);
		}
		Comment comment = infoBeans.get(position);
		ImageView pic = (ImageView) convertView.findViewById(R.id.comment_pic);
		// The default avatar is set first so a recycled row does not show the previous user's
		// picture while the new one loads. loadImage also tags the view with this path, so a late
		// result for an earlier row is dropped.
		pic.setImageResource(R.drawable.headimage);
		mImageLoader.loadImage(comment.user_image, pic, true);
		if (pic.getDrawable() == null) {
			// 没有头像的用户: 加载器清空了图片, 显示默认头像
			pic.setImageResource(R.drawable.headimage);
		}
		((TextView) convertView.findViewById(R.id.comment_name)).setText(comment.nickName);
		((TextView) convertView.findViewById(R.id.comment_time)).setText(comment.postTime);
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.content);
		return convertView;
	}
}
