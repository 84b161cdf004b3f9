/*
 * Shows a floating ad banner whose layout is picked by the view's tag: "0" inflates the middle
 * layout and "1" the bottom layout. During construction the view registers itself with the shared
 * FloatActivityPersenter under that kind. setBannerInfo either shows the image or closes the
 * banner when it has no picture address. Showing and closing both report the new state to an
 * optional IsShowListner. Taps on the close button or the image are forwarded to the presenter.
 */
package com.pelvolin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvolin.ui.goodslist.manager.FloatActivityPersenter;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.HashMap;

public class FloatBannerView extends FrameLayout implements IFloatBannerView<HashMap<String, String>>, View.OnClickListener {
	private Button mCloseButton;
	private ImageView mAdImageView;
	/**
	 * Kind comes from the tag, so the one-argument constructor leaves it null.
	 */
	private String kind;
	private FloatActivityPersenter mFloatActivityPersenter;

	public FloatBannerView(Context context) {
		super(context);
		initView();
	}

	public FloatBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The tag is read after super has applied the XML attributes, which is what makes a tag
		// set in the layout file available here.
		kind = (String) getTag();
		initView();
	}

	public FloatBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		kind = (String) getTag();
		initView();
	}

	protected void initView() {
		//根据类型加载不同布局
		if ("0".equals(kind)) {
			addView(View.inflate(getContext(), R.layout.jp_activity_float_middle_banner, null));
		} else if ("1".equals(kind)) {
			addView(View.inflate(getContext(), R.layout.jp_activity_float_bottom_banner, null));
		}
		init();
	}

	private void init() {
		// Registration happens inside the constructor, before any show listener can be set.
		mFloatActivityPersenter = FloatActivityPersenter.getInstance();
		mFloatActivityPersenter.addView(kind, this);
		mCloseButton = (Button) findViewById(R.id.closeButton);
		if (mCloseButton != null) {
			mCloseButton.setOnClickListener(this);
		}
		mAdImageView = (ImageView) findViewById(R.id.bannerImageView);
		if (mAdImageView != null) {
			mAdImageView.setOnClickListener(this);
		}
	}

	@Override
	public void setBannerInfo(HashMap<String, String> map, int[] itemPos) {
		// A missing or empty "pic" entry closes the banner instead of showing it.
		String picUrl = map.get("pic");
		if (TextUtils.isEmpty(picUrl)) {
			JPLog.e(this.getClass().getSimpleName(), "图片地址为空，不显示");
			closeBanner();
		} else {
			JPLog.d(this.getClass().getSimpleName(), "弹框广告显示图片显示");
			GlideImageManager.getInstance().displayImage(getContext(), picUrl, 13,mAdImageView);
			showBanner();
		}
	}

	@Override
	public void showBanner() {
		setVisibility(VISIBLE);
		// Only the bottom banner slides in and is resized to the image's aspect ratio.
		if ("1".equals(kind)) {
			startBootomAnim();
			int screenWidth = getResources().getDisplayMetrics().widthPixels;

			// 图片宽高比为34:9
			mAdImageView.getLayoutParams().height = (screenWidth - Utils.getInstance().dip2px(getContext(), 20)) * 9 / 34;
			Log.e("lung", "height =" + mAdImageView.getLayoutParams().height);
			mAdImageView.requestLayout();
		}
		// The listener is optional and may still be null if show runs before
		// setOnShowChangeListener.
		if (mIsShowListner != null) {
			mIsShowListner.showChange(true, kind);
		}
	}

	@Override
	public void closeBanner() {
		JPLog.d(this.getClass().getSimpleName(), "关闭广告");
		setVisibility(GONE);
		if (mIsShowListner != null) {
			mIsShowListner.showChange(false, kind);
		}
		// The presenter is called only after the view is hidden and the listener has been told.
		mFloatActivityPersenter.removeAllView();
	}

	private void startBootomAnim() { // 从左侧滑入
		// Slides in from one full width to the left (X from -1.0 to 0.0 of its own width) over 400
		// ms, with no vertical movement.
		TranslateAnimation translateAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		translateAnim.setFillEnabled(true);// 设置是否使用fillBefore Fill
												// After的值。
		translateAnim.setDuration(400);
		startAnimation(translateAnim);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.closeButton) {
			// The banner is closed first, and then the close tap is reported to the presenter.
			closeBanner();
			mFloatActivityPersenter.collectClickCloseWindows();
		} else if (v.getId() == R.id.bannerImageView) {
			mFloatActivityPersenter.clickEvent();
		}
	}

	private IsShowListner mIsShowListner;

	public void setOnShowChangeListener(IsShowListner listner) {
		mIsShowListner = listner;
	}

	public interface IsShowListner {
		public void showChange(boolean isShow, String kind);
	}

}
