/*
 * Serializable holder for two string lists, gds_list and ads_list. Its getters create an empty
 * list when the field is null, so callers can add to the returned list without null checks.
 */
package com.pelvolin.im.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExposeDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> gds_list;
    private List<String> ads_list;

    public ExposeDataBean() {
    }

    /**
     * Stores the given lists as they are; a null argument is replaced later by the matching
     * getter.
     */
    public ExposeDataBean(List<String> gds_list, List<String> ads_list) {
        this.gds_list = gds_list;
        this.ads_list = ads_list;
    }

    public List<String> getGds_list() {
        // The created list is stored, so later calls return the same instance and items added
        // through it persist.
        if (gds_list == null) {
            gds_list = new ArrayList<>();
        }

        return gds_list;
    }

    public void setGds_list(List<String> gds_list) {
        this.gds_list = gds_list;
    }

    public List<String> getAds_list() {
        if (ads_list == null) {
            ads_list = new ArrayList<>();
        }

        return ads_list;
    }

    public void setAds_list(List<String> ads_list) {
        this.ads_list = ads_list;
    }
}
