/*
 * Static factories that turn block beans into views for a goods list: a web page, an image
 * carousel, a horizontal goods strip and a grid of image cells. Widths are fractions of the screen
 * width from Utils. Each builder adds a 4dp top gap or a divider when margin_enabled is 1 and the
 * block's pos is not 0. Callers reach the built parts through tags: the carousel view carries its
 * BannerManager under tag_0, and the grid root carries the list of its leaf views, each holding
 * its sub bean under tag_span_0.
 */
package com.pelvolin.ui.goodslist.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BlockBannerBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiChildBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiChildSubBean;
import com.pelvolin.ui.goodslist.bean.BlockSlidesBean;
import com.pelvolin.ui.goodslist.bean.BlockWebBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.AdCountDownTimeView;
import com.pelvolin.ui.goodslist.view.block.BlockHorizontalScroll;
import com.pelvolin.view.customViewPaint.MultiAreaView;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class BlockMultiManager {

    public static View createWebView(BlockWebBean web, Context mContext) {
        WebView webView = null;

        // Returns null when the bean has no link, so callers must handle a missing view.
        if (!TextUtils.isEmpty(web.link_url)) {
            int maxWidth = Utils.getInstance().getWidth(mContext);
            int w = (int) (maxWidth * web.width);

            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(w, 0);

            webView = new WebView(mContext);
            final WebView targetView = webView;
            // Kept hidden until a page finishes loading, so an empty view is not shown while it
            // loads.
            targetView.setVisibility(View.GONE);
            WebSettings webSettings = targetView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            // A wide viewport with overview mode lays the page out at its own width and zooms it
            // to fit the view.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            targetView.setHorizontalScrollBarEnabled(false);
            targetView.setVerticalScrollBarEnabled(false);
            String link_url = web.link_url;
            if (targetView instanceof WebView) {
                WebviewInstrumentation.loadUrl(targetView, link_url);
            } else {
                targetView.loadUrl(link_url);
            }
            targetView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links with this custom scheme open an activity through Controller, and all
                    // other links load in the same WebView. Returning true in both cases stops the
                    // WebView from handling the URL itself.
                    if (url.startsWith("qimi://")) {
                        Controller.startActivityForUri(url);
                    } else {
                        if (view instanceof WebView) {
                            WebviewInstrumentation.loadUrl(view, url);
                        } else {
                            view.loadUrl(url);
                        }
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Only a load that finishes while the view is still hidden schedules the
                    // reveal, which runs 300 ms later on the view's own queue.
                    if(targetView.getVisibility()!=View.VISIBLE) {
                        targetView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                targetView.setVisibility(View.VISIBLE);
                            }
                        },300);
                    }
                }
            });
            //如果有分割线则设置顶部间距
            if (web.margin_enabled == 1 && web.pos != 0) {
                // A 4dp top padding separates this block from the one above; the first block (pos
                // 0) gets none.
                webView.setPadding(
                        webView.getPaddingLeft(),
                        Utils.getInstance().dip2px(mContext, 4),
                        webView.getPaddingRight(),
                        webView.getPaddingBottom()
                );
            }
        }

        return webView;
    }


    public static View createBannerView(BlockBannerBean banner, Context mContext) {

        View v = null;
        // Returns null when there are no slides, before any BannerManager is built.
        if (banner.slides == null || banner.slides.isEmpty()) return null;

        // No ListView is passed, so this carousel's page listener sends no slide statistics; this
        // method does not call autoScrollBanner.
        BannerManager bnm = new BannerManager(mContext, null);
        // A switch_enabled value of 1 turns the dots row on.
        bnm.setData(banner.slides, banner.switch_enabled == 1);

        int maxWidth = Utils.getInstance().getWidth(mContext);
        int w = (int) (maxWidth * banner.width);
        int h = FrameLayout.LayoutParams.WRAP_CONTENT;

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(w, h);

        v = bnm.getBannerView();
        if (banner.margin_enabled == 1 && banner.pos != 0) {
            v.setPadding(
                    v.getPaddingLeft(),
                    Utils.getInstance().dip2px(mContext, 4),
                    v.getPaddingRight(),
                    v.getPaddingBottom()
            );
        }

        // The manager is stored on the view so the caller can later start or stop its auto-scroll
        // through autoScrollBanner and removeCallbacks.
        v.setTag(R.id.tag_0,bnm);

        return v;
    }

    public static BlockHorizontalScroll createSlideView(BlockSlidesBean slidesBean, Context mContext) {
        BlockHorizontalScroll slide = new BlockHorizontalScroll(mContext);
        slide.setItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item view is expected to carry its goods bean under tag_block_good; a click
                // on a view without one does nothing.
                JPGoodsBean goodsBean = (JPGoodsBean) v.getTag(R.id.tag_block_good);
                if (goodsBean != null) {
                    StatisticAgent.onBlockEvent(goodsBean.getActivityname(), goodsBean.getServer_jsonstr(), goodsBean.getX_record());
                    // The event is logged on every click that has a bean, but the jump happens
                    // only when a jump URL is set.
                    if (!TextUtils.isEmpty(goodsBean.getGoods_jump_url())) {
                        ControllerUtil.startBlockJump(goodsBean.getGoods_jump_url(), goodsBean);
                    }
                }
            }
        });
        slide.setList(slidesBean.goods.getSlideGoodsBeanList());

        if(slidesBean.margin_enabled==1 && slidesBean.pos!=0) {

            // This builder adds a divider in place of the top padding the other builders use.
            slide.addTopDivider();
        }
        return slide;
    }

    /**
     * Returns null when there are no children or the first child has no subs. Other children
     * without subs are left empty.
     */
    public static View createMultiView(BlockMultiBean multi, int space, Context context) {
        if (multi.childs == null || multi.childs.isEmpty()) return null;

        BlockMultiChildBean child = multi.childs.get(0);
        if (child.subs == null || child.subs.isEmpty()) return null;

        LinearLayout multiView = new LinearLayout(context);
        multiView.setOrientation(LinearLayout.HORIZONTAL);

        int maxWidth = Utils.getInstance().getWidth(context);
        // w is the block width; h is used only for the root's frame height, while the child
        // heights below are fractions of w.
        int w = (int) (maxWidth * multi.width);
        int h = (int) (maxWidth * multi.height);

        List<View> childViews = new ArrayList<>();
        int childSize = multi.childs.size();
        for (int j = 0; j < childSize; j++) {
            int countDownType = 0;
            // The countdown style depends only on the number of children: fewer than 3 gives style
            // 1, exactly 3 gives style 2, and more gives 0, which means no countdown overlays.
            if (multi.childs.size() < 3) {
                countDownType = 1;
            } else if (multi.childs.size() == 3) {
                countDownType = 2;
            }
            BlockMultiChildBean childMulti = multi.childs.get(j);

            // With margins, the gaps between children come out of the width before it is split,
            // e.g. w 1080 with 2 children and space 10 leaves 1070. The height base is w, so a
            // child height of 0.5 gives 540.
            int cW = multi.margin_enabled == 1 ? (w - ((childSize - 1) * space)) : w,
                    cH = w;

            // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. a child width of
            // 0.5 of 1070 gives 535.
            cW = (int) (cW * childMulti.width + 0.5f);
            cH = (int) (cH * childMulti.height + 0.5f);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cW, cH);

            // Only children after the first get the left gap, one gap for each pair, matching what
            // was subtracted above.
            if (multi.margin_enabled == 1 && j > 0) {
                lp.leftMargin = space;
            }

            // A "col" child stacks its subs vertically and splits its height among them; any other
            // value lays them in a row and splits its width.
            boolean isSubCol = "col".equals(childMulti.cell);

            if (multi.blockType == 8) {
                // Type 8 cells are 36dp taller than their image area, and the same 36dp is added
                // to each sub and to the root so all three levels stay in step.
                lp.height += Utils.getInstance().dip2px(context, 36);
            }

            LinearLayout childView = new LinearLayout(context);
            childView.setOrientation(isSubCol ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            multiView.addView(childView, lp);

            // A child with no subs still takes its place in the row as an empty cell.
            final int subSize = childMulti.subs == null ? 0 : childMulti.subs.size();
            for (int k = 0; k < subSize; k++) {
                BlockMultiChildSubBean subMulti = childMulti.subs.get(k);

                int sW = cW,
                        sH = cH;

                // Gaps are removed only along the stacking axis, e.g. 3 subs in a column with
                // space 10 take 20 off the height before it is split.
                if (multi.margin_enabled == 1) {
                    if (!isSubCol) {
                        sW = sW - ((subSize - 1) * space);
                    } else {
                        sH = sH - ((subSize - 1) * space);
                    }
                }

                sW = (int) (sW * subMulti.width + 0.5f);
                sH = (int) (sH * subMulti.height + 0.5f);

                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(sW, sH);

                if (multi.margin_enabled == 1 && k > 0) {
                    if (isSubCol) {
                        llp.topMargin = space;
                    } else {
                        llp.leftMargin = space;
                    }
                }

                if(multi.blockType==8){
                    // Type 8 subs are drawn by MultiAreaView from the sub bean instead of by a
                    // plain image.
                    MultiAreaView multiAreaView = new MultiAreaView(context);
                    multiAreaView.setData(subMulti);
                    multiAreaView.setTag(R.id.tag_span_0,subMulti);

                    llp.height += Utils.getInstance().dip2px(context, 36);

                    childViews.add(multiAreaView);
                    childView.addView(multiAreaView, llp);
                }else {
                    // A countdown overlay needs both a block of at most 3 children and a non-zero
                    // enable_time on the sub.
                    if (countDownType != 0 && subMulti.enable_time != 0) {
                        RelativeLayout rl = new RelativeLayout(context);
                        ImageView img = getImageView(subMulti, context);
                        AdCountDownTimeView adCountDownTimeView = new AdCountDownTimeView(context, countDownType);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // The timer is placed at the bottom of the cell, over the image, which
                        // fills the whole cell.
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rl.addView(img, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        rl.addView(adCountDownTimeView, params);
                        childView.addView(rl, llp);
                        adCountDownTimeView.setData(subMulti.start_time, subMulti.end_time, subMulti.start_text, subMulti.end_text);
                        adCountDownTimeView.startCountDown();
                        // The plain tag marks this as a countdown cell; the keyed tag still
                        // carries the sub bean, like every other leaf.
                        rl.setTag("countdown");
                        rl.setTag(R.id.tag_span_0, subMulti);
                        // The wrapper, not the inner image, is recorded as the leaf view.
                        childViews.add(rl);
                    } else {
                        ImageView img = getImageView(subMulti, context);
                        childViews.add(img);
                        childView.addView(img, llp);
                    }
                }
            }
        }

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(w, h);
        if (multi.blockType == 8) {
            p.height += Utils.getInstance().dip2px(context, 36);
        }

        // The 4dp top padding is also added to the root height, so the cells keep their size.
        if (multi.margin_enabled == 1 && multi.pos != 0) {
            multiView.setPadding(
                    multiView.getPaddingLeft(),
                    Utils.getInstance().dip2px(context, 4),
                    multiView.getPaddingRight(),
                    multiView.getPaddingBottom()
            );

            p.height += Utils.getInstance().dip2px(context, 4);
        }
        multiView.setLayoutParams(p);

        // Leaf views are listed in child order, and in sub order within each child.
        multiView.setTag(childViews);

        return multiView;
    }

    /**
     * Builds one leaf image that stretches to fill its cell, shows a light background until
     * loaded, carries its sub bean under tag_span_0 and loads subMulti.pic through
     * GlideImageManager.
     */
    public static ImageView getImageView(BlockMultiChildSubBean subMulti, Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.parseColor("#f8f8f8"));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag(R.id.tag_span_0, subMulti);
        GlideImageManager.getInstance().displayImage(context, subMulti.pic, 14, imageView);
        return imageView;
    }
}
