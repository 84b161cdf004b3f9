/*
 * Card view that inflates multi_area_view and binds one BlockMultiChildSubBean to it: image via
 * GlideImageManager, title, an optional discount badge, time left and an optional coupon tip.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.goodslist.bean.BlockMultiChildSubBean;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class MultiAreaView extends FrameLayout{


    private ImageView mImageView;
    private TextView mTitleView;
    private TextView mTipsView;
    private TextView mTimeLeftView;
    private TextView mDiscountView;

    public MultiAreaView(Context context) {
        super(context);
        init();
    }

    public MultiAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.multi_area_view, this);
        View rootView = findViewById(R.id.multi_area_root);
        mImageView = (ImageView) rootView.findViewById(R.id.multi_image);
        mDiscountView = (TextView) rootView.findViewById(R.id.multi_discount);
        mTimeLeftView = (TextView) rootView.findViewById(R.id.multi_time_left);
        mTipsView = (TextView) rootView.findViewById(R.id.multi_tips);
        mTitleView = (TextView) rootView.findViewById(R.id.multi_title);
    }

    public void setData(BlockMultiChildSubBean bean){
        GlideImageManager.getInstance().displayImage(getContext(),bean.pic,GlideImageManager.LOAD_DEFAULT,mImageView);
        // With no discount the badge is hidden and the title gets 12dp left padding; with one, the
        // badge is shown and the padding shrinks to 10dp. Both branches set visibility explicitly
        // because a card can be rebound to a different bean.
        if (TextUtils.isEmpty(bean.discount)){
            mDiscountView.setVisibility(GONE);
            mTitleView.setPadding(Utils.getInstance().dip2px(getContext(),12),0,0,0);
            mTitleView.setText(bean.title);
        } else {
            mDiscountView.setVisibility(VISIBLE);
            mDiscountView.setText(bean.discount);
            mTitleView.setPadding(Utils.getInstance().dip2px(getContext(),10),0,0,0);
            mTitleView.setText(bean.title);
        }
        mTimeLeftView.setText(bean.timeLeft);
        // TextUtils.isEmpty treats null as empty, so a missing tip hides the tip view too.
        if (TextUtils.isEmpty(bean.couponTips)) {
            mTipsView.setVisibility(GONE);
        } else {
            mTipsView.setVisibility(VISIBLE);
            mTipsView.setText(bean.couponTips);
        }
    }
}
