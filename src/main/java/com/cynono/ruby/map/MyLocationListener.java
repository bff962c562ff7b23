/*
 * Receives Baidu location fixes and writes each one to static fields on Activity_config and,
 * through LogoActivity's shared editor, to preferences, committing after every fix.
 */
package com.cynono.ruby.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cynono.zgc.activity.LogoActivity;
import com.cynono.zgc.customview.Activity_config;

/**
 * 定位结果: 经纬度和城市存入 "Data" (lat, log, city; city2 为最近一次定位到的城市)
 */
public class MyLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A fix is dropped when it is null or while LogoActivity has not yet set up its editor, so
		// nothing is stored before then.
		if (location == null || LogoActivity.editor == null) {
			return;
		}
		Activity_config.lat = location.getLatitude();
		Activity_config.log = location.getLongitude();
		String city = location.getCity();
		LogoActivity.editor.putString("lat", String.valueOf(location.getLatitude()));
		LogoActivity.editor.putString("log", String.valueOf(location.getLongitude()));
		// A null city is stored as "" under "city". "city2" is only overwritten by a non-null
		// city, so it keeps the last city name that was resolved.
		LogoActivity.editor.putString("city", city == null ? "" : city);
		if (city != null) {
			LogoActivity.editor.putString("city2", city);
		}
		LogoActivity.editor.commit();
	}
}
