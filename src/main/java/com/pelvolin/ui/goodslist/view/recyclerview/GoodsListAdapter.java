package com.pelvolin.ui.goodslist.view.recyclerview;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods rows of a list, under an optional header view and above an optional bottom view.
 * A tap opens the goods.
 */
public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_GOODS = 2;
    private static final int TYPE_BOTTOM = 3;

    private final Activity mActivity;
    private List<JPGoodsBean> mList = new ArrayList<JPGoodsBean>();
    private View headerView;
    private View bottomView;
    private boolean isSearchList;

    public GoodsListAdapter(Activity activity, List<JPGoodsBean> list) {
        mActivity = activity;
        if (list != null) {
            mList = list;
        }
    }

    /**
     * Rows of a search result: a tap is counted as a search click.
     */
    public void setSearchList(boolean isSearchList) {
        this.isSearchList = isSearchList;
    }

    public void setList(List<JPGoodsBean> list) {
        mList = list == null ? new ArrayList<JPGoodsBean>() : list;
        notifyDataSetChanged();
    }

    public void addMore(List<JPGoodsBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<JPGoodsBean> getList() {
        return mList;
    }

    public void addHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void removeHeaderView() {
        headerView = null;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    void setBottomView(View view) {
        bottomView = view;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + mList.size() + (bottomView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        return position - headerCount() < mList.size() ? TYPE_GOODS : TYPE_BOTTOM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GOODS) {
            return new GoodsHolder(mActivity.getLayoutInflater().inflate(R.layout.block_view_recommend, parent, false));
        }
        // Header and bottom views change, so they sit in a frame that is filled on binding.
        FrameLayout frame = new FrameLayout(mActivity);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_GOODS) {
            ((GoodsHolder) holder).bind(mList.get(position - headerCount()));
            return;
        }
        View content = type == TYPE_HEADER ? headerView : bottomView;
        FrameLayout frame = (FrameLayout) holder.itemView;
        frame.removeAllViews();
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        frame.addView(content);
    }

    class GoodsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        private final TextView title;
        private final TextView cprice;
        private final TextView oprice;
        private JPGoodsBean goods;

        GoodsHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.recommend_goods_img);
            title = (TextView) itemView.findViewById(R.id.recommend_goods_title);
            cprice = (TextView) itemView.findViewById(R.id.recommend_goods_cprice);
            oprice = (TextView) itemView.findViewById(R.id.recommend_goods_oprice);
            oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            itemView.setOnClickListener(this);
        }

        void bind(JPGoodsBean bean) {
            goods = bean;
            title.setText(bean.getTitle());
            cprice.setText("¥" + bean.getCprice());
            oprice.setText("¥" + bean.getOprice());
            GlideImageManager.getInstance().displayImage(mActivity, bean.getPic_url(), R.drawable.default_pic_blank, R.drawable.load_failed, image);
        }

        @Override
        public void onClick(View v) {
            if (isSearchList) {
                StatisticAgent.onEvent("click_search_goods", goods.getGoods_id(), goods.getServer_jsonstr());
            }
            if (!TextUtils.isEmpty(goods.getGoods_jump_url())) {
                Controller.startActivityForUri(goods.getGoods_jump_url());
            } else {
                Controller.startActivity("com.pelvolin.sell.JPTemaiDetailActivity", "content", goods.getGoods_id());
            }
        }
    }
}
