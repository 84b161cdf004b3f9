/*
 * Callback for a brand cancel-favourite request. On success it shows the removed toast with the
 * adapter's context and marks the favourite view as removed.
 */
package com.pelvolin.ui.favor.gui;

import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodslist.view.JPFavorView;

/**
 * 品牌收藏取消收藏请求回调
 */
class FavorBrandCancelCallback extends FavorCallback{
    final JPFavorView favorView;
    final FavorBrandFavorClick clickListener;
    FavorBrandCancelCallback(FavorBrandFavorClick clickListener, JPFavorView favorView) {
        this.clickListener = clickListener;
        this.favorView = favorView;
    }

    @Override
    public void onSucceed(String msg) {
        FavorUtil.showFavorBrandToast(clickListener.adapter.mContext, false, msg);
        favorView.setFavorRemoved();
    }
}
