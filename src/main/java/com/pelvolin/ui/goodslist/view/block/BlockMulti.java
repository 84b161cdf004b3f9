/*
 * Builds one composite list block: a background layer whose colour and image come from
 * MultiBlockBean, with a vertical column of sub-blocks stacked on top. The constructor creates the
 * FrameLayout root and builds everything at once through createMultiViews. Each sub-bean is sent
 * by its bean class to a BlockMultiManager factory, and the factory's result is wired up here.
 * Banners get auto-scroll, multi grids get a shared click listener, and slides get exposure
 * reporting. Two pieces of state outlive construction and are driven by the host through the
 * public methods: the countdown child views, which stopCountDown and resumeCountDown act on, and
 * the set of slide items already reported.
 */
package com.pelvolin.ui.goodslist.view.block;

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
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.BlockBannerBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiChildSubBean;
import com.pelvolin.ui.goodslist.bean.BlockSlidesBean;
import com.pelvolin.ui.goodslist.bean.BlockWebBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBaseBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.manager.BannerManager;
import com.pelvolin.ui.goodslist.manager.BlockMultiManager;
import com.pelvolin.ui.goodslist.view.AdCountDownTimeView;
import com.pelvolin.view.MultiBgView;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

public class BlockMulti extends Block {
    /**
     * Java runs the field initializers (space, multiClickListener) after super returns and before
     * this body, so both are ready when createMultiViews uses them.
     */
    public BlockMulti(Context context,MultiBlockBean multiBlockBean) {
		super(context);
        realView = new FrameLayout(mContext);
		createMultiViews(multiBlockBean);

	}

	private static final String TAG = "blockMulti";
    /**
     * Copied from the inherited topDividerHeight when the object is built, and passed to
     * BlockMultiManager.createMultiView as spacing.
     */
    private int space = topDividerHeight;

    /**
     * Child views taken from the tag of the view that createMultiView returns. Each multi
     * sub-block overwrites this list, so with several of them only the last one's children are
     * kept for countdown control.
     */
    private List<View> multiChildViews;//倒计时段、 发钱段的监听回调

    /**
     * server_jsonstr values already reported as exposed. They are not reported again until
     * clearVisibleItems empties the list. It stays null until the first scroll callback.
     */
    List<String> mVisibleItems;//slide曝光


    public void clearVisibleItems() {
        if (mVisibleItems != null) {
            mVisibleItems.clear();
        }
    }
    /**
     * Only children tagged "countdown" that have at least two children are touched, and the timer
     * is expected at child index 1.
     */
    public void stopCountDown(){
        if (multiChildViews != null) {
            for (View view : multiChildViews) {
                String tag = (String) view.getTag();
                ViewGroup frame = (ViewGroup) view;
                if ("countdown".equals(tag) ){
                    if(frame.getChildCount() >= 2) {
                        AdCountDownTimeView timeView = (AdCountDownTimeView) ((ViewGroup) view).getChildAt(1);
                        timeView.stop();
                    }
                }
            }
        }
    }

    /**
     * Same lookup as stopCountDown, but it restarts the timer instead of stopping it.
     */
    public void resumeCountDown(){
        if (multiChildViews != null) {
            for (View view : multiChildViews) {
                String tag = (String) view.getTag();
                ViewGroup frame = (ViewGroup) view;
                if ("countdown".equals(tag) ){
                    if(frame.getChildCount() >= 2) {
                        AdCountDownTimeView timeView = (AdCountDownTimeView) ((ViewGroup) view).getChildAt(1);
                        timeView.resume();
                    }
                }
            }
        }
    }

    @Override
    protected void setRealView() {
    }

    @Override
    public void setData(AdapterGoodsBean bean) {
    }

