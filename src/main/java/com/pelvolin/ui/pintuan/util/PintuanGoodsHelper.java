package com.pelvolin.ui.pintuan.util;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

/**
 * Helpers for goods sold in group buys.
 */
public class PintuanGoodsHelper {

    /** SKU status of goods taken off the shelf. */
    private static final int STATUS_OFF_SHELF = 0;

    public static boolean isOffShelf(JPTemaiSkuInfoBean skuInfo) {
        return skuInfo != null && skuInfo.getStatus() == STATUS_OFF_SHELF;
    }

    public static void openGoods(String goodsId) {
        Controller.startActivity("com.pelvolin.sell.JPTemaiDetailActivity", "content", goodsId);
    }
}
