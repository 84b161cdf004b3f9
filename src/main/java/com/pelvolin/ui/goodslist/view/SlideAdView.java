/*
 * Shows a 64dp square ad image pinned to the left or right edge at one of three heights. bindAd
 * with a new bean that has an image URL logs an exposure event and places the view from the bean's
 * location code. It then loads the image as a GIF or a bitmap and makes the view visible only when
 * the load completes. Clicking logs an event and opens the bean's jump URL. The type set through
 * setType changes the top margin, but it only takes effect the next time a changed location is
 * laid out.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.pelvolin.lib.LogUtil;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.goodslist.util.GoodsUtil;
import com.pelvolin.ui.goodslist.helper.ViewHeightManager;
import com.pelvolin.ui.start.bean.SlideAdBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideBitmapAdapter;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * <p>运营广告</p>
 */
public class SlideAdView extends ImageView implements View.OnClickListener {

    /**
     * Screen height minus status bar height, computed once in initState and used as the base for
     * the three margin fractions.
     */
    private int maxHeight;

    /**
     * Starts at -1, so the first bindAd lays out the view for any location code other than -1.
     */
    private int location=-1;
    private int type;
    private SlideAdBean slideAd;
    private int slideSize;

    public SlideAdView(Context context) {
        super(context);
        initState();
    }

    public SlideAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public SlideAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    private void initState() {
        // Type 1 subtracts nothing from the top margin in applyLayout.
        type = 1;
        setVisibility(GONE);
        slideSize = GoodsUtil.dip2px(64);
        maxHeight = GoodsUtil.getScreenHeight() - Utils.getInstance().getStatusBarHeight(getContext());
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view always measures as a slideSize square.
        setMeasuredDimension(slideSize, slideSize);
    }

    /**
     * Example: with maxHeight 1800 and location 2, 1800 × 0.493 gives 887. For type 3, dip2px(48)
     * is subtracted; at 144 pixels this leaves 743. Type 2 also subtracts the ViewHeightManager
     * height for slideAd's item, so slideAd must already be set, as bindAd does before
     * updateLocation.
     */
    private void applyLayout(int height, int rule) {
        if (type == 2) {
            height -= GoodsUtil.dip2px(48) + ViewHeightManager.getInstance().getHeight(slideAd.getItem());
        } else if (type == 3) {
            height -= GoodsUtil.dip2px(48);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Existing params are reused, so both horizontal rules are cleared first; otherwise moving
        // from left to right would keep the old rule.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(rule);
        params.topMargin = height;
        setLayoutParams(params);
    }

    private void updateLocation(int newLocation) {
        // A repeated location skips layout, so a type changed in between does not take effect.
        if (newLocation != location) {
            location = newLocation;
            LogUtil.d("slideadview", "location:" + newLocation);
            switch (newLocation) {
                case 1:
                    applyLayout((int) (maxHeight * 0.262f), RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 2:
                    applyLayout((int) (maxHeight * 0.493f), RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 3:
                    applyLayout((int) (maxHeight * 0.724f), RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 4:
                    applyLayout((int) (maxHeight * 0.262f), RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 5:
                    applyLayout((int) (maxHeight * 0.493f), RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 6:
                    applyLayout((int) (maxHeight * 0.724f), RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                // Unknown codes fall back to the same placement as location 1.
                default:
                    applyLayout((int) (maxHeight * 0.262f), RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
            }
        }
    }

    public void bindAd(SlideAdBean adBean) {
        if (adBean == null) {
            setVisibility(View.GONE);
            return;
        }
        // Rebinding the same bean instance, or a bean with an empty URL, leaves the current ad in
        // place rather than hiding it.
        if(slideAd != adBean && !TextUtils.isEmpty(adBean.getImgUrl())) {
            slideAd = adBean;
            StatisticAgent.onBlockEvent("exposure_ad_welt", slideAd.getServer_json(), "");
            //判断在哪边展示
            updateLocation(adBean.getLocation());
            LogUtil.d("slideadview", "load url:" + adBean.getImgUrl());
            if(GoodsUtil.isGif(adBean.getImgUrl())) {
                //是gif动图
                GlideImageManager.getInstance().loadImageAsGif(getContext(), adBean.getImgUrl(), new GlideImageManager.GifAdapter() {
                    @Override
                    public void onComplete(GifDrawable loader) {
                        loader.setLoopCount(0);
                        setImageDrawable(loader);
                        setVisibility(View.VISIBLE);
                        loader.start();
                    }
                });
            } else {
                //静态图片
                GlideImageManager.getInstance().loadImageAsBitmap(getContext(), adBean.getImgUrl(), new GlideBitmapAdapter() {
                    @Override
                    public void onComplete(Bitmap bitmap) {
                        setImageBitmap(bitmap);
                        setVisibility(View.VISIBLE);
                    }

                    // A failed bitmap load changes nothing; a view never shown before stays GONE.
                    @Override
                    public void onError(Exception e) {
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a bound ad or a jump URL, a click does nothing.
        if(slideAd != null && !TextUtils.isEmpty(slideAd.getJump_url())) {
            StatisticAgent.onBlockEvent(slideAd.getActivity_name(), slideAd.getServer_json(), "");
            Controller.openUrl(slideAd.getJump_url());
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
