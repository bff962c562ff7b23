/* Stand-in for the Baidu search SDK's GeoCodeOption (a map service, not rebuilt): an address to look up. */
package com.baidu.mapapi.search.geocode;

/**
 * Both values are ignored here; the SDK sends them with the lookup.
 */
public class GeoCodeOption {
	public GeoCodeOption city(String city) {
		return this;
	}

	public GeoCodeOption address(String address) {
		return this;
	}
}
