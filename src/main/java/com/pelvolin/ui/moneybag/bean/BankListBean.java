package com.pelvolin.ui.moneybag.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The banks a withdrawal can go to.
 */
public class BankListBean {
    private ArrayList<String> bank_list = new ArrayList<String>();

    public BankListBean(JSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("bank_list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                bank_list.add(array.optString(i));
            }
        }
    }

    public ArrayList<String> getBank_list() {
        return bank_list;
    }
}
