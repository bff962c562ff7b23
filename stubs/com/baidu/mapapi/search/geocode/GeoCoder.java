/*
 * Stand-in for the Baidu search SDK's GeoCoder (a map service, not rebuilt). It has no address
 * data: a reverse lookup answers with the point asked and the city of the location setting
 * (city_concessions.city); a forward lookup answers RESULT_NOT_FOUND. Answers come on the main
 * looper.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		new Handler(Looper.getMainLooper()).post(() -> listener.onGetGeoCodeResult(result));
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location,
				System.getProperty("city_concessions.city", "郑州市"));
		new Handler(Looper.getMainLooper()).post(() -> listener.onGetReverseGeoCodeResult(result));
		return true;
	}
}
