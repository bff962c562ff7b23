/*
 * Shows one marker on a Baidu map with traffic enabled, centred at zoom 18 on a point from the
 * launching intent's "x" and "y" extras, or from the saved "lat" and "log" preferences when either
 * extra is missing or empty. The activity's lifecycle callbacks are passed on to the map view, and
 * each resume copies the saved country id and coordinates into static fields of Activity_config.
 */
package com.cynono.city_concessions;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cynono.zgc.customview.Activity_config;

public class ShowMapActivity extends Activity {

	ImageView back;
	Intent intent;
    SharedPreferences sp;
	String x, y;
    SharedPreferences.Editor editor=null;
    
    private BaiduMap mBaiduMap;
    private MapView mMapView; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_map);
		// These preferences supply the fallback coordinates here and the values copied to
		// Activity_config in onResume.
		sp = getSharedPreferences("Data", MODE_PRIVATE);
		editor = sp.edit();
		intent = getIntent();
		x = intent.getStringExtra("x");
		y = intent.getStringExtra("y");
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});
	        
    	mMapView = (MapView) findViewById(R.id.map_view);
    	mBaiduMap = mMapView.getMap();
		//普通地图 ,mBaiduMap是地图控制器对象
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		//开启交通图
		mBaiduMap.setTrafficEnabled(true);

		//定义Maker坐标点  
		 LatLng point = null;
		 Log.e("x:y", x+":"+y);
		// Both extras must be non-null and non-empty. x becomes the latitude and y the longitude,
		// so x "39.9" and y "116.4" give LatLng(39.9, 116.4).
		if(x!=null&&!x.equals("")&&y!=null&&!y.equals("")){
		   point =new LatLng(Double.parseDouble(x),Double.parseDouble(y));
		}else{
			 // If nothing is saved, the "0" defaults put the marker at latitude 0, longitude 0.
			 point = new LatLng(Double.parseDouble(sp.getString("lat","0")), Double.parseDouble(sp.getString("log","0")));
		}
		
		//构建Marker图标  
        BitmapDescriptor bitmap = BitmapDescriptorFactory  
		    .fromResource(R.drawable.icon_marka);  
		//构建MarkerOption，用于在地图上添加Marker    
		OverlayOptions option = new MarkerOptions()  
		    .position(point)  
		    .icon(bitmap);  
		// The camera is centred on the marker's own point, so the marker is in view when the map
		// opens.
		MapStatus mMapStatus = new MapStatus.Builder()
        .target(point)
        .zoom(18)
        .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
		//在地图上添加Marker，并显示  
		mBaiduMap.addOverlay(option);
		
	}
    @Override
    protected void onResume() {
            super.onResume();
            // The MapView needs onResume, onPause and onDestroy from its host activity, so each
            // override passes the call on after the superclass call.
            mMapView.onResume();
            // Missing keys give an empty country id and zero coordinates.
            Activity_config.country_id = sp.getString("country_id","");
            Activity_config.lat = Double.parseDouble(sp.getString("lat", "0"));
            Activity_config.log = Double.parseDouble(sp.getString("log", "0"));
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

}
