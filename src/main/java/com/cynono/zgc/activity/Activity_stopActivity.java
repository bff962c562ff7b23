/*
 * Shows a paged list of activities fetched from the server, either for one store when
 * Home_city_activityActivity.store_id is set or for the saved province and city filtered by
 * Home_city_activityActivity.pageType. onCreate loads the config, wires pull-to-refresh and the
 * more label, and starts the store request; onResume starts the region request when the filter has
 * changed. init and init2 post the current page, append the parsed items to the static infoBeans
 * list, rebuild the adapter and update the more label from the server's total count. loadFailed
 * rolls back after an error. The list, counters and views are static, so every instance and other
 * classes share one copy.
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

/**
 *  停止活动
 */
public class Activity_stopActivity extends Activity {
    public static Activity_stopActivity ma;
    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor = null;
    public static MyListView listView;
    /**
     * Holds every item loaded so far across pages; each restart at page 1 replaces it with a new
     * empty list.
     */
    public static List<Activity_> infoBeans;
    public static ActivityAdapter adapter;
    /**
     * Total number of items the server reports for the current query; the more label shows count
     * minus the items already held.
     */
    public static int count = 0;
    public static TextView more;
    public static int pagenum = 1;
    Intent intent;
    String[] timeFilterLabels;
    /**
     * Filter value of the last region load; it starts empty, so it differs from the home screen's
     * value on the first onResume.
     */
    String pageType = "";
    Activity_config activity_config = new Activity_config();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_stop);
        ma = this;
        sp = this.getSharedPreferences("Data", MODE_PRIVATE);
        // Indexed by Home_city_activityActivity.pageType parsed as an int in onResume, so that
        // value must lie between 0 and 3.
        timeFilterLabels = new String[]{"更多", "三天内", "一周内", "一个月内"};
        activity_config = new Activity_config();
        // A freshly built config with no url falls back to the serialized copy in preferences;
        // that read can yield null.
        if (activity_config.url == null) {
            activity_config = read_activity_config();
        }
        editor = sp.edit();
        intent = getIntent();
        // Only the store case loads here; the region case is left to onResume.
        if (Home_city_activityActivity.store_id != null) {
            infoBeans = new ArrayList<>();
            count = 0;
            pagenum = 1;
            init();
        }
        more = (TextView) findViewById(R.id.more);
        listView = (MyListView) findViewById(R.id.activity_run_stoplist);
        // Pull-to-refresh clears the list and counters and reloads page 1 with whichever request
        // matches the store selection.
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
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                more.setText("正在加载。。。");
                // The page number is advanced before the request, so each tap asks for the next
                // page and its results are appended; a failed request rolls it back.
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
        // Location and country are copied into the static config on every resume; missing lat or
        // log values default to "0", giving 0.0.
        Activity_config.country_id = sp.getString("country_id", "");
        Activity_config.lat = Double.parseDouble(sp.getString("lat", "0"));
        Activity_config.log = Double.parseDouble(sp.getString("log", "0"));
        // Sets the home screen's label from its own filter; for example pageType "2" selects the
        // third label.
        Home_city_activityActivity.more.setText(timeFilterLabels[Integer.parseInt(Home_city_activityActivity.pageType)]);
        // Reloads only when no store is selected and the filter differs from the last one loaded,
        // so returning with the same filter keeps the loaded pages.
        if (Home_city_activityActivity.store_id == null && !pageType.equals(Home_city_activityActivity.pageType)) {
            infoBeans = new ArrayList<Activity_>();
            count = 0;
            pagenum = 1;
            pageType = Home_city_activityActivity.pageType;
            init2();
        }
    }

    /**
     * 获取单个商家活动信息
     */
    public void init() {
        // Posts the store id, a fixed state of "1" and the page number; the stored session id is
        // appended to the URL path.
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("store_id", Home_city_activityActivity.store_id);
        params.put("state", "1");
        params.put("pageNum", pagenum + "");
        fh.configTimeout(activity_config.time_out);
        fh.post(activity_config.url + "/appAction_activityByStore.action;jsessionid=" + sp.getString("jsessionid", ""), params,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        String str = t.toString();
                        Log.i("result", "返回结果：" + str);
                        try {
                            JSONObject o = new JSONObject(str);
                            String js = sp.getString("jsessionid", "");
                            String js2 = o.getString("jsessionid");
                            // When the stored session id is empty or differs from the one
                            // returned, the new id is saved and the page is shown all the same.
                            if (js.equals("") || !js.equals(js2)) {
                                editor.putString("jsessionid", js2);
                                editor.commit();
                            }
                            // Code 200 appends the page; code 100 shows the server's error_msg and
                            // rolls back; any other code changes nothing on screen.
                            if (o.getInt("resultcode") == 200) {
                                List<Activity_> beans = JsonParser.ParserActivityList(o.getString("act_list"));
                                // Items are appended, not replaced, so earlier pages stay in the
                                // list below the new one.
                                for (int i = 0; i < beans.size(); i++) {
                                    infoBeans.add(beans.get(i));
                                }
                                // A new adapter is built over the whole list on each page, not
                                // just the new items.
                                adapter = new ActivityAdapter(Activity_stopActivity.this, infoBeans, "Activity_stopActivity");
                                listView.setAdapter(adapter);
                                count = o.getInt("count");
                                // For example, a count of 25 with 10 items held shows the label
                                // with 15; once the list reaches the count the label is hidden.
                                if (count > infoBeans.size()) {
                                    more.setVisibility(View.VISIBLE);
                                    more.setText("点击更多(" + (count - infoBeans.size()) + ")");
                                } else {
                                    more.setVisibility(View.GONE);
                                }
                                listView.onRefreshComplete();
                            } else if (o.getInt("resultcode") == 100) {
                                Toast.makeText(getApplicationContext(), o.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                loadFailed();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key such as jsessionid or count lands
                            // here, shows the config's message and rolls back.
                            Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
                            loadFailed();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        // A toast appears only when a throwable is present, but the rollback runs
                        // on every failure.
                        if (t != null) {
                            Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT).show();
                        }
                        loadFailed();
                        super.onFailure(t, strMsg);
                    }

                });
    }

    /**
     * 获取某一地区全部商家活动
     */
    public void init2() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // Province and city come from preferences, and the home screen's pageType is sent as the
        // time filter; the other parameters match init.
        params.put("province_id", sp.getString("province_id", ""));
        params.put("city_id", sp.getString("city_id", ""));
        params.put("pageType", Home_city_activityActivity.pageType);
        params.put("state", "1");
        params.put("pageNum", pagenum + "");
        fh.configTimeout(activity_config.time_out);
        fh.post(activity_config.url + "/appAction_city_activity.action;jsessionid=" + sp.getString("jsessionid", ""), params,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        String str = t.toString();
                        Log.i("result", "返回结果：" + str);
                        try {
                            JSONObject o = new JSONObject(str);
                            String js = sp.getString("jsessionid", "");
                            String js2 = o.getString("jsessionid");
                            if (js.equals("") || !js.equals(js2)) {
                                editor.putString("jsessionid", js2);
                                editor.commit();
                            }
                            // Result handling is the same as in init: 200 appends and updates the
                            // label, 100 shows the message and rolls back.
                            if (o.getInt("resultcode") == 200) {
                                List<Activity_> beans = JsonParser.ParserActivityList(o.getString("act_list"));
                                for (int i = 0; i < beans.size(); i++) {
                                    infoBeans.add(beans.get(i));
                                }
                                adapter = new ActivityAdapter(Activity_stopActivity.this, infoBeans, "Activity_stopActivity");
                                listView.setAdapter(adapter);
                                count = o.getInt("count");
                                if (count > infoBeans.size()) {
                                    more.setVisibility(View.VISIBLE);
                                    more.setText("点击更多(" + (count - infoBeans.size()) + ")");
                                } else {
                                    more.setVisibility(View.GONE);
                                }
                                listView.onRefreshComplete();
                            } else if (o.getInt("resultcode") == 100) {
                                Toast.makeText(getApplicationContext(), o.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                loadFailed();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
                            loadFailed();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        // As in init, the toast depends on a throwable while loadFailed always
                        // runs.
                        if (t != null) {
                            Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT).show();
                        }
                        loadFailed();
                        super.onFailure(t, strMsg);
                    }

                });
    }

    /**
     * A page that did not come: the refresh ends, and the page number and the more label go back.
     */
    private void loadFailed() {
        listView.onRefreshComplete();
        // Undoes the increment made when the more label was tapped, so the next tap asks for the
        // same page again.
        pagenum--;
        // Uses the count from the last successful response, so the label returns to the number
        // still remaining, for example 15 again after a failed tap.
        more.setText("点击更多(" + (count - infoBeans.size()) + ")");
    }

    /**
     * 读取配置文件
     */
    public Activity_config read_activity_config() {
        // Reads Base64 text from the "base64" preferences, decodes it to bytes and deserializes
        // one object from them; any exception is printed and null is returned.
        SharedPreferences sharedPreferences = this.getSharedPreferences("base64", MODE_PRIVATE);
        String productBase64 = sharedPreferences.getString("oAuth_1", "");
        Activity_config activity_config = null;
        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        try {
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
        return activity_config;
    }

}
