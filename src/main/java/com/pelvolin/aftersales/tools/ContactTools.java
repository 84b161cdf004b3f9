/*
 * Decides which customer-contact channels can be offered and launches the chosen one. Channels
 * arrive as a comma-separated string of codes. Each code is checked against its target: the two
 * phone numbers come from ConfigPrefs on every call, and the chat URL comes from the caller.
 * isSuportContact, filterContact and getFirstSupportContact all build on the single-code check in
 * isContact. goContact routes a code to a dialer intent or to Controller.startActivityForUri.
 */
package com.pelvolin.aftersales.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvolin.aftersales.ui.Controller;
import com.pelvolin.aftersales.util.ConfigPrefs;

import java.util.ArrayList;
import java.util.List;

public class ContactTools {




    /*
    联系客服类型。1:电话, 2:在线聊天，8:IP电话
     */
    public static final String SERVICE_ONLINE_PHONE = "1";
    public static final String SERVICE_ONLINE_URL     = "2";
    public static final String SERVICE_IP_PHONE   = "8";

    /**
     * Returns true at the first supported code and stops checking the rest; a null or empty string
     * gives false. For example, "8,1" with no IP phone set but an online phone set returns true on
     * the second code.
     */
    public static boolean isSuportContact(Context mContext, String customerServiceEntry,String serviceOnlineUrl) {
        boolean isContact = false;

        if (!TextUtils.isEmpty(customerServiceEntry)) {
            // Codes are split without trimming, so " 1" does not equal "1" and is treated as
            // unsupported.
            String [] serviceEntrys = customerServiceEntry.split(",");
            for(int i=0;i<serviceEntrys.length;i++){
                isContact = isContact(mContext, serviceEntrys[i], serviceOnlineUrl);
                if (isContact) {
                    return true;
                }
            }
        }

        return isContact;
    }

    /**
     * A code counts only when its target is non-empty. Any code other than the three constants
     * gives false.
     */
    public static boolean isContact(Context mContext, String customerServiceEntry,String serviceOnlineUrl) {
        return (SERVICE_ONLINE_PHONE.equals(customerServiceEntry) && !TextUtils.isEmpty(ConfigPrefs.getInstance(mContext).getServiceOnlinePhone()))
                || (SERVICE_ONLINE_URL.equals(customerServiceEntry) && !TextUtils.isEmpty(serviceOnlineUrl))
                || (SERVICE_IP_PHONE.equals(customerServiceEntry) && !TextUtils.isEmpty(ConfigPrefs.getInstance(mContext).getServiceIpPhone()));
    }

    /**
     * Keeps the input order and any duplicates; "1,2,1" with every target set gives ["1","2","1"].
     * A null or empty string gives an empty list, never null.
     */
    public static List<String> filterContact(Context mContext, String customerServiceEntry,String serviceOnlineUrl) {
        List<String> custEntrys = new ArrayList<String>();
        if (!TextUtils.isEmpty(customerServiceEntry)) {
            String [] serviceEntrys = customerServiceEntry.split(",");
            for(int i=0;i<serviceEntrys.length;i++){
                if (isContact(mContext, serviceEntrys[i], serviceOnlineUrl)) {
                    custEntrys.add(serviceEntrys[i]);
                }
            }
        }

        return custEntrys;
    }

    public static String getFirstSupportContact(Context mContext,String serviceEntry,String serviceOnlineUrl) {
        List<String> entrys = filterContact(mContext, serviceEntry, serviceOnlineUrl);
        // Returns null rather than throwing when no code is supported.
        return entrys.isEmpty()?null:entrys.get(0);
    }

    /**
     * Dispatches without rechecking availability, so callers should filter first. An unrecognised
     * code does nothing.
     */
    public static void goContact(Context mContext, String customerServiceEntry,String serviceOnlineUrl) {
        if (SERVICE_ONLINE_PHONE.equals(customerServiceEntry)) {
            startServiceOnlinePhone(mContext);
        } else if (SERVICE_ONLINE_URL.equals(customerServiceEntry)) {
            startServiceOnlineUrl(serviceOnlineUrl);
        } else if(SERVICE_IP_PHONE.equals(customerServiceEntry)){
            startServiceIpPhone(mContext);
        }
    }


    public static void startServiceOnlinePhone(Context mContext) {
        String phone = ConfigPrefs.getInstance(mContext).getServiceOnlinePhone();
        try {
            Uri uri;
            // Adds the "tel:" scheme only when it is missing, so stored values with or without it
            // produce the same dial URI.
            if (phone.startsWith("tel:")) {
                uri = Uri.parse(phone);
            } else {
                uri = Uri.parse("tel:" + phone);
            }
            // ACTION_DIAL opens the dialer with the number filled in, without placing the call. If
            // no app handles it, the ActivityNotFoundException is swallowed and nothing happens.
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context that
            // is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e1) {
        }
    }

    public static void startServiceOnlineUrl(String serviceOnlineUrl) {
        Controller.startActivityForUri(serviceOnlineUrl);
    }

    public static void startServiceIpPhone(Context mContext) {
        String phone = ConfigPrefs.getInstance(mContext).getServiceIpPhone();
        // Unlike the online phone, the IP phone value is passed as-is as a URI, with no "tel:"
        // prefix added.
        Controller.startActivityForUri(phone);
    }


}
