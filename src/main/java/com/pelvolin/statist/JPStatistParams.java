package com.pelvolin.statist;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The page the statistics records belong to: the current page and the one before it (name,
 * extra parameters, web address), and where the visit came from.
 */
public class JPStatistParams {

    private static JPStatistParams mInstance;

    private String page_name = "";
    private String page_extend_params = "";
    private String wap_url = "";

    private String pre_page = "";
    private String pre_extend_params = "";
    private String wap_pre_url = "";
    private String source = "";

    public static JPStatistParams getInstance() {
        if (mInstance == null) {
            mInstance = new JPStatistParams();
        }
        return mInstance;
    }

    public void setPageInfo(boolean current, String page_name, String page_extend_params) {
        setPageInfo(current, page_name, page_extend_params, "");
    }

    /**
     * current true sets the page now shown; false sets the page before it.
     */
    public void setPageInfo(boolean current, String page_name, String page_extend_params, String wap_url) {
        if (current) {
            this.page_name = page_name;
            this.page_extend_params = page_extend_params;
            this.wap_url = wap_url;
        } else {
            this.pre_page = page_name;
            this.pre_extend_params = page_extend_params;
            this.wap_pre_url = wap_url;
        }
    }

    public void clearData() {
        page_name = "";
        page_extend_params = "";
        wap_url = "";
        pre_page = "";
        pre_extend_params = "";
        wap_pre_url = "";
        source = "";
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getPage_name() {
        return orEmpty(page_name);
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getPage_extend_params() {
        return orEmpty(page_extend_params);
    }

    public void setPage_extend_params(String page_extend_params) {
        this.page_extend_params = page_extend_params;
    }

    public String getWap_url() {
        return orEmpty(wap_url);
    }

    public void setWap_url(String wap_url) {
        this.wap_url = wap_url;
    }

    public String getPre_page() {
        return orEmpty(pre_page);
    }

    public void setPre_page(String pre_page) {
        this.pre_page = pre_page;
    }

    public String getPre_extend_params() {
        return orEmpty(pre_extend_params);
    }

    public void setPre_extend_params(String pre_extend_params) {
        this.pre_extend_params = pre_extend_params;
    }

    public String getWap_pre_url() {
        return orEmpty(wap_pre_url);
    }

    public void setWap_pre_url(String wap_pre_url) {
        this.wap_pre_url = wap_pre_url;
    }

    public String getSource() {
        return orEmpty(source);
    }

    /**
     * Takes the source from the link's "source" parameter, prefixed with sourceType when one is
     * given ("push=abc", or just "push" when the link has none).
     */
    public void setSource(String uriStr, String sourceType) {
        String linkSource = null;
        if (!TextUtils.isEmpty(uriStr)) {
            try {
                linkSource = Uri.parse(uriStr).getQueryParameter("source");
            } catch (Exception e) {
                linkSource = null;
            }
        }
        source = linkSource;
        if (!TextUtils.isEmpty(sourceType)) {
            source = TextUtils.isEmpty(linkSource) ? sourceType : sourceType + "=" + linkSource;
        }
    }
}
