/*
 * Plans a route from the position last stored in the "Data" preferences to a point passed in the
 * intent, then draws the first route found on a Baidu map. onCreate reads the start and end
 * points, registers this activity as the route-plan listener, and starts either a transit or a
 * driving search. The SDK answers through onGetTransitRouteResult or onGetDrivingRouteResult. Both
 * use found() to reject a missing or failed result before drawing an overlay. The lifecycle
 * methods pass pause, resume and destroy on to the MapView, so the map follows the activity.
 */
package com.cynono.city_concessions;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.cynono.ruby.map.MyDrivingRouteOverlay;
import com.cynono.ruby.map.MyTransitRouteOverlay;

/**
 * 到店路线: 从当前位置("Data" lat/log)到商家(x, y), type "1" 公交, "0" 自驾
 */
public class GuideActivity extends Activity implements OnGetRoutePlanResultListener {
	private BaiduMap mBaiduMap;
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		SharedPreferences sp = getSharedPreferences("Data", MODE_PRIVATE);
		Intent intent = getIntent();
		String x = intent.getStringExtra("x");
		String y = intent.getStringExtra("y");

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.map_view);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		// The start point comes from the stored "lat" and "log" strings, parsed as doubles. If
		// nothing was stored, both default to "0", which gives (0.0, 0.0).
		PlanNode from = PlanNode.withLocation(new LatLng(Double.parseDouble(sp.getString("lat", "0")),
				Double.parseDouble(sp.getString("log", "0"))));
		// 与 ShowMapActivity 相同: 没有商家坐标时以当前位置为终点
		PlanNode to = x != null && !x.equals("") && y != null && !y.equals("")
				? PlanNode.withLocation(new LatLng(Double.parseDouble(x), Double.parseDouble(y))) : from;
		RoutePlanSearch search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(this);
		// Only the exact string "1" selects a transit search; any other type, or none, gives a
		// driving search. A transit search also needs a city, taken from the stored "city" or ""
		// when absent.
		if ("1".equals(intent.getStringExtra("type"))) {
			search.transitSearch(new TransitRoutePlanOption().from(from).to(to).city(sp.getString("city", "")));
		} else {
			search.drivingSearch(new DrivingRoutePlanOption().from(from).to(to));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (found(result)) {
			MyTransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
			// Only the first route line of the result is drawn. zoomToSpan runs after addToMap so
			// the camera fits the route that was just added.
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (found(result)) {
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	private boolean found(SearchResult result) {
		// A null result or any error code other than NO_ERROR shows a short toast and returns
		// false, so the caller draws nothing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
