/* Stand-in for the Baidu map SDK's sample TransitRouteOverlay (overlayutil, not served): a bus route on a map. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends OverlayManager {
	public TransitRouteOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(TransitRouteLine line) {
		route = line;
	}
}
