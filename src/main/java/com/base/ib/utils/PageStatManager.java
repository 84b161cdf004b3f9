package com.base.ib.utils;

import android.text.TextUtils;

import com.pelvolin.statist.JPStatistParams;

/**
 * Sets the page the statistics records of the com.base.ib screens belong to (current page or the
 * one before it, with its extra parameters), under the names the screens use.
 */
public class PageStatManager {

    private static PageStatManager instance;

    public static PageStatManager getInstance() {
        if (instance == null) {
            instance = new PageStatManager();
        }
        return instance;
    }

    public void recordPage(boolean current, String page_name, String extend_params) {
        JPStatistParams.getInstance().setPageInfo(current, page_name, extend_params);
    }

    public void recordPageEvent(boolean current, String page_name, String extend_params) {
        recordPage(current, page_name, extend_params);
    }

    public void onPageEvent(boolean current, String page_name, String extend_params) {
        recordPage(current, page_name, extend_params);
    }

    public void updatePage(boolean current, String page_name, String extend_params) {
        recordPage(current, page_name, extend_params);
    }

    public void trackPage(boolean current, String page_name, String extend_params) {
        recordPage(current, page_name, extend_params);
    }

    public void record(boolean current, String page_name, String extend_params) {
        recordPage(current, page_name, extend_params);
    }

    /** The search word becomes the current page's extra parameter. */
    public void setKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            JPStatistParams.getInstance().setPage_extend_params(keyword);
        }
    }

    /** The app exits: the page info of the visit is dropped. */
    public void flush() {
        JPStatistParams.getInstance().clearData();
    }
}
