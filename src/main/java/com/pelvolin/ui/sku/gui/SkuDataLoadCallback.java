package com.pelvolin.ui.sku.gui;

import android.text.TextUtils;
import android.view.View;

import com.pelvolin.ui.common.callback.SkuDataListener;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import java.util.ArrayList;

/**
 * Hands the loaded SKUs to the selector: the goods image and the first SKU's price are the
 * defaults shown until a SKU is chosen.
 */
class SkuDataLoadCallback implements SkuDataListener {

    private final SkuSelectorActivity activity;

    SkuDataLoadCallback(SkuSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkuDataLoaded(JPTemaiSkuInfoBean skuInfo, ArrayList<JPTemaiGoodsSku> skuList) {
        activity.progressView.setVisibility(View.GONE);
        activity.contentLayout.showBody();
        activity.skuInfo = skuInfo;
        activity.skuList = skuList;
        if (skuInfo != null && !TextUtils.isEmpty(skuInfo.getImage())) {
            activity.defaultImageUrl = skuInfo.getImage();
        }
        if (skuList != null && !skuList.isEmpty()) {
            activity.priceValue = skuList.get(0).getCprice();
        }
        activity.onSkuLoaded();
    }

    @Override
    public void onSkuDataFailed() {
        activity.progressView.setVisibility(View.GONE);
        activity.showLoadFail();
    }
}
