package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 收货地址; select "1" marks the default address (the server's "default").
 */
public class JPDeliverInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String username;
    private String mobile;
    private String province;
    private String city;
    private String town;
    private String addr;
    private String postcode;
    private String cdcode;
    private String select;
    private String certificateName;
    private String certificateNo;
    private String paperId;
    private String card_front_img;
    private String cart_back_img;

    public JPDeliverInfo() {
    }

    public JPDeliverInfo(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            username = json.optString("username");
            mobile = json.optString("mobile");
            province = json.optString("province");
            city = json.optString("city");
            town = json.optString("town");
            addr = json.optString("addr");
            postcode = json.optString("postcode");
            cdcode = json.optString("cdcode");
            select = json.optString("default");
            certificateName = json.optString("certificateName");
            certificateNo = json.optString("certificateNo");
            paperId = json.optString("paperId");
            card_front_img = json.optString("card_front_img");
            cart_back_img = json.optString("cart_back_img");
        }
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getTown() {
        return town;
    }

    public String getAddr() {
        return addr;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCdcode() {
        return cdcode;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getCard_front_img() {
        return card_front_img;
    }

    public String getCart_back_img() {
        return cart_back_img;
    }
}
