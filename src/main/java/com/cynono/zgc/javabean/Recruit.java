package com.cynono.zgc.javabean;

/**
 * One job posting. Every field is a String, so salary, need_person, tel and the x and y
 * coordinates are not checked or converted here.
 */
public class Recruit {
	public String rec_id; // 招聘id
	public String company_name; // 公司名称
	public String postTime; // 发布时间
	public String recruit_image; // 招聘图片
	public String salary; // 薪水
	public String location; // 工作地点
	public String category; // 行业类别
	public String recruit_name; // 职位名称
	public String company_introduce; // 企业简介
	public String education; // 学历要求
	/**
	 * The field is named experience, but its comment says it holds the job requirements; keep the
	 * name, since it is the server's JSON key.
	 */
	public String experience; // 岗位要求
	public String company_location; // 公司位置
	public String nature; // 工作性质
	public String need_person; // 要求人数
	/**
	 * position_introduce, recruit_nature, scale and tel have no notes, and recruit_nature sits
	 * next to nature; check the data before merging them.
	 */
	public String position_introduce;
	public String recruit_nature;
	public String scale;
	public String tel;
	public String x;
	public String y;
	
	@Override
	public String toString() {
		return "Recruit [rec_id=" + rec_id + ", company_name=" + company_name
				+ ", postTime=" + postTime + ", recruit_image=" + recruit_image
				+ ", salary=" + salary + ", location=" + location
				+ ", category=" + category + ", recruit_name=" + recruit_name
				+ ", company_introduce=" + company_introduce + ", education="
				+ education + ", experience=" + experience
				+ ", company_location=" + company_location + ", nature="
				+ nature + ", need_person=" + need_person
				+ ", position_introduce=" + position_introduce
				+ ", recruit_nature=" + recruit_nature + ", scale=" + scale
				+ ", tel=" + tel + ", x=" + x + ", y=" + y + "]";
	}

	
	
}
