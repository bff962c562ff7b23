/* Stand-in for the Baidu search SDK's TransitRouteResult (a map service, not rebuilt). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {
	private final List<TransitRouteLine> lines;

	TransitRouteResult(List<TransitRouteLine> lines) {
		this.lines = lines;
	}

	public List<TransitRouteLine> getRouteLines() {
		return lines;
	}
}
