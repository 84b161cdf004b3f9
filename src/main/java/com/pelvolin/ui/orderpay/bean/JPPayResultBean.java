package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a paid order may bring along.
 */
public class JPPayResultBean {

    /**
     * The popup of a buyers' activity after paying: its pictures, where they lead, and the steps
     * of the activity with the one reached.
     */
    public static class QueenPopInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String titleImage;
        public String jumpActImage;
        public String jumpActUrl;
        public String jumpActRuleUrl;
        public List<String> steps = new ArrayList<>();
        public int currentStep;

        public QueenPopInfo(JSONObject json) {
            titleImage = json.optString("titleImage");
            jumpActImage = json.optString("jumpActImage");
            jumpActUrl = json.optString("jumpActUrl");
            jumpActRuleUrl = json.optString("jumpActRuleUrl");
            JSONArray array = json.optJSONArray("steps");
            for (int i = 0; array != null && i < array.length(); i++) {
                steps.add(array.optString(i));
            }
            currentStep = json.optInt("currentStep");
        }
    }
}
