package com.cynono.zgc.customview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类
 */
public class Tools {

	/**
	 * 是否为大陆手机号码: 11位, 1开头, 第二位3-9
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/**
	 * 当前时间, 可用作文件名, 如 20261212083005
	 */
	public static String nowTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}
}
