/*
 * Callback for a brand add-favourite request. On success it shows the added toast with the
 * adapter's context and marks the favourite view as added.
 */
package com.pelvolin.ui.favor.gui;

import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodslist.view.JPFavorView;

/**
 * 品牌收藏添加收藏请求回调
 */
class FavorBrandAddCallback extends FavorCallback{
    final JPFavorView favorView;
    final FavorBrandFavorClick clickListener;
    FavorBrandAddCallback(FavorBrandFavorClick clickListener, JPFavorView favorView) {
        this.clickListener = clickListener;
        this.favorView = favorView;
    }

    @Override
    public void onSucceed(String msg) {
        FavorUtil.showFavorBrandToast(clickListener.adapter.mContext, true, msg);
        favorView.setFavorAdded();
    }
}
