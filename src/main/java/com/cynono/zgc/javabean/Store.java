/*
 * Holds one merchant record with every value as a string, including the x and y coordinates,
 * distance and hasConcession. Callers must parse these before any arithmetic or boolean test.
 * toString lists all ten fields.
 */
package com.cynono.zgc.javabean;

/**
 * descript:一个商家的所有信息
 */
public class Store {
	public String id;
	public String location;
	public String store_id;
	public String store_logo_image;
	public String store_name;
	public String time;
	public String hasConcession;
	public String x;
	public String y;
	public String distance;

	@Override
	public String toString() {
		return "Store [id=" + id + ", location=" + location + ", store_id="
				+ store_id + ", store_logo_image=" + store_logo_image
				+ ", store_name=" + store_name + ", time=" + time
				+ ", hasConcession=" + hasConcession + ", x=" + x + ", y=" + y
				+ ", distance=" + distance + "]";
	}

	
}
