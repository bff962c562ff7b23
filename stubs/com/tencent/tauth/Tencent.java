/*
 * Stand-in for the QQ SDK's Tencent (a sign-in and share service, not rebuilt). Its QQ signs in
 * and shares at once, logging each share (tag "QQ"): the listener hears success on the main
 * looper, with the shared title and link echoed back. Nothing leaves the machine.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final String appId;
	private boolean signedIn;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return signedIn;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		signedIn = true;
		answer(listener, "appid", appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Log.i("QQ", params.getString("title") + " " + params.getString("targetUrl") + " " + params.getString("imageUrl"));
		answer(listener, "title", params.getString("title"), "targetUrl", params.getString("targetUrl"));
	}

	/**
	 * Empty here; the QQ SDK passes the login or share result to the listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static void answer(final IUiListener listener, String... pairs) {
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			for (int i = 0; i < pairs.length; i += 2) {
				response.put(pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
	}
}
