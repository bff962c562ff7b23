/*
 * Holds every field of one coupon as a string, named after the JSON keys listed below. coup_state
 * has no entry in that list. toString prints every field except coup_state, ending with time. Per
 * the listing x holds latitude and y longitude, both kept as text, so callers parse them before
 * doing any distance math.
 */
package com.cynono.zgc.javabean;

/**
 * descript:一个优惠券的所有信息
 */
public class Coupons {
//	{
//		"coup_id":"",//优惠劵ID
//		"coup_name":"",//优惠劵名称
//		"coup_pic":"",//图片
//		"id":"",//ID
//		"serialNum":"",//序列号
//		"store_id":"",//店铺ID
//		"store_name":"",//店铺名称
//		"location":"",//地址
//		"postTime":"",//发布的时间
//		"x":"",//纬度
//		"y":""//经度
//		"time":""//过期时间
//	}
	public String time;
	public String coup_id;
	public String coup_name;
	public String coup_pic;
	public String coup_state;
	public String id;
	public String serialNum;
	public String store_id;
	public String store_name;
	public String location;
	public String postTime;
	public String x;
	public String y;
	@Override
	public String toString() {
		return 
			"coup_id=" + coup_id + "," +
			"coup_name=" + coup_name + "," +
			"coup_pic=" + coup_pic + "," +
			"id=" + id + "," +
			"serialNum=" + serialNum + "," +
			"store_id=" + store_id + "," +
			"store_name=" + store_name + "," +
			"location=" + location + "," +
			"postTime=" + postTime + "," +
			"x=" + x + "," +
			"y=" + y + "," +
			"time="+time;
	}
	
	
	
}
