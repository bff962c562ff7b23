/* Stand-in for the Baidu search SDK's GeoCodeResult (a map service, not rebuilt). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	/** Never found here (see GeoCoder), so there is no address or location. */
	public String getAddress() {
		return null;
	}

	public LatLng getLocation() {
		return null;
	}
}
