/*
 * Stand-alone pull-to-refresh header that inflates the refresh_head layout and records its natural
 * height. An owning list drives its looks through changeHeaderViewByState with the numeric states
 * 0 release, 1 pull, 2 refreshing and 3 done. The owner also moves the header with topPadding,
 * using getHeadViewHight and getIconViewHight to hide it fully or shift it up by the icon height.
 * The arrow turns by property animation, and isRevert remembers a flip so that reset turns the
 * arrow back exactly once.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

public class RefreshListViewHeader extends LinearLayout {

    private ImageView mHeaderTopIcon;
    private ImageView mHeadArrowIcon;
    private ProgressBar mHeadProgress;
    private TextView mHeadTipsView;

    private boolean isRevert;

    /**
     * Natural height of the inflated layout; topPadding(-mHeadViewHeight) hides the whole header.
     */
    private int mHeadViewHeight;

    public RefreshListViewHeader(Context context) {
        super(context);
        initViews(context);
    }

    public RefreshListViewHeader(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    private void initViews(Context context) {

        LinearLayout mHeadView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.refresh_head, null);
        // Measured by hand because it has no parent yet, and before its layout params are replaced
        // below.
        measureView(mHeadView);
        mHeadViewHeight = mHeadView.getMeasuredHeight();
        addView(mHeadView);
        mHeadView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mHeaderTopIcon = (ImageView) mHeadView.findViewById(R.id.head_top_icon);
        mHeadArrowIcon = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
        mHeadProgress = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
        mHeadTipsView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);

        final String dropdownpic = ConfigPrefs.getInstance(context).getDropdownpic();

        // A stored path swaps in a width-scaled bitmap. A missing path and a bitmap that fails to
        // load both fall back to the default drawable.
        if (!TextUtils.isEmpty(dropdownpic)) {
            Bitmap b = JPImageUtil.getBitmapFromLocal(dropdownpic);
            if (b != null) {
                b = zoomImage(b, context);
            }
            if (b != null) {
                mHeaderTopIcon.setImageBitmap(b);
            } else {
                mHeaderTopIcon.setBackgroundResource(R.drawable.ic_refresh_head_top_icon);
            }
        } else {
            mHeaderTopIcon.setBackgroundResource(R.drawable.ic_refresh_head_top_icon);
        }

        isRevert = false;
    }

    public int getHeadViewHight() {
        return mHeadViewHeight;
    }

    /**
     * Returns the icon's latest measured height, first set by the hand measurement in initViews.
     */
    public int getIconViewHight() {
        return mHeaderTopIcon.getMeasuredHeight();
    }

    /**
     * 根据listview的下拉状态来改变箭头的方向
     */
    public void changeHeaderViewByState(int state) {
        switch (state) {
            case 0: // 下拉大于指定距离，旋转箭头
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsView.setText(R.string.pull_to_refresh_release_label);
                mHeadArrowIcon.setVisibility(View.VISIBLE);
                // Flips the arrow to -180 degrees over 350 ms and marks it, so the next other
                // state turns it back.
                ObjectAnimator.ofFloat(mHeadArrowIcon, "rotation", new float[]{0f, -180f}).setDuration(350).start();
                isRevert = true;
                break;
            case 1:
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsView.setText(R.string.pull_to_refresh_pull_label);
                mHeadArrowIcon.setVisibility(View.VISIBLE);
                // reset animates only when the arrow is flipped, so going from done to pull does
                // not spin the arrow.
                reset();
                break;
            case 2:
                // Shifts the header up by the icon height while the progress bar shows.
                topPadding(-getIconViewHight());
                mHeadProgress.setVisibility(View.VISIBLE);
                mHeadTipsView.setText(R.string.pull_to_refresh_refreshing_label);
                mHeadArrowIcon.setVisibility(View.GONE);
                reset();
                break;
            case 3:
                topPadding(-mHeadViewHeight);
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsView.setText(R.string.pull_to_refresh_pull_label);
                mHeadArrowIcon.setImageResource(R.drawable.pull_refresh_top);
                reset();
                break;
        }
    }

    /**
     * Clearing isRevert first makes a second call a no-op until case 0 flips the arrow again.
     */
    private void reset() {
        if (isRevert) {
            isRevert = false;
            ObjectAnimator.ofFloat(mHeadArrowIcon, "rotation", new float[]{-180f, 0f}).setDuration(350).start();
        }
    }

    /**
     * 设置headTop的高度距离
     * @param topPadding
     */
    public void topPadding(int topPadding) {
        // Keeps the side and bottom padding; negative values slide the content up out of view.
        setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    /***
     * 图片的缩放方法
     *
     * @param bgimage：源图片资源
     * @param context
     * @return
     */
    private static Bitmap zoomImage(Bitmap bgimage, Context context) {
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        Matrix matrix = new Matrix();
        // One factor for both axes keeps the aspect ratio. For example, a width of 1080 and a
        // 540-wide bitmap give 2.
        float widthScale = Utils.getInstance().getWidth(context) / width;
        matrix.postScale(widthScale, widthScale);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * “估计”headView的width以及height
     *
     * @param child
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is unspecified, so the width is unconstrained unless the layout
        // params fix it, and a positive height is applied exactly.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

}
