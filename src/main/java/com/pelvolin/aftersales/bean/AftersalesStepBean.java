/*
 * Parses the steps of one refund or return flow from a JSON object: a notes string, a price string
 * and the step items from the "step" array. A null object leaves both strings null and the step
 * list empty.
 */
package com.pelvolin.aftersales.bean;

import com.pelvolin.aftersales.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退货、换货、仅退款详情
 */
public class AftersalesStepBean implements Serializable {
    private String step_contents;//退款注意事项
    private String sgrealprice;
    private ArrayList<AftersalesCustomerStepItem> steps = new ArrayList<AftersalesCustomerStepItem>();

    public AftersalesStepBean(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        step_contents = jsonObject.optString("step_contents");
        sgrealprice = jsonObject.optString("sgrealprice");
        JSONArray dgrfArray = jsonObject.optJSONArray("step");

        // Elements that are not objects are skipped, so steps may hold fewer items than the array.
        if (!Utils.getInstance().isEmpty(dgrfArray)) {
            for (int i = 0; i < dgrfArray.length(); i++) {
                JSONObject drg = dgrfArray.optJSONObject(i);
                if (drg != null) {
                    AftersalesCustomerStepItem csi = new AftersalesCustomerStepItem(drg);
                    steps.add(csi);
                }
            }
        }
    }

    public String getStep_contents() {
        return step_contents;
    }

    public String getSgrealprice() {
        return sgrealprice;
    }

    /**
     * Returns the live list itself, exposed as the List interface.
     */
    public List<AftersalesCustomerStepItem> getSteps() {
        return steps;
    }
}
