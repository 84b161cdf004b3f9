/*
 * Header row for pull-to-refresh, made of a banner image at the top plus an arrow, a progress bar
 * and a tip line. setHeaderState switches these between pull, release and refreshing looks. The
 * children and mContext are bound in onFinishInflate, so the header has to be inflated from a
 * layout holding those IDs. setHeaderIcon fetches an optional banner whose URL comes from
 * ConfigPrefs, scales it to the screen width once Glide delivers it, and shows it. setArrowAnim
 * turns the arrow in the opposite sense to FooterView's.
 */
package com.pelvolin.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.im.R;
import com.pelvolin.im.util.ConfigPrefs;
import com.pelvolin.im.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class HeaderView extends LinearLayout {
    private ImageView mHeaderTopIcon;
    private ProgressBar hprogressBar;
    private ImageView head_arrowImageView;

    private TextView tipsTextview;
    /**
     * Set in onFinishInflate; zoomImage reads it for the screen width.
     */
    private Context mContext;

    /**正常状态*/
    public static final int STATE_CLOSE = 0;
    public static final int STATE_NO_NEDD_REFRESH = 1;
    /**释放刷新*/
    public static final int STATE_NEDD_REFRESH = 2;
    /**正在刷新*/
    public static final int STATE_REFRESHING = 3;

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        mHeaderTopIcon = (ImageView)findViewById(R.id.head_top_icon);
        head_arrowImageView = (ImageView)findViewById(R.id.head_arrowImageView);
        hprogressBar = (ProgressBar) findViewById(R.id.head_progressBar);
        tipsTextview = (TextView) findViewById(R.id.head_tipsTextView);
    }

    /**
     * Does nothing when no URL is stored. The load is asynchronous, so the banner appears later,
     * and a null bitmap or null scaled result leaves the previous image in place.
     */
    public void setHeaderIcon() {
        final String dropDownPic = ConfigPrefs.getInstance(getContext()).getDropdownpic();
        if(!TextUtils.isEmpty(dropDownPic)) {
            GlideImageManager.getInstance().loadImageAsBitmap(getContext(), dropDownPic, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bm, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (bm != null) {
                        Bitmap bitmap = zoomImage(bm);
                        if (bitmap != null) {
                            mHeaderTopIcon.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }
    }

    /**
     * Both axes use screenWidth / bitmapWidth, so the aspect ratio is kept. For example, a 360x200
     * bitmap on a 1080-pixel screen gets factor 3.0 and becomes 1080x600; a bitmap wider than the
     * screen shrinks the same way. The true argument enables filtering while scaling.
     */
    private Bitmap zoomImage(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 设置想要的大小
        int diviceWidth = Utils.getInstance().getWidth(mContext);
        // 计算缩放比例
        float scaleWidth = ((float) diviceWidth) / width;
        float scaleHeight = scaleWidth;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * STATE_CLOSE and STATE_NO_NEDD_REFRESH share the pull prompt. A value outside the four
     * constants changes nothing.
     */
    public void setHeaderState(int curstate) {
        switch (curstate) {
            case STATE_CLOSE:
            case STATE_NO_NEDD_REFRESH:
                hprogressBar.setVisibility(View.GONE);
                head_arrowImageView.setVisibility(View.VISIBLE);
                tipsTextview.setText(R.string.pull_to_refresh_pull_label);
                break;
            case STATE_NEDD_REFRESH:
                hprogressBar.setVisibility(View.GONE);
                head_arrowImageView.setVisibility(View.VISIBLE);
                tipsTextview.setText(R.string.pull_to_refresh_release_label);
                break;
            case STATE_REFRESHING:
                hprogressBar.setVisibility(View.VISIBLE);
                head_arrowImageView.setVisibility(View.GONE);
                tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
                // Clears the rotation held by setArrowAnim so the arrow is upright when it becomes
                // visible again.
                head_arrowImageView.clearAnimation();
                break;
        }
    }

    /**
     * toUp turns the arrow from 0 to -180 degrees; otherwise it turns back from -180 to 0. Both
     * run about its centre over 300 ms and keep the end angle afterwards.
     */
    public void setArrowAnim(boolean toUp){
        if(toUp){
            RotateAnimation rotateAnimation = new RotateAnimation(0, -180,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(300);
            head_arrowImageView.startAnimation(rotateAnimation);
        } else {
            RotateAnimation rotateAnimation = new RotateAnimation(-180, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(300);
            head_arrowImageView.startAnimation(rotateAnimation);
        }
    }
}
