package com.pelvolin.ui.start.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Parts of the start-up config: the toast shown when goods go into the bag, and the invitation
 * texts.
 */
public class Config implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class CartToast implements Serializable {

        private static final long serialVersionUID = 1L;

        private String toast_switch;
        private String toast_msg;

        public CartToast(JSONObject json) {
            toast_switch = json.optString("toast_switch", "0");
            toast_msg = json.optString("toast_msg");
        }

        public String getToast_switch() {
            return toast_switch;
        }

        public String getToast_msg() {
            return toast_msg;
        }
    }

    public static class InviteInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String invite_tips;
        private String wechat_txt;

        public InviteInfo(JSONObject json) {
            invite_tips = json.optString("invite_tips");
            wechat_txt = json.optString("wechat_txt");
        }

        public String getInvite_tips() {
            return invite_tips;
        }

        public String getWechat_txt() {
            return wechat_txt;
        }
    }
}
