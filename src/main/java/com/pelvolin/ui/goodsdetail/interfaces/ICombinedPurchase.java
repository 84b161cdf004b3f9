package com.pelvolin.ui.goodsdetail.interfaces;

import com.pelvolin.ui.goodsdetail.bean.CombinedPurchasePackageBean;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

/**
 * The combined-purchase page and its packages.
 */
public interface ICombinedPurchase {

    interface Presenter {
        CombinedPurchasePackageBean getData(int index);

        String getSeletorTips(JPTemaiGoodsSku sku, JPTemaiSkuInfoBean skuInfo);

        void updateCurrentPriceView();
    }
}
