/*
 * Subclass of TransitRouteOverlay that adds nothing; it only passes the map to the parent
 * constructor.
 */
package com.cynono.ruby.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;

/**
 * 用于显示一条公交路线的overlay
 */
public class MyTransitRouteOverlay extends TransitRouteOverlay {

	public MyTransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
