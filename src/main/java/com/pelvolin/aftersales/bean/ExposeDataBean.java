/*
 * Holds the lists of exposed goods ids and ad ids. They are set through the constructor or the
 * setters rather than parsed from JSON.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *曝光数据
 */
public class ExposeDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> gds_list;//曝光商品列表 example:["1","2","3"]
    private List<String> ads_list;//曝光广告列表 example:["5","6","7"]

    public ExposeDataBean() {
    }

    public ExposeDataBean(List<String> gds_list, List<String> ads_list) {
        this.gds_list = gds_list;
        this.ads_list = ads_list;
    }

    /**
     * Lazily creates an empty list when none is set. The getter therefore never returns null, and
     * items added through the returned list are kept in the bean.
     */
    public List<String> getGds_list() {
        if (gds_list == null) {
            gds_list = new ArrayList<String>();
        }
        return gds_list;
    }

    /**
     * Null is accepted here; the next getter call then replaces it with a new empty list.
     */
    public void setGds_list(List<String> gds_list) {
        this.gds_list = gds_list;
    }


    public List<String> getAds_list() {
        if (ads_list == null) {
            ads_list = new ArrayList<String>();
        }
        return ads_list;
    }

    public void setAds_list(List<String> ads_list) {
        this.ads_list = ads_list;
    }
}
