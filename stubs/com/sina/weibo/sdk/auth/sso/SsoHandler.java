/*
 * Stand-in for the Weibo SDK's SsoHandler (a sign-in service, not rebuilt). Its Weibo grants
 * every sign-in: the listener gets a token made for the app's key, on the main looper. Nothing
 * leaves the machine.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", authInfo.getAppKey() + "-" + System.currentTimeMillis());
		values.putString("expires_in", "86400");
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
	}

	/**
	 * Empty here; the SDK delivers the sign-in result from it.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
