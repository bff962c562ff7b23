/*
 * Stand-in for the Baidu search SDK's RouteLine (a map service, not rebuilt): a route from its
 * start to its end.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
	private final RouteNode starting;
	private final RouteNode terminal;

	public RouteLine(LatLng from, LatLng to) {
		starting = new RouteNode(from);
		terminal = new RouteNode(to);
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}
}
