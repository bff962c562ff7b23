package com.cynono.ruby.map;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class SortManager {

	/**
	 * Earth radius in kilometres, so getDistance returns kilometres while getDistance2 works from
	 * the LatLng pair instead.
	 */
	private double R = 6371.004;// 地球平均半径
	private double logA, latA;// A的经度和纬度 弧度
	private double logB, latB;// B的经度和纬度 弧度
	private LatLng latLngA, latLngB;// 经纬度

	/**
	 * 排序管理器构造器
	 * 
	 * @param startLat
	 *            起点纬度
	 * @param startLng
	 *            起点经度
	 * @param endLat
	 *            终点纬度
	 * @param endLng
	 *            终点经度
	 */
	public SortManager(double startLat, double startLng, double endLat,
			double endLng) {
		setLocationA(startLat, startLng);
		setLocationB(endLat, endLng);

		latLngA = new LatLng(startLat, startLng);
		latLngB = new LatLng(endLat, endLng);
	}

	/**
	 * 获取两点间距离(km)
	 */
	public double getDistance() {
		// Spherical law of cosines: d = R·acos(x). For identical points x can round just above 1,
		// so it is clamped to [-1, 1] before acos.
		return (R * Math.acos(Math.max(-1, Math.min(1, getRealRadian()))));
	}
	
	/**
	 * 获取两点官方距离计算
	 */
	public double getDistance2(){
		// Uses the map SDK's own distance calculation, which reports metres rather than
		// kilometres.
		return DistanceUtil.getDistance(latLngA, latLngB);
	}

	/**
	 * 算出两地真实弧度
	 */
	private double getRealRadian() {
		double x = Math.sin(latA) * Math.sin(latB)
				+ Math.cos(latA) * Math.cos(latB) * Math.cos(logA - logB);
		Log.e("度数", Math.acos(x) + "");
		return x;
	}

	/**
	 * 设置A地点经纬度
	 */
	private void setLocationA(double lat, double log) {
		this.logA = angle2radian(log);
		this.latA = angle2radian(lat);
	}

	/**
	 * 设置B地点经纬度
	 */
	private void setLocationB(double lat, double log) {
		this.latB = angle2radian(lat);
		this.logB = angle2radian(log);
	}

	/**
	 * 角度转弧度
	 */
	private double angle2radian(double angle) {
		// Degrees to radians, e.g. 90 becomes π/2 ≈ 1.5708.
		return Math.PI * angle / 180;
	}
}
