/* Stand-in for the Baidu search SDK's DrivingRouteResult (a map service, not rebuilt). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
	private final List<DrivingRouteLine> lines;

	DrivingRouteResult(List<DrivingRouteLine> lines) {
		this.lines = lines;
	}

	public List<DrivingRouteLine> getRouteLines() {
		return lines;
	}
}
