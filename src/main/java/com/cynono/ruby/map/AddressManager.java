/*
 * Wraps one GeoCoder that turns a city and address into coordinates, or coordinates into a street
 * address. The two request methods only start a search. The listener registered in the constructor
 * later writes lat and lng, or address, and the getters read those fields. A getter called right
 * after a request may therefore still return the earlier value. A null or failed result leaves the
 * fields as they were.
 */
package com.cynono.ruby.map;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class AddressManager {

	private GeoCoder mSearch = null; // 搜索模块

	private double lat, lng;
	/**
	 * Null until the first successful reverse geocode; after that it is never empty, because an
	 * empty result is replaced by a fixed notice.
	 */
	private String address;

	public AddressManager() {
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// A null or error result returns early, so lat and lng keep whatever they held
				// before.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					// 详情请查看ERRORNO类中的错误码列表
					Log.e("地理编码结果error", result == null ? "null" : result.error.toString());
					return;
				}
				Log.e("地理编码结果", result.getAddress());
				Log.e("地理编码结果", result.getLocation() + "");

				lat = result.getLocation().latitude;
				lng = result.getLocation().longitude;
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					// 详情请查看ERRORNO类中的错误码列表
					Log.e("地理反响编码结果error", result == null ? "null" : result.error.toString());
					return;
				}
				// A missing or empty address is replaced by a fixed notice, so callers always get
				// readable text.
				if (result.getAddress() != null && !result.getAddress().equals(""))
					address = result.getAddress();
				else
					address = "根据你的经纬度未找到街道地址";

				Log.e("地理反向编码结果getAddress", address);
				Log.e("地理反向编码结果getLocation",result.getLocation() + "");

			}
		};
		mSearch.setOnGetGeoCodeResultListener(listener);
	}

	/**
	 * 经纬度反向编码地址
	 */
	public void LatLng2Address(double lat, double lng) {
		ReverseGeoCodeOption mReverseGeoCodeOption = new ReverseGeoCodeOption();
		// The parameters lat and lng here are only the query point; the fields with the same names
		// change only when the callback succeeds.
		mReverseGeoCodeOption.location(new LatLng(lat, lng)); // 设置查询经纬度
		mSearch.reverseGeoCode(mReverseGeoCodeOption); // 发起反地理编码请求
		// 如果经纬度无误，返回结果将回调地址
	}

	/**
	 * 地址编码经纬度
	 */
	public void Address2LatLng(String city, String address) {
		// city narrows the search for address, and the coordinates arrive later in
		// onGetGeoCodeResult.
		mSearch.geocode(new GeoCodeOption().city(city).address(address));
		// 如果地址无误，返回结果将回调经纬度
	}

	/**
	 * 获取纬度
	 */
	public double getLat() {
		// Before any successful geocode this is 0, as is getLng.
		return lat;
	}

	/**
	 * 获取经度
	 */
	public double getLng() {
		return lng;
	}

	/**
	 * 获取地址
	 */
	public String getAddress() {
		return address;
	}
}
