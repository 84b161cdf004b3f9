package com.pelvolin.ui.shoppingcart.presenter;

import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;

/**
 * Lets pages that changed the bag's goods tell an open shopping bag to reload.
 */
public class ShoppingBagPresenter {

    public static void setNeedRefresh(boolean needRefresh) {
        if (needRefresh) {
            ShoppingBagManager.getInstance().getShoppingBagEventBus().post(Boolean.class, false);
        }
    }
}
