/*
 * Stand-in for the Baidu search SDK's RoutePlanSearch (a map service, not rebuilt): it has no
 * road or bus data, so it answers each search, on the main looper, with one route straight from
 * the start to the end given.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult(
				Collections.singletonList(new DrivingRouteLine(option.from.location, option.to.location)));
		new Handler(Looper.getMainLooper()).post(() -> listener.onGetDrivingRouteResult(result));
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult(
				Collections.singletonList(new TransitRouteLine(option.from.location, option.to.location)));
		new Handler(Looper.getMainLooper()).post(() -> listener.onGetTransitRouteResult(result));
		return true;
	}
}
