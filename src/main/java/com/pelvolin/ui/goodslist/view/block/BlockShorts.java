/*
 * Row of two side-by-side product cards, left and right, inflated from block_item_shorts. The
 * construction-time init sizes both cards from the screen width and binds each holder to its half
 * of the layout. setData then fills the left card from the bean and the right card from
 * bean.getRightBean(). Click listeners must be set through setClick and setBottomClick before
 * setData, because they are attached while a card is being bound.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * @Description 两个模块并列的ITEM
 */
public class BlockShorts extends Block {


    public BlockShorts(Context context) {
        super(context);
        init();
    }

    /**
     * View references for one card. The del_view, goods_tip and del_icon fields are filled only by
     * subclasses such as BlockShortFavor.
     */
    public static class BlockViewHolder {
        public View blockLy;
        public ImageView imageView;
        public CustomBlockTop customTop;
        public CustomBlockBottom customBottom;

        public View del_view;
        public TextView goods_tip;
        public ImageView del_icon;
    }

    /**
     * Index 0 is the left card and index 1 is the right card.
     */
    protected BlockViewHolder[] holders;
    protected View.OnClickListener mBlockClick;
    protected View.OnClickListener mBottomClick;
    /**
     * Stored on every card's tag so the shared click listener can read it. This class keeps it at
     * 0.
     */
    protected int mClickType = 0;
    protected int mWidth, mHeight, bottomHeight;

    /**
     * Example for a 1080px screen at density 3: 4dp is 12px, so mWidth = (1080 − 12) / 2 = 534,
     * bottomHeight = 168 and mHeight = 702.
     */
    private void init() {
        bottomHeight = Utils.getInstance().dip2px(mContext, 56);
        mWidth = (Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 4)) / 2;
        mHeight = mWidth + bottomHeight;

        // The array must exist before initHolder runs, because initHolder tells left from right by
        // comparing the holder with holders[0]. It also relies on realView having already been
        // inflated by setRealView.
        holders = new BlockViewHolder[]{new BlockViewHolder(), new BlockViewHolder()};
        initHolder(holders[0]);
        initHolder(holders[1]);
    }

    @Override
    protected void setRealView() {
        realView = View.inflate(mContext, R.layout.block_item_shorts, null);
    }

    private void initHolder(BlockViewHolder holder) {
        if (holders[0] == holder) {
            holder.blockLy = realView.findViewById(R.id.block_short_left);
        } else {
            holder.blockLy = realView.findViewById(R.id.block_short_right);
        }

        holder.imageView = (ImageView) holder.blockLy.findViewById(R.id.block_main_img);

        holder.customTop = (CustomBlockTop) holder.blockLy.findViewById(R.id.block_custom_top);
        holder.customBottom = (CustomBlockBottom) holder.blockLy.findViewById(R.id.block_custom_bottom);

        ViewGroup.LayoutParams bP = holder.blockLy.getLayoutParams();
        bP.width = mWidth;
        bP.height = mHeight;

        // The top layer is a mWidth square over the image. The bottom layer is mWidth wide and
        // bottomHeight tall.
        holder.customTop.createElements(mWidth, mWidth);
        holder.customBottom.createElements(mWidth, bottomHeight);
    }

    public void setBottomClick(View.OnClickListener bottomClick) {
        this.mBottomClick = bottomClick;
    }

    public void setClick(View.OnClickListener l) {
        this.mBlockClick = l;
    }

    @Override
    public void setData(AdapterGoodsBean bean) {
        setShortBlock(holders[0], bean);
        setShortBlock(holders[1], bean.getRightBean());
    }

    /**
     * Holders are reused from one bind to the next, so every branch resets the padding, scale
     * type, listeners and visibility it touches.
     */
    protected void setShortBlock(BlockViewHolder holder, AdapterGoodsBean bean) {

        // A card hidden earlier for a null bean becomes visible again here.
        if (bean != null) {
            if (holder.blockLy.getVisibility() != View.VISIBLE) {
                holder.blockLy.setVisibility(View.VISIBLE);
            }

            String block_type = bean.getBlockType();
            // Block types "0", "4" and "7" fit the whole image above a bottom strip of height
            // bottomHeight. Other types stretch the image over the full card.
            if ("0".equals(block_type) || "4".equals(block_type) || "7".equals(block_type)) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.imageView.setPadding(0, 0, 0, bottomHeight);
                GlideImageManager.getInstance().displayImage(mContext, bean.getGoods().getPic_url(), GlideImageManager.LOAD_DEFAULT, holder.imageView);

                // 用CUSTOM组件画元素
                holder.customTop.setData(false, bean);
                holder.customBottom.setData(false, bean);

                // The bottom strip is clickable only when status, is_jump and g_type are "1", "1"
                // and "7". Otherwise its listener is removed and it is made non-clickable.
                if ("1".equals(bean.getGoods().getStatus()) && "1".equals(bean.getGoods().getIs_jump()) && "7".equals(bean.getGoods().getG_type())) {
                    holder.customBottom.setTag(R.id.tag_block_good, bean.getGoods());
                    holder.customBottom.setTag(R.id.tag_block_holder, holder);
                    holder.customBottom.setOnClickListener(mBottomClick);
                } else {
                    holder.customBottom.setOnClickListener(null);
                    holder.customBottom.setClickable(false);
                }
            } else {
                holder.imageView.setPadding(0, 0, 0, 0);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideImageManager.getInstance().displayImage(mContext, bean.getGoods().getPic_url(), 4, holder.imageView);

                // 用CUSTOM组件画元素
                holder.customTop.setData(true, bean);
                holder.customBottom.setData(true, bean);
                holder.customBottom.setOnClickListener(null);
                holder.customBottom.setClickable(false);


            }

            // The click listener reads the goods, the holder and the click type back from these
            // tags.
            holder.blockLy.setTag(R.id.tag_block_good, bean.getGoods());
            holder.blockLy.setTag(R.id.tag_block_holder, holder);
            holder.blockLy.setTag(R.id.tag_block_click_type, mClickType);
            holder.blockLy.setOnClickListener(mBlockClick);
        } else {
            // A missing bean, such as the absent right item of an odd-length list, hides the card.
            holder.blockLy.setVisibility(View.GONE);
        }
    }

}
