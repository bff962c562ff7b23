/* Stand-in for the Baidu map SDK's sample DrivingRouteOverlay (overlayutil, not served): a driving route on a map. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends OverlayManager {
	public DrivingRouteOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(DrivingRouteLine line) {
		route = line;
	}
}
