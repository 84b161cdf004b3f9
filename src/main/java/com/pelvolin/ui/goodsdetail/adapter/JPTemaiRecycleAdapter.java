/*
 * Feeds a RecyclerView from a goods list supplied through setData, using one of two view-holder
 * kinds chosen by the style int from setOrientationStyle. Every holder created gets the shared
 * mBlockClick listener. On a click, that listener reads the JPGoodsBean tagged on the view,
 * reports it to StatisticAgent and hands its jump URL to ControllerUtil.startBlockJump. The style
 * is read only when holders are created, so it should be set before the list is first laid out.
 */
package com.pelvolin.ui.goodsdetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.view.listener.SingleClickListener;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.view.BlockRecommendShortsViewHolder;
import com.pelvolin.ui.goodsdetail.view.RecommendViewHolder;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.newblock.BaseBlockViewHolder;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ControllerUtil;

import java.util.List;

/**
 * 特卖推荐商品列表adapter
 */

public class JPTemaiRecycleAdapter extends RecyclerView.Adapter<BaseBlockViewHolder> {


    private Context mContext;
    private List<JPGoodsBean> data;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JPTemaiRecycleAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the given list by reference and notifies no observers, so a new list shows only after
     * the caller triggers a notify or rebind.
     */
    public void setData(List<JPGoodsBean> list) {
        this.data = list;
    }

    /**
     * A value of 1 selects the recommend layout; any other value, including the default 0, selects
     * the plain block layout.
     */
    private int goodsintro_style;

    public void setOrientationStyle(int style) {
        goodsintro_style = style;
    }

    @Override
    public BaseBlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseBlockViewHolder holder;
        // viewType is ignored, so every holder made by one adapter shares the layout chosen by
        // goodsintro_style at creation time.
        if (goodsintro_style == 1) {
            holder = new RecommendViewHolder(View.inflate(mContext, R.layout.block_view_recommend, null));
        } else {
            holder = new BlockRecommendShortsViewHolder(View.inflate(mContext, R.layout.block_view, null));
        }
        holder.setClick(mBlockClick);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseBlockViewHolder holder, int position) {
        // Reads the holder's current adapter position rather than the position argument.
        int pos = holder.getAdapterPosition();
        JPGoodsBean bean = data.get(pos);
        holder.setData(bean);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report 0 items, so binding never touches a null list.
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    public JPGoodsBean getItem(int position) {
        if (data != null && data.size() > 0) {
            // Returns null for a null or empty list or an out-of-range position; for example, size
            // 3 with position 3 or -1 gives null.
            if (position < data.size() && position > -1) {
                return data.get(position);
            }
        }
        return null;
    }

    /**
     * Relies on each holder tagging its clicked view with the bean under R.id.block_goods; without
     * a tag, both the statistics call and the jump are skipped.
     */
    protected View.OnClickListener mBlockClick = new SingleClickListener() {
        @Override
        public void singleClick(View v) {
            JPGoodsBean bean = (JPGoodsBean) v.getTag(R.id.block_goods);
            if(bean != null){
                StatisticAgent.onBlockEvent(bean.getActivityname(),bean.getServer_jsonstr(),bean.getX_record());
                ControllerUtil.startBlockJump(bean.getGoods_jump_url(),bean);
            }
        }
    };
}
