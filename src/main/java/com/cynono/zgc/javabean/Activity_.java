package com.cynono.zgc.javabean;

/**
 * Holds one activity entry. Every field is a String, including the id and the x and y coordinates.
 */
public class Activity_ {
	/**
	 * The field name act_loaction is spelled this way on purpose: it is the server's JSON key,
	 * which Gson matches by field name.
	 */
	public String act_id;//活动ID
	public String act_loaction;//地址
	public String act_endtime;//时间
	public String act_pic;//活动图片
	public String id;
	public String act_name;//活动名称
	public String x;
	public String y;
	@Override
	public String toString() {
		return "Activity_ [act_id=" + act_id + ", act_loaction=" + act_loaction
				+ ", act_endtime=" + act_endtime + ", act_pic=" + act_pic
				+ ", id=" + id + ", act_name=" + act_name + ", x=" + x + ", y="
				+ y + "]";
	}
	
	
}
