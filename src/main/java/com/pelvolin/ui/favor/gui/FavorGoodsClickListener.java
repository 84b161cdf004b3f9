/*
 * Click handler for favourite goods views. It reads the goods bean and the favourite image from
 * the view's tags. In delete mode it toggles the goods in the adapter's delList, updates the check
 * image and tells the listener whether anything is still selected. Otherwise, unless is_jump is
 * "0", it records a block event, opens the goods' jump URL and logs the click with a clone of the
 * bean.
 */
package com.pelvolin.ui.favor.gui;

import android.view.View;
import android.widget.ImageView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.util.GoodsUtil;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.block.FavorGoodsBlock;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ControllerUtil;

/**
 * 收藏夹点击事件
 */
class FavorGoodsClickListener implements View.OnClickListener{

    final FavorAdapter adapter;
    FavorGoodsClickListener(FavorAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        JPGoodsBean item = (JPGoodsBean) v.getTag(R.id.block_goods);
        ImageView favor = (ImageView) v.getTag(R.id.block_favor_view);
        // Views without a goods tag are ignored.
        if (item != null) {
            if (adapter.isDel) {
                if (!adapter.delList.contains(item)) {
                    adapter.delList.add(item);
                    FavorGoodsBlock.setFavorChecked(favor, true, adapter.mContext);
                } else {
                    adapter.delList.remove(item);
                    FavorGoodsBlock.setFavorChecked(favor, false, adapter.mContext);
                }
                if (adapter.mListener != null) {
                    // Example: selecting the first item sends true, and removing the last selected
                    // item sends false.
                    adapter.mListener.onDelListChanged(adapter.delList.size() > 0);
                }
            } else {
                if(!"0".equals(item.getIs_jump())) {
                    StatisticAgent.onBlockEvent(item.getActivityname(), item.getServer_jsonstr(), item.getX_record());
                    ControllerUtil.startBlockJump(item.getGoods_jump_url(),item);
                    try {
                        // If cloning fails, the exception is only printed and the click is not
                        // recorded, but the jump has already happened.
                        GoodsUtil.recordGoodsClick((JPGoodsBean)item.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
