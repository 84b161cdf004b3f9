package com.pelvolin.ui.shoppingcart.net;

import com.pelvolin.bean.MapBean;

import rx.Observable;

/**
 * Bag requests of the order pages.
 */
public class ShoppingBagNet {

    /**
     * Puts an order's goods (a JSON array of goods_id, sku_id, num) into the bag again.
     */
    public static Observable<MapBean> reAddShoppingBag(String data) {
        return AddToShoppingBagListNet.getAddListToShoppingBagNet(data);
    }
}
