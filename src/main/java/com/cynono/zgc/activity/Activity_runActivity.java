/*
 * Shows a paged, pull-to-refresh list of activities fetched from the server. The list is either
 * for one store, when Home_city_activityActivity.store_id is set, or for the saved province and
 * city under the time filter pageType. init and init2 post the current pagenum, save the returned
 * session id, append the page to infoBeans and rebuild the adapter; loadFailed steps back after a
 * failed page. State lives in static fields, and each reset clears infoBeans, count and pagenum
 * together before asking for page 1. onCreate loads the store path at once, while onResume loads
 * the city path whenever the filter has changed.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.adapter.ActivityAdapter;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.JsonParser;
import com.cynono.zgc.customview.MyListView;
import com.cynono.zgc.javabean.Activity_;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_runActivity extends Activity {
    /**
     * Both request methods read the session id and region ids from this file, and successful
     * responses write the session id back through editor.
     */
    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor = null;
    /**
     * Holds every page loaded so far: each successful response appends to it, and a refresh or
     * filter change replaces it with a new empty list.
     */
    public static List<Activity_> infoBeans = new ArrayList<>();
    Activity_config activity_config = new Activity_config();
    public static MyListView listView;
    public static ActivityAdapter adapter;
    /**
     * Total reported by the last successful response; count minus infoBeans.size() is the number
     * the more label offers.
     */
    public static int count = 0;
    /**
     * Page number sent as pageNum; it is set back to 1 on a refresh or a filter change.
     */
    public static int pagenum = 1;
    public static TextView more;
    Intent intent;
    /**
     * Holds the most recently created instance, set in onCreate.
     */
    public static Activity_runActivity ma;
    String[] timeFilterLabels;
    /**
     * Filter this screen last loaded. Because it starts empty, the first onResume without a store
     * always sees a difference and loads.
     */
    String pageType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_stop);
        // The index matches the numeric pageType string: onResume picks the label with
        // Integer.parseInt(pageType), so pageType "2" shows 一周内.
        timeFilterLabels = new String[]{"更多", "三天内", "一周内", "一个月内"};

        sp = getSharedPreferences("Data", MODE_PRIVATE);
        editor = sp.edit();
        ma = this;
        // A fresh config whose url is still null is replaced by the copy deserialized from
        // preferences.
        activity_config = new Activity_config();
        if (activity_config.url == null)
            activity_config = read_activity_config();

        more = (TextView) findViewById(R.id.more);
        listView = (MyListView) findViewById(R.id.activity_run_stoplist);
        // A pull-to-refresh drops the loaded pages and asks again for page 1 on whichever path is
        // active.
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                count = 0;
                pagenum = 1;
                infoBeans = new ArrayList<>();
                if (Home_city_activityActivity.store_id != null) {
                    init();
                } else {
                    init2();
                }
            }
        });
        // Only the store path loads here. The city path waits for onResume, which runs after
        // onCreate and loads it because the filter differs.
        if (Home_city_activityActivity.store_id != null) {
            infoBeans = new ArrayList<>();
            count = 0;
            pagenum = 1;
            init();
        }
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A success later rewrites this label or hides the button, and a failure puts the
                // remaining count back.
                more.setText("正在加载。。。");
                // The page number advances before the request; a failed request rolls it back.
                pagenum++;
                if (Home_city_activityActivity.store_id != null) {
                    init();
                } else {
                    init2();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location values are copied from preferences into static config fields on every resume; a
        // missing lat or log parses from the default "0" to 0.0.
        Activity_config.country_id = sp.getString("country_id", "");
        Activity_config.lat = Double.parseDouble(sp.getString("lat", "0"));
        Activity_config.log = Double.parseDouble(sp.getString("log", "0"));
        // parseInt runs before the store check, so pageType must be a number from 0 to 3 on both
        // paths.
        Home_city_activityActivity.more.setText(timeFilterLabels[Integer
                .parseInt(Home_city_activityActivity.pageType)]);
        if (Home_city_activityActivity.store_id == null) {
            if (!pageType.equals(Home_city_activityActivity.pageType)) {
                infoBeans = new ArrayList<>();
                count = 0;
                pagenum = 1;
                pageType = Home_city_activityActivity.pageType;
                init2();
            }
        }
    }

    public void init() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // The store path sends only the store id, the state and the page; region and filter are
        // not used.
        params.put("store_id", Home_city_activityActivity.store_id);
        params.put("state", "0");
        params.put("pageNum", "" + pagenum);
        fh.configTimeout(activity_config.time_out);// 更改超时时间
        // The saved session id is added to the path as a ;jsessionid= segment rather than as a
        // parameter.
        fh.post(activity_config.url
                        + "/appAction_activityByStore.action;jsessionid="
                        + sp.getString("jsessionid", ""), params,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        String responseText = result.toString();
                        // 响应中含有jsessionid，只记录长度
                        Log.i("result", "返回结果：" + responseText.length());
                        try {
                            // A missing jsessionid, resultcode or act_list throws JSONException,
                            // and the catch below treats it like a failed page.
                            JSONObject json = new JSONObject(responseText);
                            String js = sp.getString("jsessionid", "");
                            String js2 = json.getString("jsessionid");
                            // A new or changed session id is saved, and the page is shown either way.
                            if (js.equals("") || !js.equals(js2)) {
                                editor.putString("jsessionid", js2);
                                editor.commit();
                            }
                                // Only codes 200 and 100 are handled; for any other code nothing
                                // on screen changes.
                                if (json.getInt("resultcode") == 200) {
                                    List<Activity_> infoBeans2 = JsonParser
                                            .ParserActivityList(json
                                                    .getString("act_list"));
                                    for (int i = 0; i < infoBeans2.size(); i++) {
                                        infoBeans.add(infoBeans2.get(i));
                                    }
                                    // A new adapter over the whole accumulated list replaces the
                                    // old one on every page.
                                    adapter = new ActivityAdapter(
                                            Activity_runActivity.this, infoBeans,
                                            "Activity_runActivity");
                                    listView.setAdapter(adapter);

                                    count = json.getInt("count");
                                    // Example: with count 25 and two pages of 10 loaded, the label
                                    // reads 点击更多(5); once all 25 are loaded, the button is hidden.
                                    if (count > infoBeans.size()) {
                                        more.setVisibility(View.VISIBLE);
                                        more.setText("点击更多("
                                                + (count - infoBeans.size()) + ")");
                                    } else {
                                        more.setVisibility(View.GONE);
                                    }
                                    listView.onRefreshComplete();
                                } else if (json.getInt("resultcode") == 100) {
                                    Toast.makeText(getApplicationContext(),
                                            json.getString("error_msg"),
                                            Toast.LENGTH_SHORT).show();
                                    loadFailed();
                                }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),
                                    activity_config.nomsg, Toast.LENGTH_SHORT)
                                    .show();
                            loadFailed();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String message) {
                        // error may be null; then no toast is shown, but the page still counts as
                        // failed.
                        if (error != null) {
                            Toast.makeText(getApplicationContext(),
                                    activity_config.nointent,
                                    Toast.LENGTH_SHORT).show();
                        }
                        loadFailed();
                        super.onFailure(error, message);
                    }
                });

    }

    /**
     * Same flow as init, but it queries the city endpoint with the saved province and city ids and
     * the time filter; the response handling matches init.
     */
    public void init2() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("province_id", sp.getString("province_id", ""));
        params.put("city_id", sp.getString("city_id", ""));
        // The same numeric string that onResume uses to pick the filter label.
        params.put("pageType", Home_city_activityActivity.pageType);
        params.put("state", "0");
        params.put("pageNum", "" + pagenum);
        fh.configTimeout(activity_config.time_out);// 更改超时时间
        fh.post(activity_config.url
                        + "/appAction_city_activity.action;jsessionid="
                        + sp.getString("jsessionid", ""), params,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        String responseText = result.toString();
                        // 响应中含有jsessionid，只记录长度
                        Log.i("result", "返回结果：" + responseText.length());
                        try {
                            JSONObject json = new JSONObject(responseText);
                            String js = sp.getString("jsessionid", "");
                            String js2 = json.getString("jsessionid");
                            if (js.equals("") || !js.equals(js2)) {
                                editor.putString("jsessionid", js2);
                                editor.commit();
                            }
                                if (json.getInt("resultcode") == 200) {
                                    List<Activity_> infoBeans2 = JsonParser
                                            .ParserActivityList(json
                                                    .getString("act_list"));
                                    for (int i = 0; i < infoBeans2.size(); i++) {
                                        infoBeans.add(infoBeans2.get(i));
                                    }
                                    adapter = new ActivityAdapter(
                                            Activity_runActivity.this, infoBeans,
                                            "Activity_runActivity");
                                    listView.setAdapter(adapter);
                                    count = json.getInt("count");
                                    if (count > infoBeans.size()) {
                                        more.setVisibility(View.VISIBLE);
                                        more.setText("点击更多("
                                                + (count - infoBeans.size()) + ")");
                                    } else {
                                        more.setVisibility(View.GONE);
                                    }
                                    listView.onRefreshComplete();
                                } else if (json.getInt("resultcode") == 100) {
                                    Toast.makeText(getApplicationContext(),
                                            json.getString("error_msg"),
                                            Toast.LENGTH_SHORT).show();
                                    loadFailed();
                                }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),
                                    activity_config.nomsg, Toast.LENGTH_SHORT)
                                    .show();
                            loadFailed();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String message) {
                        if (error != null) {
                            Toast.makeText(getApplicationContext(),
                                    activity_config.nointent,
                                    Toast.LENGTH_SHORT).show();
                        }
                        loadFailed();
                        super.onFailure(error, message);
                    }
                });
    }

    /**
     * A page that did not come: the refresh ends, and the page number and the more label go back.
     */
    private void loadFailed() {
        listView.onRefreshComplete();
        // After a more click raised pagenum from 2 to 3, a failure brings it back to 2, so the
        // next click asks for page 3 again.
        pagenum--;
        // count still holds the last successful total, so with 25 and 20 loaded the label returns
        // to 点击更多(5) in place of the loading text.
        more.setText("点击更多(" + (count - infoBeans.size()) + ")");
    }

    /**
     * Rebuilds an Activity_config from the Base64 string stored under oAuth_1 by decoding it and
     * reading one serialized object.
     */
    public Activity_config read_activity_config() {
        Activity_config activity_config = null;
        String productBase64 = getSharedPreferences("base64", MODE_PRIVATE).getString(
                "oAuth_1", "");
        // 读取字节
        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
        // 封装到字节流
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        try {
            // 再次封装
            ObjectInputStream bis = new ObjectInputStream(bais);
            try {
                activity_config = (Activity_config) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any decoding or deserialization failure is printed and leaves null, so a missing or
        // unreadable stored value gives the caller null.
        return activity_config;
    }
}
