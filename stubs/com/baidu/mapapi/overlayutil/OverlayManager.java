/*
 * Stand-in for the Baidu map SDK's sample overlay helper (overlayutil, sample source that apps
 * copy, not served): puts a route on the map as a line with a marker at each end, and centres the
 * map on it.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.cynono.city_concessions.R;

import java.util.Arrays;

public abstract class OverlayManager {
	private final BaiduMap map;
	RouteLine route;

	OverlayManager(BaiduMap map) {
		this.map = map;
	}

	/**
	 * Draws one straight line between the two ends, unlike the SDK sample, which follows the
	 * route's steps.
	 */
	public void addToMap() {
		LatLng from = route.getStarting().getLocation();
		LatLng to = route.getTerminal().getLocation();
		map.addOverlay(new PolylineOptions().points(Arrays.asList(from, to)));
		map.addOverlay(new MarkerOptions().position(from).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
		map.addOverlay(new MarkerOptions().position(to).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
	}

	/** Centres the map between the ends, at a zoom that shows both. */
	public void zoomToSpan() {
		LatLng from = route.getStarting().getLocation();
		LatLng to = route.getTerminal().getLocation();
		double span = Math.max(Math.abs(from.latitude - to.latitude), Math.abs(from.longitude - to.longitude));
		float zoom = (float) Math.max(3, Math.min(18, Math.floor(Math.log(360 / Math.max(span, 1e-6)) / Math.log(2))));
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng((from.latitude + to.latitude) / 2, (from.longitude + to.longitude) / 2))
				.zoom(zoom).build()));
	}
}
