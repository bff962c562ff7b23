/* Stand-in for the Weibo SDK's WeiboParameters (a share service, not rebuilt): a request's fields. */
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public WeiboParameters(String appKey) {
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void put(String key, Bitmap value) {
		values.put(key, value);
	}
}
