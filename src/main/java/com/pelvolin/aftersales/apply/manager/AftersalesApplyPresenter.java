package com.pelvolin.aftersales.apply.manager;

import android.content.Context;

import com.pelvolin.aftersales.tools.ContactTools;

/**
 * 申请售后的逻辑
 */
public class AftersalesApplyPresenter {

    /**
     * 客服入口中是否有可用的联系方式
     */
    public static boolean isSupportContact(Context mContext, String customerServiceEntry, String customerServiceUrl) {
        return ContactTools.isSuportContact(mContext, customerServiceEntry, customerServiceUrl);
    }
}
