/* Stand-in for the Weibo SDK's AuthInfo (a sign-in and share service, not rebuilt): the app's key. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	final String appKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
