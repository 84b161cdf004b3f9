/*
 * Full-width image banner cell. setRealView builds a clickable ImageView sized from the screen
 * width and imgRatio. setData(String) loads the picture through GlideImageManager, and any tap
 * calls MagicViewPersenter's showAdMagicView.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.customMagicView.MagicViewPersenter;

public class BlockAd extends Block implements View.OnClickListener{
    private static final String TAG = "blockadview";
    private ImageView mImageView;
    public BlockAd(Context context, float imgRatio) {
        super(context, imgRatio);
    }

    @Override
    protected void setRealView() {
        mImageView = new ImageView(mContext);
        // The height is width × imgRatio, truncated to int. A 1080 px width with 0.41447368 gives
        // 447 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.getInstance().getWidth(mContext),
                (int) (Utils.getInstance().getWidth(mContext)*imgRatio));
        mImageView.setLayoutParams(params);
        // FIT_XY stretches the picture to the fixed box, so its own aspect ratio is not kept.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setOnClickListener(this);
        realView = mImageView;
    }

    /**
     * The bean variant binds nothing; the image is set only through setData(String).
     */
    @Override
    public void setData(AdapterGoodsBean bean) {
    }

    @Override
    public void onClick(View v) {
        MagicViewPersenter.getInstance().showAdMagicView();
    }
    public void setData(String imgUrl) {
        GlideImageManager.getInstance().displayImage(mContext, imgUrl, GlideImageManager.LOAD_DEFAULT, mImageView);
    }
}
