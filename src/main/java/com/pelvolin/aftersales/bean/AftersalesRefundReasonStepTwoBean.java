/*
 * Parses the second-step data of the goods refund flow from one JSON object in a single
 * constructor pass. It reads flags for required note text, required proof and pickup support, the
 * refund amount as text, example proof images, coupon beans and the step items shown for the
 * return flow. Each list starts empty and is only appended to. A missing or empty array therefore
 * leaves its list empty rather than null.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新的商品申请流程
 * 退货，退款->选择退货[原因，凭证]，[原因，凭证]，包邮
 */
public class AftersalesRefundReasonStepTwoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String coupon_contents;// 注意事项
    private String refundMoney;//返回的待退款金额
    private String helpurl;//帮助
    private int isNoteRequired;//文字输入 0非必填，1必填
    private int isProofRequired;//是否需要凭证
    private int isSupportPickUp;//是否支援上门取件  1支持
    private ArrayList<AftersalesCustomerStepItem> flowView = new ArrayList<AftersalesCustomerStepItem>();//退货流程view
    private List<String> lists = new ArrayList<String>(); // 申请原因图片列表
    private List<AftersalesCouponBean> scbs = new ArrayList<AftersalesCouponBean>();

    /**
     * json_data must be non-null, since it is read with no check. The three int flags fall back to
     * 0 when absent, which by the field notes means not required or not supported.
     */
    public AftersalesRefundReasonStepTwoBean(JSONObject json_data) {
        coupon_contents = json_data.optString("coupon_contents");
        // Kept exactly as the server's string and never parsed into a number.
        refundMoney = json_data.optString("refundMoney");
        helpurl = json_data.optString("helpurl");
        isNoteRequired = json_data.optInt("isNoteRequired");
        isProofRequired = json_data.optInt("isProofRequired");
        isSupportPickUp = json_data.optInt("isSupportPickUp");
        // 图片实体模型
        JSONArray array = json_data.optJSONArray("proofeg");
        if (null != array) {
            for (int i = 0; i < array.length(); i++) {
                String img = array.optString(i);
                lists.add(img);
            }
        }

        JSONArray subsidy = json_data.optJSONArray("subsidy");
        // The length test only skips the loop; an empty array leaves scbs empty either way.
        if (subsidy != null && subsidy.length() > 0) {
            for (int i = 0; i < subsidy.length(); i++) {
                JSONObject coupon = subsidy.optJSONObject(i);
                if (null != coupon) {
                    AftersalesCouponBean bean = new AftersalesCouponBean(coupon);
                    scbs.add(bean);
                }
            }
        }

        JSONArray flowViewArray = json_data.optJSONArray("flowView");
        if (flowViewArray != null && flowViewArray.length() > 0) {
            for (int i = 0; i < flowViewArray.length(); i++) {
                // Elements that are not objects are skipped, so flowView can hold fewer items than
                // the JSON array.
                JSONObject flow = flowViewArray.optJSONObject(i);
                if (null != flow) {
                    AftersalesCustomerStepItem bean = new AftersalesCustomerStepItem(flow);
                    flowView.add(bean);
                }
            }
        }


    }

    public String getCoupon_contents() {
        return coupon_contents;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public String getHelpurl() {
        return helpurl;
    }

    public int getIsNoteRequired() {
        return isNoteRequired;
    }

    public int getIsProofRequired() {
        return isProofRequired;
    }

    public int getIsSupportPickUp() {
        return isSupportPickUp;
    }

    public ArrayList<AftersalesCustomerStepItem> getFlowView() {
        return flowView;
    }

    public List<String> getLists() {
        return lists;
    }

    public List<AftersalesCouponBean> getScbs() {
        return scbs;
    }
}
