package com.pelvolin.ui.order.bean;

import com.pelvolin.sell.bean.JPOrdersDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The order detail as the detail screen shows it: the detail's fields plus the after-sale tip,
 * the notices, the receiver and the data of virtual goods (top-ups).
 */
public class NewOrderDetailBean extends JPOrdersDetailBean {

    private String timeout_msg;
    private Map<String, String> noticeData = new HashMap<>();
    private ExtraBean extra;
    private ContactBean contact;
    /**
     * The note shown at the bottom of the detail, empty for none.
     */
    public String bottomNotice;

    public NewOrderDetailBean(JSONObject json) {
        super(json);
        timeout_msg = json.optString("timeout_msg");
        JSONObject notice = json.optJSONObject("notice");
        if (notice != null) {
            noticeData.put("txt", notice.optString("txt"));
            noticeData.put("url", notice.optString("url"));
            noticeData.put("event", notice.optString("event"));
        }
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new ExtraBean(extraJson);
        }
        contact = new ContactBean(json);
        bottomNotice = json.optString("bottomNotice");
    }

    public String getTimeout_msg() {
        return timeout_msg;
    }

    public Map<String, String> getNoticeData() {
        return noticeData;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public ContactBean getContact() {
        return contact;
    }

    /**
     * The receiver of the order.
     */
    public static class ContactBean {
        private String user;
        private String mobile;
        private String address;

        public ContactBean(JSONObject json) {
            user = json.optString("user");
            mobile = json.optString("mobile");
            address = json.optString("pca") + json.optString("address");
        }

        public String getUser() {
            return user;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }
    }

    /**
     * What a virtual order carries, e.g. the top-up data.
     */
    public static class ExtraBean {
        public List<VirtualProductInfo> chargeInfo = new ArrayList<>();

        public ExtraBean(JSONObject json) {
            JSONArray array = json.optJSONArray("chargeInfo");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    chargeInfo.add(new VirtualProductInfo(array.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * One line of a virtual order: a name and its value (e.g. the phone number topped up).
     */
    public static class VirtualProductInfo {
        public String name;
        public String value;

        public VirtualProductInfo(JSONObject json) {
            name = json.optString("name");
            value = json.optString("value");
        }
    }
}
