/*
 * Decides whether to show a pop-up promotional banner, and shows it. checkAndShowBanner starts a
 * background request through requestData. Its callback parses the response into mData, checks the
 * time window and the per-id show count kept in preferences, then loads the image. Once the
 * image's size is known, it hands mData and that size to the view registered under the response's
 * popup_style. Views must be registered with addView before a banner can appear. clickEvent and
 * the statistics methods read the same mData, so they always describe the most recently parsed
 * response held by the single shared instance.
 */
package com.pelvolin.ui.goodslist.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.Callback;
import com.pelvolin.util.JPLog;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.goodslist.net.FloatBannerNet;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.IFloatBannerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FloatActivityPersenter {
    public static final String TAG = "FloatActivityPersenter";
    /**
     * Stores the id of the last shown ad; when a response carries a different id, the stored count
     * under SHOW_NUM is reset to zero before checking.
     */
    private String CACHE_KEY = "ad_id"; //缓存id，如果id没有变就不需要重置次数
    private String SHOW_NUM = "show_num"; //缓存次数

    private Callback mCallback;
    /**
     * Id from the latest parsed config; showFloatView writes it to preferences under CACHE_KEY
     * each time a banner is shown.
     */
    private String idKey = "";

    /**
     * Flat string copy of the latest response fields, cleared at the start of each code-1000
     * parse, so a response without config leaves only the top-level fields.
     */
    private Map<String, String> mData = new HashMap<>();
    /**
     * Views keyed by popup_style value; showFloatView and clickEvent act only on the view whose
     * key matches the current mData popup_style.
     */
    private HashMap<String, IFloatBannerView> mIFloatBannerViewMap = new HashMap<>();
    private Context mContext;
    private static FloatActivityPersenter mFloatActivityPersenter;
    /**
     * Lazily creates the shared instance on first call and returns the same one afterwards.
     */
    public static FloatActivityPersenter getInstance() {
        if (mFloatActivityPersenter == null) {
            mFloatActivityPersenter = new FloatActivityPersenter();
        }
        return mFloatActivityPersenter;
    }

    /**
     * 1.向后台网络请求数据
     * 2.检查返回值是否合理，通过则解析返回值，存储到mData里
     * 3.比较返回的时间范围是否在广告期内
     * 4.判断是第几次显示，和规定的次数比较，判断是否显示
     * 5.下载图片完成后生成广告
     */
    public void checkAndShowBanner(Context context) {
        // Only the application context is kept, and only from the first call; contexts passed
        // later are ignored.
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        // A new callback replaces the previous one on every call; it receives the map produced by
        // requestData's background work.
        mCallback = new Callback<Map<String, Object>>() {
            @Override
            public void call(Map<String, Object> response) {
                if (isNeedToShowFloatView(response)) {
                    JPLog.i(TAG, "需要显示弹框广告");
                    downloadImageView(mData.get("pic"));
                } else {
                    JPLog.i(TAG, "不需要显示弹框广告");
                }
            }
        };

        requestData(mCallback);
    }


    private void downloadImageView(String imgUrl) {
        // On success, the bitmap's width and height, for example {750, 1000}, are passed to
        // showFloatView; on failure only a log entry is written, so the show count is not
        // increased.
        GlideImageManager.getInstance().loadImageAsBitmap(mContext, imgUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                JPLog.i(TAG, "下载图片完成");
                int[] wh = {resource.getWidth(), resource.getHeight()};
                showFloatView(wh);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                JPLog.i(TAG, "下载图片失败");
            }
        });
    }

    /**
     * Returns true only when code is "1000", config is present, the current time is inside the
     * window and the stored count for this id is below the allowed times; as a side effect it
     * refills mData and idKey.
     */
    private boolean isNeedToShowFloatView(Map<String, Object> response) {
        boolean isShow = false;
        if (response == null) {
            JPLog.e(TAG, "后台返回数据为空");
        } else if ("1000".equals(response.get("code"))) {
            mData.clear();
            // The cast assumes data is a JSONObject; optString yields an empty string for absent
            // fields, which later checks treat as missing.
            JSONObject dataJson = (JSONObject) response.get("data");
            String startTime = dataJson.optString("start_time");
            String endTime = dataJson.optString("end_time");
            mData.put("start_time", startTime);
            mData.put("end_time", endTime);
            mData.put("popup_style", dataJson.optString("popup_style"));
            mData.put("server_jsonstr", dataJson.optString("server_jsonstr"));
            JSONObject data = dataJson.optJSONObject("config");
            if (data == null) {
                JPLog.e(TAG, "后台返回数据config为空");
                return isShow;
            }
            mData.put("type", data.optString("type"));
            mData.put("look", data.optString("look"));
            mData.put("pic", data.optString("pic"));
            mData.put("id", data.optString("id"));
            // A missing or empty times value defaults to 100 shows; a non-numeric value makes
            // parseInt throw.
            mData.put("times", TextUtils.isEmpty(data.optString("times")) ? "100" : data.optString("times"));
            idKey = mData.get("id");
            int showNum = Integer.parseInt(mData.get("times"));
            JPLog.i(TAG, "服务端获取的返回广告显示次数" + data.optString("times") + "最终得到的次数" + showNum);
            // Because of &&, checkIsFirstShow, and with it the count reset for a new id, runs only
            // when the time check passes.
            if (checkIsADtime(startTime, endTime) && checkIsFirstShow(idKey, showNum)) {
                isShow = true;
            }

        } else {
            JPLog.e(TAG, "后台返回数据 code = " + response.get("code") + "---msg = " + response.get("msg"));
        }
        return isShow;
    }

    /**
     * Runs FloatBannerNet.getFloatBannerInfo in doInBackground, passes its result to the callback
     * through MyAsyncTask and returns the started task.
     */
    public MyAsyncTask<Void, Void, Map<String, Object>> requestData(final Callback<Map<String, Object>> callback) {
        return new MyAsyncTask<Void, Void, Map<String, Object>>(callback) {
            @Override
            protected Map<String, Object> doInBackground(Void... params) {
                return FloatBannerNet.getFloatBannerInfo();
            }
        }.execute();
    }

    private boolean checkIsADtime(String startTime, String endTime) {
        boolean isAdTime = false;
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            long startTime1 = Long.parseLong(startTime);
            long endTime1 = Long.parseLong(endTime);
            // Server times are compared in seconds; start is inclusive, end exclusive, so with
            // start 1000 and end 2000 a now of 2000 is outside.
            long nowTime = System.currentTimeMillis() / 1000;
            JPLog.i(TAG, "广告开始时间为" + startTime + "---结束时间为" + endTime + "---当前时间为" + nowTime);
            if (nowTime >= startTime1 && nowTime < endTime1) {
                isAdTime = true;
                JPLog.i(TAG, "在广告期间内");
            }
        } else {
            JPLog.i(TAG, "返回时间为空，不在广告起内");
        }

        return isAdTime;
    }

    /**
     * Allows up to showNum shows per id: with times 3 and a stored count of 2 for the same id it
     * returns true, the show raises the count to 3, and the next check returns false.
     */
    private boolean checkIsFirstShow(String idKey, int showNum) {
        boolean isShow = false;
        if (!PreferencesManager.getString(CACHE_KEY, "").equals(idKey)) {
            PreferencesManager.putInt(SHOW_NUM, 0);
        }
        // An empty id never shows, whatever the count.
        if (!TextUtils.isEmpty(idKey) && PreferencesManager.getInt(SHOW_NUM) < showNum) {
            isShow = true;
            JPLog.i(TAG, "本次需要显示广告");
        }
        return isShow;
    }

    private void showFloatView(int[] wh) {
        // The count is raised and the id saved before the view lookup, so a show is counted even
        // when no view matches popup_style.
        PreferencesManager.putInt(SHOW_NUM, PreferencesManager.getInt(SHOW_NUM) + 1);
        PreferencesManager.putString(CACHE_KEY, idKey);

        JPLog.i(TAG, "弹窗广告显示到第" + PreferencesManager.getInt(SHOW_NUM) + "次");
        IFloatBannerView curIFloatBannerView = mIFloatBannerViewMap.get(mData.get("popup_style"));
        if (curIFloatBannerView != null) {
            curIFloatBannerView.setBannerInfo(mData, wh);
            collectExposureData();
        } else {
            JPLog.e(TAG, "服务端返回的popup_style字段错误，导致匹配不了队形的广告位，所以不显示广告");
        }
    }

    public void addView(String location, IFloatBannerView mIFloatBannerView) {
        mIFloatBannerViewMap.put(location, mIFloatBannerView);
    }

    public void removeAllView() {
        mIFloatBannerViewMap.clear();
    }

    /**
     * Opens the target screen through Controller using type, look and pic, logging any exception;
     * the click statistic is recorded only for a non-empty type, while the matching view is told
     * to close in both cases.
     */
    public void clickEvent() {
        String type = mData.get("type");
        if (TextUtils.isEmpty(type)) {
            JPLog.e(TAG, "类型为空，无法跳转");
        } else {
            try {
                String clazz = Controller.getClass(type);
                Intent mIntent = Controller.createIntent(
                        clazz,
                        "content", mData.get("look"),
                        "type", type,
                        "pic_url", mData.get("pic"));
                Controller.startActivity(mIntent);
                JPLog.i(TAG, "跳转le" + type + mData.get("look"));
            } catch (Exception e) {
                e.printStackTrace();
                JPLog.e(TAG, "无法跳转,类型不匹配" + e);
            }
            dataCollect();
        }

        //告诉关闭
        IFloatBannerView curIFloatBannerView = mIFloatBannerViewMap.get(mData.get("popup_style"));
        if (curIFloatBannerView != null) {
            curIFloatBannerView.closeBanner();
        }
    }

    /**
     * popup_style "0" and "1" select the two event names; any other value records nothing. The two
     * methods below follow the same rule.
     */
    private void dataCollect() {
        if ("0".equals(mData.get("popup_style"))) {
            StatisticAgent.onEvent("click_ad_popup", mData.get("id"), mData.get("server_jsonstr"));
        } else if ("1".equals(mData.get("popup_style"))) {
            StatisticAgent.onEvent("click_ad_popup_sec", mData.get("id"), mData.get("server_jsonstr"));
        }
    }

    private void collectExposureData() {
        if ("0".equals(mData.get("popup_style"))) {
            StatisticAgent.onEvent("exposure_ad_popup", mData.get("id"), mData.get("server_jsonstr"));
        } else if ("1".equals(mData.get("popup_style"))) {
            StatisticAgent.onEvent("exposure_ad_popup_sec", mData.get("id"), mData.get("server_jsonstr"));
        }
    }

    public void collectClickCloseWindows() {
        if ("0".equals(mData.get("popup_style"))) {
            StatisticAgent.onEvent("click_ad_closepopup", mData.get("id"), mData.get("server_jsonstr"));
        } else if ("1".equals(mData.get("popup_style"))) {
            StatisticAgent.onEvent("click_ad_closepopup_sec", mData.get("id"), mData.get("server_jsonstr"));
        }
    }
}
