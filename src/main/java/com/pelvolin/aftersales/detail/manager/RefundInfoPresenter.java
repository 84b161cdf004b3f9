package com.pelvolin.aftersales.detail.manager;

import com.pelvolin.aftersales.bean.AftersalesBuyerInfoBean;

/**
 * 售后详情页的操作
 */
public interface RefundInfoPresenter {

    /**
     * 修改取件地址
     */
    void clickUpdatelPickupAddress(AftersalesBuyerInfoBean buyerInfo);
}
