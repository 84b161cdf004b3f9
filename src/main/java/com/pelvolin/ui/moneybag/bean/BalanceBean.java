package com.pelvolin.ui.moneybag.bean;

import org.json.JSONObject;

/**
 * The wallet: its balance, the part that may be withdrawn, and the sign of the wallet requests.
 */
public class BalanceBean {
    private String balance;
    private String withdraw_balance;
    private String paysign;

    public BalanceBean(JSONObject json) {
        if (json == null) {
            return;
        }
        balance = json.optString("balance");
        withdraw_balance = json.optString("withdraw_balance");
        paysign = json.optString("paysign");
    }

    public String getBalance() {
        return balance;
    }

    public String getWithdraw_balance() {
        return withdraw_balance;
    }

    public String getPaysign() {
        return paysign;
    }
}
