/*
 * Subclass of DrivingRouteOverlay that adds nothing; it only passes the map to the parent
 * constructor.
 */
package com.cynono.ruby.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;

/**
 * 用于显示一条驾车路线的overlay
 */
public class MyDrivingRouteOverlay extends DrivingRouteOverlay {

	public MyDrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
