/*
 * Measures how long a page takes to load and how long its network calls take, and sends both as
 * events. pageStart resets all timestamps, records the page id and start time and bumps a per-page
 * visit counter kept in preferences. The setters record data and image points while the page
 * builds, pageRequest reports each request, and pageEnd reports the page timings and clears the
 * state. The instance's own times come from the elapsed-since-boot clock, and both reports are
 * skipped when the bi_sendperformance switch is 0.
 */
package com.pelvolin.statist.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.JPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceStatistic {

    public static final String TAG = "PerformanceStatistic";

    public static final String PAGE_HOME = "page_home";
    public static final String PAGE_BRAND_DETAIL = "page_home_brand_in";
    public static final String PAGE_GOODS_DETAIL = "page_temai_goods";
    public static final String PAGE_SHOPPING_CART = "page_temai_bag";
    public static final String PAGE_ORDER_PREVIEW = "page_temai_orderconfirmation";

    public static final String COLLECT_DATA_PERFORMANCE = "collect_data_performance";//用于首页、分会场、个商品的接口统计
    public static final String COLLECT_PAGE_PERFORMANCE = "collect_page_performance";//用于统计首页、分会场、个商品的页面启动耗时

    /**
     * All pages share this one instance, so starting a new page discards any unreported timings of
     * the previous one.
     */
    private static PerformanceStatistic INSTANCE = new PerformanceStatistic();

    public static PerformanceStatistic getInstance() {
        return INSTANCE;
    }

    private String page_id;
    private long pageStartTime;//页面开始时间
    private long dataFillingStartTime;//页面数据开始加载的时间
    private long dataFillingEndTime;//页面数据加载结束的时间
    private long imageLoadingStartTime;//页面图片开始加载的时间
    private long imageLoadingEndtime;//页面图片停止加载的时间

    private PerformanceStatistic() {

    }

    public void setDataFillingEndTime() {
        dataFillingEndTime = getCurrentTimePoint();
    }

    /**
     * Only the first call after a reset is kept, while the end setter overwrites on every call, so
     * repeated fills span from the first start to the last end; the image setters work the same
     * way.
     */
    public void setDataFillingStartTime() {
        if (dataFillingStartTime == 0) {
            dataFillingStartTime = getCurrentTimePoint();
        }
    }

    public void setImageLoadingEndtime() {
        imageLoadingEndtime = getCurrentTimePoint();
    }

    public void setImageLoadingStartTime() {
        if (imageLoadingStartTime == 0) {
            imageLoadingStartTime = getCurrentTimePoint();
        }
    }

    /**
     * 清空所有成员变量的值
     */
    private void clearData() {
        page_id = "";
        pageStartTime = 0;
        dataFillingStartTime = 0;
        dataFillingEndTime = 0;
        imageLoadingStartTime = 0;
        imageLoadingEndtime = 0;
    }

    /**
     * 当前系统的启动时间
     */
    private long getCurrentTimePoint() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * 进入不同的页面需要传页面的名字 (PAGE_HOME，PAGE_BRAND_DETAIL,PAGE_GOODS_DETAIL, PAGE_SHOPPING_CART,
     * PAGE_ORDER_PREVIEW)
     *
     * @param page_id
     */
    //每个页面的页面开始的时间点
    public void pageStart(String page_id) {
        clearData();
        this.page_id = page_id;
        pageStartTime = getCurrentTimePoint();
        // The counter survives restarts: a third visit to PAGE_HOME stores 3, which later reports
        // send as num. clearLoadNum zeroes it only for the five page constants.
        PreferencesManager.putInt(page_id, getLoadNum(page_id) + 1);
    }

    public int getLoadNum(String str) {
        return PreferencesManager.getInt(str, 0);
    }

    public void clearLoadNum(){
        clearData();
        PreferencesManager.putInt(PAGE_HOME, 0);
        PreferencesManager.putInt(PAGE_BRAND_DETAIL, 0);
        PreferencesManager.putInt(PAGE_GOODS_DETAIL, 0);
        PreferencesManager.putInt(PAGE_SHOPPING_CART, 0);
        PreferencesManager.putInt(PAGE_ORDER_PREVIEW, 0);
    }

    public void pageRequest(MapBean mapBean) {
        if (!ProduceManager.needSendData("bi_sendperformance")) {
            return;
        }
        // An empty id means pageStart was not called since the last clear by pageEnd or a failed
        // validity check.
        if (TextUtils.isEmpty(page_id)) {
            JPLog.e(TAG, "page_id is null.");
            return;
        }
        // Example: before 1000 and after 1350, parsed at 1400, gives request_time "350" and
        // parse_time "50", both sent as strings.
        long key_before_request = mapBean.getLong("key_before_request", 0);
        long key_after_request = mapBean.getLong("key_after_request");
        String key_absolute_url = mapBean.getString("key_absolute_url", "");
        long parse_time = SystemClock.elapsedRealtime();
        JSONObject properties = new JSONObject();
        try {
            properties.put("page_id", page_id);
            properties.put("num", getLoadNum(page_id));
            properties.put("url", key_absolute_url);
            //统计STime表示：从发起请求到服务器返回数据的时间
            properties.put("request_time", String.valueOf((key_after_request - key_before_request)));
            //统计ParseTime表示：客户端收到服务器返回数据到开始解析数据之间的时间
            properties.put("parse_time", String.valueOf((parse_time - key_after_request)));
        } catch (JSONException e) {
        }
        JPLog.i(TAG, "performance# data=" + properties.toString());
        StatisticAgent.onEvent(COLLECT_DATA_PERFORMANCE, properties.toString());
    }

    public void pageEnd() {
        if (!ProduceManager.needSendData("bi_sendperformance")) {
            return;
        }
        if (!isValidData()) {
            //isValidData已清空所有成员变量的值
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("page_id", page_id);
            properties.put("num", getLoadNum(page_id));
            //数据填充耗时
            long data_filling_time = dataFillingEndTime - dataFillingStartTime;
            // Example: start 2000 with a data fill from 2300 to 2900 gives page_loading_time 900
            // and data_filling_time 600.
            properties.put("page_loading_time", dataFillingEndTime - pageStartTime);
            //数据填充耗时
            properties.put("data_filling_time", data_filling_time);
            //图片加载时间
            long image_loading_time = imageLoadingEndtime - imageLoadingStartTime;
            // A negative span, such as an end of 0 after images started at 5000, is reported as
            // -1.
            if (image_loading_time < 0) {
                image_loading_time = -1;
            }
            properties.put("image_loading_time", image_loading_time);
        } catch (JSONException e) {
        }
        JPLog.i(TAG, "performance# page=" + properties.toString());
        StatisticAgent.onEvent(COLLECT_PAGE_PERFORMANCE, properties.toString());
        // After this clear, a second pageEnd without a new pageStart fails isValidData and sends
        // nothing.
        clearData();
    }

    /**
     * page_id、页面开始时间和数据填充的开始、结束时间都必须已记录，否则清空数据
     */
    private boolean isValidData() {
        boolean isValid = true;
        // Image times are not checked, so a page with no images still reports, with an image time
        // of 0 when neither point was set.
        if (TextUtils.isEmpty(page_id) || pageStartTime == 0 || dataFillingStartTime == 0
                || dataFillingEndTime == 0) {
            isValid = false;
            clearData();
        }
        return isValid;
    }

}
