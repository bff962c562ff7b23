/*
 * Initializes the map SDK once when the application process starts, before any activity uses it.
 */
package com.cynono.ruby.map;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class MapApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
	}
}
