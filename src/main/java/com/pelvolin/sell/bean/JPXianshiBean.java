package com.pelvolin.sell.bean;

import org.json.JSONObject;

/**
 * A flash-sale (type 1) or group-buy (type 2) offer on a goods, with its window in seconds.
 */
public class JPXianshiBean {

    private int type;
    private String text;
    private String icon_text;
    private String cprice;
    private String describe;
    private long start_time;
    private long end_time;
    private int stock;

    public JPXianshiBean(JSONObject object) {
        type = object.optInt("type");
        text = object.optString("text");
        icon_text = object.optString("icon_text");
        cprice = object.optString("cprice");
        describe = object.optString("describe");
        start_time = object.optLong("start_time");
        end_time = object.optLong("end_time");
        stock = object.optInt("stock");
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getIcon_text() {
        return icon_text;
    }

    public String getCprice() {
        return cprice;
    }

    public String getDescribe() {
        return describe;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public boolean isStockEmpty() {
        return stock <= 0;
    }
}
