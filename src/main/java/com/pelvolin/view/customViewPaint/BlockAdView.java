/*
 * A full-width clickable ad image, loaded from a URL through GlideImageManager, whose click opens
 * the ad view through MagicViewPersenter.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.customMagicView.MagicViewPersenter;

public class BlockAdView extends BlockContainer implements
		android.view.View.OnClickListener {
	private ImageView mImageView;

	public BlockAdView(Context context) {
		super(context);
	}

	@Override
	protected void addBlock() {
		mImageView = new ImageView(getContext());
		// Height is the screen width times imgRatio, truncated: for a width of 1080 pixels and the
		// default 0.41447368, that is 447 pixels. The rate constructor sets imgRatio before this
		// runs, so its value is the one used here.
		FrameLayout.LayoutParams f = new FrameLayout.LayoutParams(
				Utils.getInstance().getWidth(getContext()),
				(int) (Utils.getInstance().getWidth(getContext()) * imgRatio));
		mImageView.setLayoutParams(f);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mImageView);
		setOnClickListener(this);
	}

	public BlockAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlockAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BlockAdView(Context context, float rate) {
		super(context, rate);
	}

	private static final String TAG = "blockadview";

	@Override
	public void onClick(View v) {
		MagicViewPersenter.getInstance().showAdMagicView();
	}

	/**
	 * Relies on addBlock having created the image view, which the base constructor does.
	 */
	public void setData(String imgUrl) {
		GlideImageManager.getInstance().displayImage(getContext(), imgUrl, GlideImageManager.LOAD_DEFAULT,
				mImageView);
	}

}
