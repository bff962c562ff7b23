/*
 * Turns JSON text from the server into the app's bean objects with one shared Gson instance. Each
 * of the six list parsers builds a TypeToken for its generic list type and lets Gson fill it. On
 * any exception it logs the error and returns null, so callers must check for null. The two
 * single-object parsers, for Recruit and Activity_config, catch nothing, so a parse error reaches
 * the caller.
 */
package com.cynono.zgc.customview;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cynono.zgc.javabean.Activity_;
import com.cynono.zgc.javabean.Carousel;
import com.cynono.zgc.javabean.Comment;
import com.cynono.zgc.javabean.Coupons;
import com.cynono.zgc.javabean.Recruit;
import com.cynono.zgc.javabean.Store;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Json解析辅助类，基于谷歌的gson
 */
public class JsonParser {

    private static final String TAG = "JsonParser";
   
    private static String results = null;
    /**
     * One Gson instance serves every parser; Gson instances can be shared across threads.
     */
    private static Gson gson = new Gson();
    
    
    /**
     * 解析Coupons
     *
     * @param jsonData
     * @return List<Coupons>
     */
    public static List<Coupons> ParserCouponsList (String jsonData){
        List<Coupons> infoBean = null;
        try{
            // An anonymous TypeToken subclass is needed because List<Coupons>.class cannot be
            // written; it keeps the element type, so Gson builds Coupons objects and not maps.
            Type listType = new TypeToken<List<Coupons>>(){}.getType();
            infoBean = gson.fromJson(jsonData,listType);
        }catch(Exception e){
            // Every list parser logs this same text, so the exception logged under TAG is what
            // tells them apart.
            Log.e("error","ParserEventList error");
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        // Null when parsing failed; Gson also returns null for null input.
        return infoBean;
    }
    

    /**
     * 解析Activity_
     *
     * @param jsonData
     * @return List<Activity_>
     */
    public static List<Activity_> ParserActivityList (String jsonData){
    	List<Activity_> infoBean = null;
        try{
            // Same steps as ParserCouponsList, with Activity_ elements.
            Type listType = new TypeToken<List<Activity_>>(){}.getType();
            infoBean = gson.fromJson(jsonData,listType);
        }catch(Exception e){
            Log.e("error","ParserEventList error");
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return infoBean;
    }
    
    /**
     * 解析Store
     *
     * @param jsonData
     * @return List<Store>
     */
    public static List<Store> ParserStoreList (String jsonData){
        List<Store> infoBean = null;
        try{
            // Same steps as ParserCouponsList, with Store elements like the rows StoreAdapter
            // shows.
            Type listType = new TypeToken<List<Store>>(){}.getType();
            infoBean = gson.fromJson(jsonData,listType);
        }catch(Exception e){
            Log.e("error","ParserEventList error");
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return infoBean;
    }
    
    /**
     * 解析Comment
     *
     * @param jsonData
     * @return List<Comment>
     */
    public static List<Comment> ParserCommentList (String jsonData){
        List<Comment> infoBean = null;
        try{
            // Same steps as ParserCouponsList, with Comment elements.
            Type listType = new TypeToken<List<Comment>>(){}.getType();
            infoBean = gson.fromJson(jsonData,listType);
        }catch(Exception e){
            Log.e("error","ParserEventList error");
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return infoBean;
    }
    
    
    /**
     *解析Recruit
     *
     * @param jsonData
     * @return List<Recruit>
     */
    public static List<Recruit> ParserRecruitList (String jsonData){
        List<Recruit> infoBean = null;
        try{
            // Same steps as ParserCouponsList, with Recruit elements; ParserRecruit below reads a
            // single Recruit instead.
            Type listType = new TypeToken<List<Recruit>>(){}.getType();
            infoBean = gson.fromJson(jsonData,listType);
        }catch(Exception e){
            Log.e("error","ParserEventList error");
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return infoBean;
    }
    
    
    /**
     * 解析Carousel
     *
     * @param jsonData
     * @return List<Carousel>
     */
    public static List<Carousel> ParserCarouselList (String jsonData){
        List<Carousel> infoBean = null;
        try{
            // Same steps as ParserCouponsList, with Carousel elements.
            Type listType = new TypeToken<List<Carousel>>(){}.getType();
            infoBean = gson.fromJson(jsonData,listType);
        }catch(Exception e){
            Log.e("error","ParserEventList error");
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return infoBean;
    }
    
    /**
     * 解析Recruit
     *
     * @param string
     * @return Recruit
     */
    public static Recruit ParserRecruit (String string){
        // Malformed text throws JsonSyntaxException here, where the list parsers would return
        // null.
        return gson.fromJson(string, Recruit.class);
    }
    /**
     * 解析Activity_config
     *
     * @param string
     * @return Activity_config
     */
    public static Activity_config ParserActivity_config (String string){
        // Gson fills only non-static fields by default, so the shared static state in
        // Activity_config is left as it is; url keeps its constructor value unless the JSON also
        // has url.
        return gson.fromJson(string, Activity_config.class);
    }
}
