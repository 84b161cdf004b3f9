/*
 * Builds a fixed-size product tile from an inflated layout: an image over a background layer, plus
 * an optional drawn bottom strip for goods details. The constructor sizes everything once.
 * setData(JPGoodsBean) then switches the tile between an image-plus-strip layout and an image-only
 * layout by block type, loading the picture through the shared Glide wrapper. The bean and a click
 * type are stored as tags on the root view so click handling elsewhere can read them back.
 */
package com.pelvolin.ui.goodslist.view.block;
import com.pelvolin.view.customViewPaint.ScrollSingleBlockBottomView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class SingleBlockShort extends Block {
    /**底部Block高度*/
    protected int bottomHeight;
    protected int marginBottom;

    /**图片4边的padding*/
    protected int mImagePadding;
    /**block的宽高*/
    protected int mWidth, mHeight;
    /**block内部控件*/
    private ImageView mImageView,mImageBg;
    private ScrollSingleBlockBottomView mBlockBottomView;
    public SingleBlockShort(Context context) {
        super(context);
        init();
    }

    @Override
    protected void setRealView() {
        realView = View.inflate(mContext, R.layout.single_scroll_block_short,null);
    }

    /**
     * Reads realView, so realView must already be inflated by the time the constructor calls this.
     */
    private void init() {
        realView.setClickable(true);
        realView.setBackgroundResource(R.color.white);
        // bottomHeight is reserved under the image for the strip and added to the tile height;
        // marginBottom is used instead when the strip is hidden.
        this.bottomHeight = Utils.getInstance().dip2px(mContext,58.5F);
        this.marginBottom = Utils.getInstance().dip2px(mContext,13);
        mImagePadding = (int) mContext.getResources().getDimension(R.dimen.line_1px);
        //初始化block的宽高
        mWidth = Utils.getInstance().dip2px(mContext, 130);
        // The tile is a square image area plus the strip: if dip2px yields 260 for 130 and 117 for
        // 58.5, the tile is 260 wide and 377 high.
        mHeight = mWidth + bottomHeight;
        initViews();
    }

    private void initViews() {
        //初始化block内部控件
        mImageView = (ImageView) realView.findViewById(R.id.scroll_block_image);
        mImageBg = (ImageView)realView.findViewById(R.id.scroll_block_image_bg);
        mBlockBottomView = (ScrollSingleBlockBottomView) realView.findViewById(R.id.scroll_block_bottom);



        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mHeight);
        realView.setLayoutParams(layoutParams);

        //初始化bottomview
        mBlockBottomView.createElement(mWidth, bottomHeight);

    }

    @Override
    public void setData(AdapterGoodsBean data) {

    }

    public void setData(JPGoodsBean data) {
        String block_type = data.getBlock_type();
        // Constant-first equals sends a null block type to the else branch. Only types 0 and 2
        // show the strip, with the image padded up by bottomHeight plus a thin border on every
        // side.
        if ("0".equals(block_type) || "2".equals(block_type)){
            mImageBg.setPadding(0, 0, 0, bottomHeight);
            mImageView.setPadding(mImagePadding, mImagePadding, mImagePadding, mImagePadding + bottomHeight);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideImageManager.getInstance().displayImage(mContext, data.getPic_url(), GlideImageManager.LOAD_DEFAULT, mImageView);
            mBlockBottomView.setData(data);
            mBlockBottomView.setVisibility(View.VISIBLE);
            // The strip does not take clicks itself, which leaves them to the clickable root view
            // that carries the tags set below.
            mBlockBottomView.setOnClickListener(null);
            mBlockBottomView.setClickable(false);
        }else{
            mImageBg.setPadding(0, 0, 0, marginBottom);
            mImageView.setPadding(0, 0, 0, marginBottom);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideImageManager.getInstance().displayImage(mContext, data.getPic_url(), 4, mImageView);
            mBlockBottomView.setVisibility(View.GONE);
        }
        // Tags are rewritten on every bind, so a reused tile never keeps the previous bean.
        realView.setTag(R.id.tag_block_good, data);
        realView.setTag(R.id.tag_block_click_type, 0);
    }
}
