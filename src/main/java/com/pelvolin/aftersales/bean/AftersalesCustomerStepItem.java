/*
 * A step entry with public name, status and type fields; the JSON constructor fills only step_name
 * and step_status, and the no-arg constructor leaves all three null.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesCustomerStepItem implements Serializable {

    public String step_name;
    public String step_status;

    /**
     * Set only by direct assignment, since neither constructor reads it.
     */
    public String step_type;

    public AftersalesCustomerStepItem() {
    }

    public AftersalesCustomerStepItem(JSONObject json) {
        if (json == null) {
            return;
        }
        step_name = json.optString("step_name");
        step_status = json.optString("step_status");
    }


}
