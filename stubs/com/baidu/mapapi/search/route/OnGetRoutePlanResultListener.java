/* Stand-in for the Baidu search SDK's OnGetRoutePlanResultListener (a map service, not rebuilt). */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
