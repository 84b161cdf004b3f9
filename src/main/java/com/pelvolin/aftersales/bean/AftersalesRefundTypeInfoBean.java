/*
 * Parses one refund option: a description, a default title, a type code and the list of reasons.
 * Each reason becomes an AftersalesRefundReasonNewBean.
 */
package com.pelvolin.aftersales.bean;

import com.pelvolin.aftersales.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退货退款，仅退款详细信息的封装对象
 */
public class AftersalesRefundTypeInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String msg;//操作退货、退款的功能描述
    private String title;//默认原因
    private int type;//1直接通过退货退款退款的申请，且不需要原因、凭证

    /**
     * Stays null, not empty, when Utils reports "reasons" as empty. Callers must therefore check
     * for null before iterating.
     */
    private List<AftersalesRefundReasonNewBean> refundReasonBeanList;//退款退货流程的原因

    /**
     * json_data must be non-null, because the first optString call dereferences it. A missing
     * "goods" or "money" object passed from AftersalesRefundTypeBean fails at that point.
     */
    public AftersalesRefundTypeInfoBean(JSONObject json_data) {

        msg = json_data.optString("msg");
        title = json_data.optString("title");
        type = json_data.optInt("type");

        JSONArray reasons = json_data.optJSONArray("reasons");
        if (!Utils.getInstance().isEmpty(reasons)) {
            refundReasonBeanList = new ArrayList<AftersalesRefundReasonNewBean>();
            for (int i = 0; i < reasons.length(); i++) {
                // An element that is not an object gives null here. The reason bean accepts null,
                // so an entry with default values is still added.
                JSONObject draw_goods_object = reasons.optJSONObject(i);
                AftersalesRefundReasonNewBean draw_good = new AftersalesRefundReasonNewBean(draw_goods_object);
                refundReasonBeanList.add(draw_good);
            }
        }
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public List<AftersalesRefundReasonNewBean> getRefundReasonBeanList() {
        return refundReasonBeanList;
    }
}
