/* Stand-in for the Baidu map SDK's PolylineOptions (a renderer, not rebuilt): a line through points. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
