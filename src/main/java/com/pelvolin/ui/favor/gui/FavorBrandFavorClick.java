/*
 * Click handler for brand favourite views. For a logged-in user it reads the goods bean from the
 * view tag and builds a key from the brand id and shop id joined by "_", so brand 12 and shop 5
 * give "12_5". It then sends an add or cancel request depending on the stored favourite state.
 * Users who are not logged in are sent to the login screen instead.
 */
package com.pelvolin.ui.favor.gui;

import android.content.Context;
import android.view.View;

import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.JPFavorView;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.start.manager.InitManager;

/**
 * 品牌收藏点击
 */
class FavorBrandFavorClick implements View.OnClickListener{
    final FavorBrandAdapter adapter;
    FavorBrandFavorClick(FavorBrandAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        if (InitManager.isLogin) {
            // The clicked view must be a JPFavorView tagged with its goods bean under block_goods,
            // or the casts fail.
            JPGoodsBean bean = (JPGoodsBean) v.getTag(R.id.block_goods);
            JPFavorView favorView = (JPFavorView) v;
            String brandId = bean.getBrand_id() + "_" + bean.getShop_id();
            boolean isFavor = FavorManager.isBrandFavorite(adapter.mContext,brandId);
            // The view is put into loading before the request starts; the callback then sets its
            // final state.
            favorView.setFavorLoading(true);
            if (!isFavor) {
                adapter.mAddCallback = new FavorBrandAddCallback(this, favorView);
                FavorManager.requestAddFavorBrand(brandId,bean.getStart_time(),bean.getEnd_time(), adapter.mAddCallback);
            } else {
                adapter.mCancelCallback = new FavorBrandCancelCallback(this, favorView);
                FavorManager.requestCancelFavorBrand(brandId, adapter.mCancelCallback);
            }
        } else {
            JPUserLoginActivity.startUserLoginActivity((Context) adapter.mContext);
        }
    }
}
