/*
 * Builds the view for one multi-style block. A BlockContainer root holds a background view and a
 * vertical column, and MultiViewMaker's banner, web and multi views are stacked in that column in
 * block order. The constructor creates the root and the maker. Each setData call discards the
 * previous children and banner managers and rebuilds them, so callers keep target and read bmList
 * for the current banners.
 */
package com.pelvolin.manager;
import com.pelvolin.ui.goodslist.manager.BannerManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.goodslist.bean.BlockBannerBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockWebBean;
import com.pelvolin.ui.goodslist.bean.MultiBaseBean;
import com.pelvolin.bean.MultiBlock;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.MultiBgView;
import com.pelvolin.view.customViewPaint.BlockContainer;

import java.util.ArrayList;
import java.util.List;

public class MultiBlockManager {
    private Context mContext;
    public BlockContainer target;
    private MultiViewMaker maker;
    public LinearLayout multiContainer;
    /**
     * BannerManagers of the banners currently shown; cleared on each setData.
     */
    public List<BannerManager> bmList = new ArrayList<>();

    public MultiBlockManager(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        target = new BlockContainer(mContext);
        maker = new MultiViewMaker(mContext);
    }

    public void setData(MultiBlock multiBlock) {
        // Clearing first makes setData repeatable on the same target. The background is added
        // before the column so it is drawn beneath it and fills the whole container.
        target.removeAllViews();
        bmList.clear();
        final MultiBgView bgView = new MultiBgView(mContext);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        target.addView(bgView, p);
        if (!TextUtils.isEmpty(multiBlock.block_background_color)) {
            try {
                String color = multiBlock.block_background_color;
                // Converts hex written as "0xFF3366" to "#FF3366" for Color.parseColor. A value
                // that still fails to parse is logged, and the background keeps its default.
                if (color.contains("0x")) {
                    color = "#" + color.substring(2);
                }
                bgView.setBackgroundColor(Color.parseColor(color.trim()));
            } catch (Exception e) {
                e.printStackTrace();
                JPLog.e("0504", "多样式背景色解析异常");
            }
        }
        if (!TextUtils.isEmpty(multiBlock.block_background_image)) {
            // The image loads asynchronously and is applied through setBg when ready, so it can
            // appear after the colour.
            GlideImageManager.getInstance().loadImageAsBitmap(AppEngine.getApplication(), multiBlock.block_background_image, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (null != resource) {
                        bgView.setBg(resource);
                    }
                }
            });
        }
        multiContainer = new LinearLayout(mContext);
        multiContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        target.addView(multiContainer, fp);
        // Each block's pos is its index in the list, counted across all types. A block of any
        // other type is skipped but still uses up its index.
        for (int i = 0; i < multiBlock.blocks.size(); i++) {
            MultiBaseBean block = (MultiBaseBean) multiBlock.blocks.get(i);
            block.pos = i;
            if (block instanceof BlockBannerBean) {
                addBanner((BlockBannerBean) block);
            } else if (block instanceof BlockWebBean) {
                addWeb((BlockWebBean) block);
            } else if (block instanceof BlockMultiBean) {
                addMulti((BlockMultiBean) block);
            }
        }
    }

    /**
     * The created view carries its BannerManager under tag_0, and auto-scroll starts as soon as
     * the view is added. A null view adds nothing and returns false; setData ignores the return
     * value.
     */
    private boolean addBanner(BlockBannerBean banner) {
        boolean res = false;
        View v = maker.getBannerView(banner);
        if (v != null) {
            multiContainer.addView(v);
            BannerManager bnm = (BannerManager) v.getTag(R.id.tag_0);
            bnm.autoScrollBanner();
            bmList.add(bnm);
            res = true;
        }
        return res;
    }

    /**
     * Adds the web view when one is made and returns whether it was added; addMulti follows the
     * same pattern.
     */
    private boolean addWeb(BlockWebBean web) {
        boolean res = false;
        View v = maker.getWebView(web);
        if (v != null) {
            multiContainer.addView(v);
            res = true;
        }
        return res;
    }

    private boolean addMulti(BlockMultiBean multi) {
        boolean res = false;
        View v = maker.getMultiView(multi);
        if (v != null) {
            multiContainer.addView(v);
            res = true;
        }
        return res;
    }
}
