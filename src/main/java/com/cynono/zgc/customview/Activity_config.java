/*
 * Holds the app's settings and shared state in two kinds of field. Instance fields carry the
 * server address, timeout, message texts and cache paths, so code reads them by building a fresh
 * instance. Static fields carry the region, city list, version data, location and current city,
 * and every class in the process reads and writes them directly.
 */
package com.cynono.zgc.customview;

import com.cynono.zgc.javabean.Cit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置类-----------配置类
 *
 * @功能：里面存放字符串信息
 */
public class Activity_config implements Serializable{
	private static final long serialVersionUID = 7883970976076640539L;
	/**
	 * The no-arg constructor lets Gson build this class in JsonParser; the field initializers run
	 * first, then Gson overwrites the fields found in the JSON.
	 */
	public Activity_config() {
        super();
    }
//=================================================URL====================================================//
    /**
     * 定义url地址
     */
    public String imageUrl = System.getProperty("city_concessions.server", "http://203.0.113.10:8080/city_concessions");
    /**
     * url is built once, when the object is made, from imageUrl plus /app; imageUrl comes from the
     * city_concessions.server system property or its default, and changing imageUrl later leaves
     * url as it was.
     */
    public String url =imageUrl+ "/app";
    /**
     * time_out 规定超时时间为10秒
     */
    public int time_out = 10000;
    /**
     * 定义字符串信息
     */
    public String login = "亲！你还没登陆";
    /**
     * relogin, nomsg and nointent are the toast texts the adapters show for a changed session, an
     * unreadable reply and a failed request.
     */
    public String relogin = "ID失效,原因退出账号或长时间没操作,请重新操作";
    public String nomsg = "暂无数据";
    public String nointent = "网络不稳定";
    
//=================================================地区====================================================//
    public static String pro_name;// 省名
    public static String city_id;
    public static String province_id;
    public static String country_id;
    public static String city_name;

//=================================================省市列表====================================================//
    //省市列表
    public static List<List<Cit>> ary = new ArrayList<List<Cit>>();

//=================================================更新版本====================================================//
    //更新信息
    /**
     * localVersion is 本地应用的版本号
     */
    public static String localVersion = "1.0";
    /**
     * serverVersion is 最新的版本号
     */
    public static String serverVersion = "1.0";

    //版本更新路径和是否版本最新
    public static String downurl;
    public static boolean LOCAL_FINISHED = false;

//=================================================路径====================================================//
    public String cache = System.getProperty("city_concessions.cache", "/storage/emulated/0/Android/data/com.cynono.city_concessions/cache");
    /**
     * cache and cache2 come from the system properties city_concessions.cache and
     * city_concessions.cache2, each with a fixed default path.
     */
    public String cache2 = System.getProperty("city_concessions.cache2", "/data/data/com.cynono.city_concessions/cache");
    public String downloadDir = "app/download/";
//=================================================位置信息====================================================//
    //位置信息
    public static Double log, lat;
    /**
     * City and city are separate static fields that differ only in case.
     */
    public static String City;
//=================================================当前城市====================================================//
    public static String city;
    
//=================================================城市列表分享====================================================//
    /**
     * shareURL 城市列表分享的url
     */
    public  String shareURL = "http://www.pgyer.com/city_concessions_android";
}
