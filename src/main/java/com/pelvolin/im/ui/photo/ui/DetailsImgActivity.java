/*
 * Full-screen viewer for a single image, opened with its URL through startDetailsImgAct. init
 * reads the "img_url" extra, loads it as a bitmap through GlideImageManager, and shows it after
 * zoomImg has scaled it down to the screen width. Both the back icon and the system back leave the
 * screen. Nothing is loaded when the extra is missing or empty.
 */
package com.pelvolin.im.ui.photo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.im.R;
import com.pelvolin.im.ui.swipebacklayout.IMSwipeBackActivity;
import com.pelvolin.im.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * 图片详情
 */
public class DetailsImgActivity extends IMSwipeBackActivity {
    private ImageView details_back, details_img;

    private String img_url;

    /**
     * This extra key must match the one read in init.
     */
    public static void startDetailsImgAct(Context mActivity, String url) {
        Intent intent = new Intent(mActivity, DetailsImgActivity.class);
        intent.putExtra("img_url", url);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_img);
        init();
    }

    public void init() {
        details_back = (ImageView) findViewById(R.id.details_back);
        // The activity itself listens for clicks, and onClick routes them by view id.
        details_back.setOnClickListener(this);
        details_img = (ImageView) findViewById(R.id.details_img);
        img_url = getIntent().getStringExtra("img_url");
        if (!TextUtils.isEmpty(img_url)){
            GlideImageManager.getInstance().loadImageAsBitmap(this, img_url, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Runs after init has returned, once loading completes.
                    details_img.setImageBitmap(zoomImg(bitmap));
                }
            });
        }
    }

    /**
     * 按比例缩放图片
     *
     * @param bm 图片bitmap
     * @return 图片
     */
    public Bitmap zoomImg(Bitmap bm) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        int diviceWidth = Utils.getInstance().getWidth(this);
        // Bitmaps wider than the screen are shrunk by one factor on both axes, and others pass
        // through unchanged: 3000x2000 on a 1500-wide screen gets factor 0.5 and becomes
        // 1500x1000.
        if (width > diviceWidth) {
            // 设置想要的大小
            int newWidth = diviceWidth;
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = scaleWidth;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        }
        return bm;
    }

    @Override
    public void onClick(View v) {
        if (R.id.details_back == v.getId()) {
            onBackPressed();
        }
    }
}
