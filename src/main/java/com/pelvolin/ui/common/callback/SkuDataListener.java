package com.pelvolin.ui.common.callback;

import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import java.util.ArrayList;

/**
 * Receives the SKUs of a goods, or the failure to load them.
 */
public interface SkuDataListener {
    void onSkuDataLoaded(JPTemaiSkuInfoBean skuInfo, ArrayList<JPTemaiGoodsSku> skuList);

    void onSkuDataFailed();
}
