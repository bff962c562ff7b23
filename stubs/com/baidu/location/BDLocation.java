/*
 * Stand-in for the Baidu location SDK's BDLocation (a device service, not rebuilt): one fix.
 * The stand-in's fix is the position and city given by the settings city_concessions.lat,
 * city_concessions.lng and city_concessions.city (default: 郑州市).
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	static BDLocation fromSettings() {
		return new BDLocation(Double.parseDouble(System.getProperty("city_concessions.lat", "34.7466")),
				Double.parseDouble(System.getProperty("city_concessions.lng", "113.6254")),
				System.getProperty("city_concessions.city", "郑州市"));
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
