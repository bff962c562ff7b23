/*
 * Downloads one image on an AsyncTask background thread and sets it on the view in onPostExecute,
 * on the main thread. A null result leaves the view unchanged, and this path uses neither
 * ImageLoader's caches nor its tag check.
 */
package com.cynono.zgc.customview;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 后台下载图片, 完成后显示到 imageView
	 */
	public static void downloadAsyncTask(final ImageView imageView, final String url) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return DownloadImgUtils.downloadImgByUrl(url, imageView);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
