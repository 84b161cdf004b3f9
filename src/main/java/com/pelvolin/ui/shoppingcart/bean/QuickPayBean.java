package com.pelvolin.ui.shoppingcart.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Quick settlement data of the shopping bag: the default address, the payment to use and the
 * order amount.
 */
public class QuickPayBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private AddressBean address;
    private PaymentBean payment;
    private AmountBean amount;

    public QuickPayBean(JSONObject json) {
        address = new AddressBean(json.optJSONObject("address"));
        payment = new PaymentBean(json.optJSONObject("payment"));
        amount = new AmountBean(json.optJSONObject("amount"));
    }

    public AddressBean getAddress() {
        return address;
    }

    public PaymentBean getPayment() {
        return payment;
    }

    public AmountBean getAmount() {
        return amount;
    }

    public static class AddressBean implements Serializable {
        private String id;
        private String username;
        private String mobile;
        private String addressDetail;

        AddressBean(JSONObject json) {
            if (json == null) {
                return;
            }
            id = json.optString("id");
            username = json.optString("username");
            mobile = json.optString("mobile");
            addressDetail = json.optString("addressDetail");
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

        public String getAddressDetail() {
            return addressDetail;
        }
    }

    public static class PaymentBean implements Serializable {
        private String type;
        private String name;

        PaymentBean(JSONObject json) {
            if (json == null) {
                return;
            }
            type = json.optString("type");
            name = json.optString("name");
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    public static class AmountBean implements Serializable {
        private String orderAmount;
        private String orderFree;

        AmountBean(JSONObject json) {
            if (json == null) {
                return;
            }
            orderAmount = json.optString("orderAmount");
            orderFree = json.optString("orderFree");
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getOrderFree() {
            return orderFree;
        }
    }
}
