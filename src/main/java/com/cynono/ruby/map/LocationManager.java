/*
 * Wraps a LocationClient and registers a MyLocationListener at construction, so location fixes go
 * to that listener; callers set options with initManager, then start, request and stop the client
 * through the other methods.
 */
package com.cynono.ruby.map;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationManager {
	private LocationClient mLocationClient;
	private MyLocationListener myLocationListener;

	public LocationManager(Context context) {
		mLocationClient = new LocationClient(context);
		myLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myLocationListener);
	}

	public void start() {
		mLocationClient.start();
	}

	public void initManager(LocationClientOption localClientOption) {
		mLocationClient.setLocOption(localClientOption);
	}

	public void requestLoaction() {
		mLocationClient.requestLocation();
	}

	public void stop() {
		mLocationClient.stop();
	}
}