    /**
     * Clears the root first, so calling this again replaces the whole layout rather than adding to
     * it.
     */
    public void createMultiViews(MultiBlockBean multiBlockBean) {
        ViewGroup rootView = (ViewGroup)realView;
        rootView.removeAllViews();


        // Added first, so it sits under the container. It matches the parent's size, which the
        // WRAP_CONTENT container sets.
        final MultiBgView bgView = new MultiBgView(mContext);
        ViewGroup.LayoutParams bgPar = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(bgView,bgPar);

        // If the colour is missing or fails to parse, the background view keeps its default look.
        // A parse exception is only logged.
        if(!TextUtils.isEmpty(multiBlockBean.block_background_color)){
            //背景色
            try {
                String colorStr = multiBlockBean.block_background_color;
                // Turns a hex prefix into the form Color.parseColor accepts, e.g. "0xFFAA00"
                // becomes "#FFAA00". The prefix is assumed to be the first two characters.
                if(colorStr.contains("0x")){
                    colorStr = "#"+colorStr.substring(2);
                }
                bgView.setBackgroundColor(Color.parseColor(colorStr.trim()));
            } catch (Exception e) {
                e.printStackTrace();
                JPLog.e("0504","多样式背景色解析异常");
            }

        }

        // Loads asynchronously with the application context. The bitmap is applied whenever it
        // arrives, and a null result leaves the background unchanged.
        if(!TextUtils.isEmpty(multiBlockBean.block_background_image)){
            //加载背景图
            GlideImageManager.getInstance().loadImageAsBitmap(AppEngine.getApplication(), multiBlockBean.block_background_image, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource==null){
                        return;
                    }
                    bgView.setBg(resource);
                }
            });
        }

        // Holds the sub-blocks one below another. WRAP_CONTENT height lets the content decide how
        // tall the block is.
        LinearLayout multiContainer = new LinearLayout(mContext);
        multiContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams rootLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.addView(multiContainer,rootLayoutParam);

        // Unknown bean types, and factories that return null, are skipped, so the column can hold
        // fewer views than there are beans.
        for (int i = 0; i < multiBlockBean.blocks.size(); i++) {
            MultiBaseBean blockBean = (MultiBaseBean) multiBlockBean.blocks.get(i);
            // The index is written back into the bean even when that bean's view is later skipped.
            blockBean.pos = i;

            View block = null;
            if(blockBean instanceof BlockBannerBean){
                block = banner((BlockBannerBean) blockBean);
            }else if(blockBean instanceof BlockWebBean){
                block = web((BlockWebBean) blockBean);
            }else if(blockBean instanceof BlockMultiBean){
                block = multi((BlockMultiBean) blockBean);
            }else if(blockBean instanceof BlockSlidesBean){
                block = silde((BlockSlidesBean) blockBean);
            }

            if(block == null){
                continue;
            }

            multiContainer.addView(block);
        }

    }

    private View banner(BlockBannerBean bannerBean) {
        View view = BlockMultiManager.createBannerView(bannerBean, mContext);
        if(view != null){
            // The factory stores the banner's BannerManager in the R.id.tag_0 tag, and auto-scroll
            // starts as soon as the view is built.
            BannerManager bannerManager = (BannerManager) view.getTag(R.id.tag_0);
            bannerManager.autoScrollBanner();
        }
        return view;
    }

    private View web(BlockWebBean webBean) {
        return BlockMultiManager.createWebView(webBean, mContext);
    }

    private View multi(BlockMultiBean multiBean) {
        View view = BlockMultiManager.createMultiView(multiBean, space, mContext);
        if(view != null) {
            // The factory returns the clickable child views as the view's plain tag. All of them
            // share multiClickListener.
            multiChildViews = (List<View>) view.getTag();
            if(multiChildViews != null) {
                for (View childView : multiChildViews) {
                    childView.setOnClickListener(multiClickListener);
                }
            }
        }
        return view;
    }

    /**
     * Returns the scroll's realView, not the BlockHorizontalScroll itself, and null when the
     * factory gives nothing.
     */
    private View silde(BlockSlidesBean slidesBean) {
        BlockHorizontalScroll scroll = BlockMultiManager.createSlideView(slidesBean, mContext);
        if(scroll != null){
            scroll.setScrollItemListener(new BlockHorizontalScroll.OnScrollItemListener() {
                @Override
                public void onScroll(List<JPGoodsBean> visibleItems) {
                    if (mVisibleItems == null) {
                        mVisibleItems = new ArrayList<>();
                    }
                    String slideData = "";
                    //可见item埋点
                    for (JPGoodsBean jpGoodsBean : visibleItems) {
                        String server_jsonstr = jpGoodsBean.getServer_jsonstr();
                        if (!TextUtils.isEmpty(server_jsonstr)) {
                            // Reports only items with a non-empty server_jsonstr that have not
                            // been reported before. Example: visible A, B with A already seen
                            // builds "B,".
                            if (!mVisibleItems.contains(server_jsonstr)) {
                                mVisibleItems.add(server_jsonstr);
                                slideData += server_jsonstr + ",";
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(slideData)) {
                        // Drops the trailing comma, so "B," is sent as "B". Nothing is sent when
                        // every visible item was already reported.
                        slideData = slideData.substring(0, slideData.length() - 1);
                        JPLog.i("daxiong", "onScroll# slideData=" + slideData);
                        StatisticAgent.onExposure("", slideData);
                    }
                }
            });
            return scroll.realView;
        }
        return null;
    }



    private View.OnClickListener multiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JPLog.d(TAG, "click multi item");
            // The child's sub-bean is read from the R.id.tag_span_0 tag. Views without it do
            // nothing on click.
            Object obj = v.getTag(R.id.tag_span_0);
            if(obj != null){
                BlockMultiChildSubBean subBean = (BlockMultiChildSubBean) obj;
                StatisticAgent.onBlockEvent(subBean.activityname, subBean.server_jsonstr, subBean.x_record);
                String url = subBean.url;
                // The statistics event is sent before navigation, and it is sent even when the url
                // is empty and no page opens.
                if(!TextUtils.isEmpty(url)){
                    Controller.startActivityForUri(url);
                }
            }
        }
    };


}
