/*
 * Stand-in for the Weibo SDK's AsyncWeiboRunner (a share service, not rebuilt). Its Weibo posts
 * every status it is given and logs it (tag "Weibo"): the listener hears, on the main looper, the
 * posted text and whether a picture came with it, or a WeiboException when no token was given.
 * Nothing leaves the machine.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {
	public AsyncWeiboRunner(Context context) {
	}

	public void requestAsync(String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
		Handler main = new Handler(Looper.getMainLooper());
		Object token = params.values.get("access_token");
		if (token == null || "".equals(token)) {
			main.post(() -> listener.onWeiboException(new WeiboException("no access_token")));
			return;
		}
		final JSONObject status = new JSONObject();
		try {
			status.put("text", params.values.get("status"));
			status.put("has_pic", params.values.get("pic") instanceof Bitmap);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Log.i("Weibo", params.values.get("status") + (params.values.get("pic") instanceof Bitmap ? " (with picture)" : ""));
		main.post(() -> listener.onComplete(status.toString()));
	}
}
