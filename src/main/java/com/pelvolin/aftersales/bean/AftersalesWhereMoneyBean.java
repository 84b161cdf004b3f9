/*
 * Parses the refund destination status page from one JSON object. It reads the flow events into a
 * list of AftersalesFlowBean, an optional view-info link, the payment type name and the order
 * amount.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退款去向状态页
 */
public class AftersalesWhereMoneyBean implements Serializable {
    // 流程状态的事件集合
    private List<AftersalesFlowBean> sfbs = new ArrayList<AftersalesFlowBean>();
    /**
     * Null when "viewinfo" is absent.
     */
    private AftersalesViewInfoBean svib;
    private String exitFrom;// 退款去向非详情页
    private String orderAmount;

    /**
     * json must be non-null. Each "flow" element is passed on even when it is not an object, in
     * which case AftersalesFlowBean receives null.
     */
    public AftersalesWhereMoneyBean(JSONObject json) {
        JSONArray array = json.optJSONArray("flow");
        if (null != array && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject flow = array.optJSONObject(i);
                AftersalesFlowBean bean = new AftersalesFlowBean(flow);
                sfbs.add(bean);
            }
        }

        JSONObject viewinfo = json.optJSONObject("viewinfo");
        if (null != viewinfo) {
            svib = new AftersalesViewInfoBean(viewinfo);
        }

        // exitFrom is filled from the "payTypeName" key.
        exitFrom = json.optString("payTypeName");
        orderAmount = json.optString("order_amount");
    }

    public List<AftersalesFlowBean> getSfbs() {
        return sfbs;
    }

    public AftersalesViewInfoBean getSvib() {
        return svib;
    }

    public String getExitFrom() {
        return exitFrom;
    }

    public String getOrderAmount() {
        return orderAmount;
    }
}
