/*
 * Declares the callbacks a shopping bag screen provides, so a presenter can push bag data, footer
 * buttons, coupon choice, login state and load completion into it.
 */
package com.pelvolin.sell.shoppingbag.view;

import com.pelvolin.sell.bean.JPShoppingBag;

public interface IShoppingBagView {
    void setTaoBaoCarState(boolean isLog);
    void setNowContentViewLayer(int layer);
    void loadShoppingListDataEnd();
    void setViewData(JPShoppingBag bag);
    void setBootmViewData(boolean isBuy,String btnName1,String btnName2);
    void setCouponInfo(final int couponId, String couponName);
    void setAddButtonEnable(SellShoppingBagItemView sellShoppingListItemView);
}
