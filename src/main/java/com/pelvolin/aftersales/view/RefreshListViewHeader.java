/*
 * Pull-to-refresh header that inflates a head layout with a top icon, an arrow, a progress bar and
 * a tip line, and maps state codes 0 to 3 onto them. States 2 and 3 also change the top padding,
 * where a negative value pulls the content up and hides part or all of it. isRevert records
 * whether the arrow has been turned to -180 degrees, so reset turns it back only once. The top
 * icon is loaded from a configured picture through Glide and scaled, or falls back to a bundled
 * drawable.
 */
package com.pelvolin.aftersales.view;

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

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.util.ConfigPrefs;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nineoldandroids.animation.ObjectAnimator;

public class RefreshListViewHeader extends LinearLayout {
	private ImageView mHeaderTopIcon;
	private ImageView mHeadArrowIcon;
	private ProgressBar mHeadProgress;
	private TextView mHeadTipsView;
	private int mHeadViewHeight;
	private boolean isRevert;

    public RefreshListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RefreshListViewHeader(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LinearLayout headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.aftersales_refresh_head, null);
        // Measured before it is attached, since no layout pass has run yet; the height is taken
        // once here and never updated.
        measureView(headView);
		mHeadViewHeight = headView.getMeasuredHeight();
        addView(headView);
		headView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
        mHeaderTopIcon = (ImageView) headView.findViewById(R.id.head_top_icon);
        mHeadArrowIcon = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        mHeadProgress = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        mHeadTipsView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		String dropdownPic = ConfigPrefs.getInstance(context).getDropdownpic();
		// The load is asynchronous, so the icon stays empty until onResourceReady runs; the
		// fallback sets a background rather than an image.
		if (!TextUtils.isEmpty(dropdownPic))
			GlideImageManager.getInstance().loadImageAsBitmap(context, dropdownPic, new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bm, GlideAnimation<? super Bitmap> glideAnimation) {
					mHeaderTopIcon.setImageBitmap(zoomImage(bm, getContext()));
				}
			});
		else
			mHeaderTopIcon.setBackgroundResource(R.drawable.ic_refresh_head_top_icon);

		isRevert = false;
    }

	public int getHeadViewHight(){
		return mHeadViewHeight;
	}

	public int getIconViewHight(){
		// Measured height of the icon, 0 until the icon has gone through a measure pass.
		return mHeaderTopIcon.getMeasuredHeight();
	}

    public void changeHeaderViewByState(int state) {
        switch (state) {
            case 0:
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsView.setText(R.string.pull_to_refresh_release_label);
				mHeadArrowIcon.setVisibility(View.VISIBLE);
				// Flips the arrow over 350 ms and marks it turned, so the next reset from states 1
				// to 3 turns it back.
				ObjectAnimator.ofFloat(mHeadArrowIcon, "rotation",new float[]{0,-180}).setDuration(350).start();
				isRevert = true;
                break;
            case 1:
                mHeadProgress.setVisibility(View.GONE);
				mHeadTipsView.setText(R.string.pull_to_refresh_pull_label);
				mHeadArrowIcon.setVisibility(View.VISIBLE);
				reset();
				break;
            case 2:
				// Padding of minus the icon height shifts the content up by exactly the icon's
				// height while the progress bar and refreshing label show.
				topPadding(-getIconViewHight());
				mHeadProgress.setVisibility(View.VISIBLE);
                mHeadTipsView.setText(R.string.pull_to_refresh_refreshing_label);
                mHeadArrowIcon.setVisibility(View.GONE);
				reset();
                break;
			case 3:
				// Padding of minus the full measured height moves the whole header out of view.
				topPadding(-mHeadViewHeight);
				mHeadProgress.setVisibility(View.GONE);
				mHeadTipsView.setText(R.string.pull_to_refresh_pull_label);
				mHeadArrowIcon.setImageResource(R.drawable.pull_refresh_top);
				reset();
				break;
        }
    }

	private void reset(){
		// Turns back only after state 0 flipped the arrow; repeated calls do nothing once isRevert
		// is false.
		if(isRevert){
			isRevert = false;
			ObjectAnimator.ofFloat(mHeadArrowIcon, "rotation",new float[]{-180,0}).setDuration(350).start();
		}
	}


	public void topPadding(int topPadding){
		setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
		invalidate();
	}

	private static Bitmap zoomImage(Bitmap bgimage, Context context) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();

		// One factor from the width given by Utils.getWidth is used on both axes, so the aspect
		// ratio holds: a 540x200 bitmap and width 1080 give factor 2.0 and a 1080x400 result.
		float scaleWidth = Utils.getInstance().getWidth(context) / width;
		float scaleHeight = scaleWidth;
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);

	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Parent size 0 with MATCH_PARENT yields an unconstrained width spec; a layout inflated
		// with no parent has no params, so the MATCH_PARENT/WRAP_CONTENT default applies.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
				0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; WRAP_CONTENT and MATCH_PARENT are negative
		// and fall to UNSPECIFIED, so the content sets the height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
