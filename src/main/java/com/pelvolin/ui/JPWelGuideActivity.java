/*
 * Shows a paging welcome screen: on the first start, three bundled guide images; otherwise, the
 * full-screen ad list passed in the intent extra "fullList". onCreate picks the mode, fills the
 * pager through ImagePagerAdapter and builds the dot indicator with initGuidePoints. The page
 * listener slides the selected dot, flips isLastImg and reports page names and timings to the
 * statistics classes. In ad mode, onResume and onPause start and stop the Runnable r through
 * handleBannerStatue, which turns a page every 3000 ms. dispatchTouchEvent leaves on a leftward
 * swipe from the last page; most exits end in toMainOrModifySexActivity followed by finish.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.ConfigBean;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.Utils;
import com.pelvolin.view.GifView;
import com.pelvolin.view.JPBrandViewPager;

import java.io.Serializable;
import java.util.List;

public class JPWelGuideActivity extends BaseActivity {

	private Context mContext;
	/**
	 * Drawable ids of the guide pages; it stays null in ad mode.
	 */
	private int[] targetImage;
	private LayoutInflater inflater;
	private JPBrandViewPager pager;
	private LinearLayout llPointGroup;
	private View mSelectedPoint;
	private int diameter;
	private int mLeftMargin;
	private View point;
	/**
	 * Ads from the intent; non-null means ad mode, and onCreate, both listeners and every
	 * statistics call branch on that.
	 */
	private List<ConfigBean> fullList;
	private TextView tet_jump_main;
	/**
	 * Statistics name of the shown page, PAGE_NAME plus the 1-based pagenameIndex, e.g.
	 * "page_guide2" for the second guide page.
	 */
	private String pagename = "";
	private String PAGE_NAME = "page_ad_inscreen";
	/**
	 * 1-based index of the current page, so fullList.get(pagenameIndex-1) is its ad.
	 */
	private int pagenameIndex = 1;
	/**
	 * X轴瞬移的距离
	 */
	private int currentX;
	/**
	 * X轴原点坐标 == 画笔直径 + 画笔的间距距离
	 */
	private int translationX;
	/**
	 * X轴先前的坐标
	 */
	private int previousX;


	/**
	 * Touch-down position saved by dispatchTouchEvent; each later move is measured from it.
	 */
	private int mLastX;
	private int mLastY;
	/**
	 * Passing 0,0 shows the ad screen with no transition animation.
	 */
	protected void startFullAnimation() {
		overridePendingTransition(0,0);
	}
	/**
	 * Set only by onPageSelected; a leftward swipe leaves the screen only while it is true.
	 */
	private boolean isLastImg = false;
	/**
	 * Guards the swipe exit, since ACTION_MOVE arrives many times during one drag.
	 */
	private boolean started = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 19 and up, hides the base class's status bar tint view when it exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (mTintManager != null)
				mTintManager.getmStatusBarTintView().setVisibility(View.GONE);
		}
		setContentView(R.layout.jp_welcome_guide);

		mContext = this;
		prefs = JPApiPrefs.getInstance(this);
		pager = (JPBrandViewPager) findViewById(R.id.pager);
		// Keeps up to three pages on each side inflated, so all three guide pages stay alive.
		pager.setOffscreenPageLimit(3);
		tet_jump_main = (TextView) this.findViewById(R.id.tet_jump_main);
		tet_jump_main.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			fullList = (List<ConfigBean>) intent.getSerializableExtra("fullList");
		}
		// The guide shows on the first start; a later start shows the config's full-screen ads, if any, or the main screen.
		if (fullList == null && !prefs.getFirstOpen()) {
			List<ConfigBean> ads = (List<ConfigBean>) CacheManager.get("Setting_Start_fullList");
			if (Utils.getInstance().isEmpty(ads)) {
				toMainOrModifySexActivity(0);
			} else {
				startWelGuideAct(this, ads);
			}
			finish();
			return;
		}
		// Cleared before any page is shown, so the next start takes the branch above.
		prefs.setFirshOpen(false);
		inflater = getLayoutInflater();
		if (fullList != null) {
			PAGE_NAME ="page_ad_inscreen";
			startFullAnimation();
			pager.setAdapter(new ImagePagerAdapter(fullList));
			// Gives the pager the same handler, Runnable and 3000 ms period that
			// handleBannerStatue schedules.
			pager.setHandler(mHandler,r,PHOTO_CHANGE_TIME);
			
			// Only the first ad's show_icon decides the skip button: "0" hides it for all pages.
			if("0".equals(fullList.get(0).getShow_icon())){
				tet_jump_main.setVisibility(View.GONE);
			}else{
				tet_jump_main.setVisibility(View.VISIBLE);
			}
		} else {
                PAGE_NAME = "page_guide";
				targetImage = new int[]{R.drawable.ic_guide_first, R.drawable.ic_guide_second, R.drawable.ic_guide_third};
            tet_jump_main.setVisibility(View.GONE);
			pager.setAdapter(new ImagePagerAdapter(targetImage));
		}
		// Dots are built only for more than one page; with a single ad, llPointGroup and
		// mSelectedPoint stay null.
		if (targetImage != null && targetImage.length > 1) {
			initGuidePoints(targetImage.length);
		} else if (fullList != null && fullList.size() > 1) {
			initGuidePoints(fullList.size());
		}
		// Guide mode always has three pages, so initGuidePoints has already set mSelectedPoint
		// here.
		if(fullList == null){
				mSelectedPoint.setBackgroundResource(R.drawable.guide_point_selected_guide_bg);
		}
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

				if (fullList != null) {
					// Each newly selected ad is reported as exposed; the first ad's exposure is
					// sent from onResume.
					JPStatistical.getInstance().actionStatist("exposure_ad_inscreen", fullList.get(position).getId(), fullList.get(position).getServer_jsonstr());
				}
                // Closes the timing of the page being left, reported under the old pagename; the
                // new page's clock starts at the same instant.
                endtime = Utils.getInstance().getSystemCurrentTime(getApplicationContext());
                JPStatistical.getInstance().pageStatic(starttime, endtime);
                JPStatistParams.getInstance().setPageInfo(false,pagename,fullList != null? fullList.get(pagenameIndex-1).getId():"");

                starttime = endtime;
                // position is 0-based: selecting position 2 in ad mode gives "page_ad_inscreen3"
                // and ad fullList.get(2).
                pagenameIndex = position+1;
                pagename = PAGE_NAME+pagenameIndex;
                JPStatistParams.getInstance().setPageInfo(true, pagename, fullList != null ? fullList.get(pagenameIndex - 1).getId() : "");

				isLastImg = false;
				if (fullList == null) {
					if (position == targetImage.length - 1) {
						isLastImg = true;
					}
				} else {
					if (position == fullList.size() - 1) {
						isLastImg = true;
					}
				}

				llPointGroup.setVisibility(View.VISIBLE);
				mSelectedPoint.setVisibility(View.VISIBLE);

                // The dot moves translationX per page. With 6dp dots and 12dp margins that is
                // 18dp, so page 2 sits 36dp right of the first dot. The animation starts from
                // previousX and fills after, because the view's real position never changes.
                currentX = translationX * position;
                TranslateAnimation animation = new TranslateAnimation(previousX, currentX, 0, 0);
                previousX = currentX;
                animation.setFillAfter(true);
                animation.setDuration(300);
                mSelectedPoint.startAnimation(animation);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }

        });
		// Set after setup so onResume reports the first page as PAGE_NAME plus "1".
		pagename = PAGE_NAME+pagenameIndex;
	}


	/**
	 * 初始化 引导页指示小点
	 *
	 * @param sizes number of pager pages
	 */
	private void initGuidePoints(int sizes) {
		diameter = Utils.getInstance().dip2px(mContext, 6);
		mLeftMargin = Utils.getInstance().dip2px(mContext, 12);
		// Step between dot origins, the same spacing the loop below lays out.
		translationX = diameter + mLeftMargin;
		llPointGroup = (LinearLayout) findViewById(R.id.ll_guide_point_group);
		mSelectedPoint = findViewById(R.id.v_guide_selected_point);
		mSelectedPoint.setVisibility(View.VISIBLE);
		// Every dot but the first gets the left margin, so dot i starts at i*(diameter+margin),
		// matching the translationX steps.
		for (int i = 0; i < sizes; i++) {
			point = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(diameter, diameter);
			if (i != 0) {
				params.leftMargin = mLeftMargin;
			}
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.guide_point_normal_bg);
			llPointGroup.addView(point);
		}

	}


	private class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

		private int[] mImages;
		private List<ConfigBean> listimages;
		private View startBtn;


		ImagePagerAdapter(int[] images) {
			this.mImages = images;
		}

		public ImagePagerAdapter(List<ConfigBean> listimages) {
			this.listimages = listimages;
		}

		@Override
		public int getCount() {
			// Ad mode uses the list size; otherwise the image array length.
			return listimages != null ? listimages.size() : mImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated layout itself, so a page's view and its key
			// object are the same.
			return view.equals(object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(R.layout.item_pager_image, null);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

			if (listimages != null) {
					// Ads are read only from local storage. If the bitmap is missing, the screen
					// is abandoned for the main flow, once however many pages miss theirs.
					Bitmap bm = JPImageUtil.getBitmapFromLocal(listimages.get(position).getPic());

					if (bm != null) {
						imageView.setImageBitmap(bm);
					} else if (!isFinishing()) {
						// 本地图片缺失时直接进入首页
						toMainOrModifySexActivity(0);
						finish();
					}

					// The tag carries the page index so the shared onClick can find its ad.
					imageView.setTag(position);
					imageView.setOnClickListener(this);
			} else {

				int image = mImages[position];
				imageView.setBackgroundResource(image);
			}
			((ViewPager) view).addView(imageLayout, 0);

			return imageLayout;
		}

		/**
		 * Replaces the ImageView with a GifView that plays the given resource inside the same
		 * layout.
		 */
		private void displayGifView(RelativeLayout imageLayout, ImageView imageView, int image) {
			imageLayout.removeView(imageView);
			GifView gifView = new GifView(mContext);
			gifView.setMovieResource(image);
			imageLayout.addView(gifView);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
		public void onClick(View v) {
			Integer position = (Integer) v.getTag();
			// && binds tighter than ||, so this leaves for the main flow when type is empty, or
			// when type is 1, 2, 3 or 17 and look is empty; every other case opens the ad through
			// toWebAct. For example, type "5" with an empty look still goes to toWebAct.
			if(TextUtils.isEmpty(fullList.get(position).getType()) || ("1".equals(fullList.get(position).getType()) || "2".equals(fullList.get(position).getType())|| "3".equals(fullList.get(position).getType())|| "17".equals(fullList.get(position).getType())) && TextUtils.isEmpty(fullList.get(position).getLook())){
				toMainOrModifySexActivity(0);
				finish();
			}else {
				toWebAct(fullList.get(position));
			}

			JPStatistical.getInstance().actionStatist("click_ad_inscreen", fullList.get(position).getId(), fullList.get(position).getServer_jsonstr());
		}
	}

	private void toWebAct(ConfigBean bean) {
		Intent mIntent = null;
		// Controller maps the ad type to an activity class name; an empty result falls back to the
		// main activity.
		String clazz = Controller.getClass(bean.getType());
		JPLog.i("JPWelGuideActivity", "clazz==" + clazz);
		if (!TextUtils.isEmpty(clazz)) {
			mIntent = Controller.createIntent(clazz, "content", bean.getLook(), "type", bean.getType(), "pic_url", bean.getPic());
			mIntent.putExtra("push_noti", 2);
		} else {
			mIntent = Controller.createIntent("com.pelvolin.ui.goodslist.gui.main.JPMainActivity");
		}
		Controller.startActivity(mIntent);

		finish();
	}

	public static void startWelGuideAct(Activity paramAct, List<ConfigBean> fullList) {
		Intent intent = new Intent(paramAct, JPWelGuideActivity.class);
		Bundle bun = new Bundle();
		// The cast throws ClassCastException if the given List is not Serializable at runtime.
		bun.putSerializable("fullList", (Serializable) fullList);
		intent.putExtras(bun);
		paramAct.startActivity(intent);
	}


	private boolean isOnResume = true;
	/**
	 * Milliseconds each ad stays before the Runnable turns the page.
	 */
	private final int PHOTO_CHANGE_TIME = 3000;
	protected Handler mHandler = new Handler();
	/**
	 * Makes the first ad's exposure report happen once per activity, however often it resumes.
	 */
	private boolean isFirstExposure = false;
	private JPApiPrefs prefs;

	@Override
	protected void onResume() {
		super.onResume();
		setSwipeBackEnable(false);
		isOnResume = true;
		handleBannerStatue();
		JPStatistParams.getInstance().setPageInfo(true,pagename,fullList != null ? fullList.get(pagenameIndex-1).getId():"");
		if (fullList != null) {
			if (!isFirstExposure) {
				isFirstExposure = true;
				JPStatistical.getInstance().actionStatist("exposure_ad_inscreen", fullList.get(0).getId(), fullList.get(0).getServer_jsonstr());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnResume = false;
		handleBannerStatue();
		JPStatistical.getInstance().pageStatic(starttime,endtime);
		JPStatistParams.getInstance().setPageInfo(false,pagename,fullList != null ? fullList.get(pagenameIndex-1).getId():"");

	}

	private void handleBannerStatue() {
		// Pending turns are always cancelled first, so repeated resumes never stack two timers; a
		// new one is posted only while resumed and in ad mode.
		mHandler.removeCallbacks(r);
		if (isOnResume && fullList != null) {
			mHandler.postDelayed(r, PHOTO_CHANGE_TIME);
		}
	}

	// 自动翻页，最后一页后进入首页
	private Runnable r = new Runnable() {
		@Override
		public void run() {
			// Advances one page and reschedules itself. From the last page it opens the main
			// activity (or the sex-select screen) with type 2 and closes.
			int index = pager.getCurrentItem();
			// With three ads, indexes 0 and 1 advance; at index 2 the run leaves instead of
			// rescheduling.
			if (index < fullList.size() - 1) {
				pager.setCurrentItem(index + 1);
				mHandler.postDelayed(r, PHOTO_CHANGE_TIME);
			} else {
				toMainOrModifySexActivity(2);
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tet_jump_main:
				toMainOrModifySexActivity(2);
				finish();
				break;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		int x = (int) event.getX();
		switch (event.getAction()){

			case MotionEvent.ACTION_DOWN: {
				mLastY = y;
				mLastX = x;
			} break;

			case MotionEvent.ACTION_MOVE: {
				// Distances are taken from the down point, not the previous move: a drag of 11px
				// left and 3px down qualifies.
				int disY = y-mLastY;
				int disX = x-mLastX;
				// 最后一页向左滑动时进入首页
				if (isLastImg && disX < -10 && Math.abs(disX) > Math.abs(disY)) {
					if (!started) {
						JPUmeng.getInstance().onEvent(mContext,"WelGuide_Last_Swipe");
						started = true;
						toMainOrModifySexActivity(0);
						JPStatistical.getInstance().actionStatist("click_ad_slidingin","");
					}
					// finish runs on every qualifying move, while the navigation itself is guarded
					// by started.
					finish();
				}

			}  break;

		}
		// The event still reaches the pager, so swipes on other pages page normally.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		JPUmeng.getInstance().onEvent(mContext,"WelGuide_BackPressed");
		toMainOrModifySexActivity(0);
		finish();
	}

	/**
	 * type is passed to JPMainActivity: 0 from back, swipe, ad click and a missing image, and 2
	 * from the skip button and the last auto-turn. When the sex-select pref is on, type is dropped
	 * and the sex screen opens instead.
	 */
	private void toMainOrModifySexActivity(int type) {
		if (prefs.getSexSelect()) {
			ModifySexActivity.startModifySexAct(mContext);
		} else {
			JPMainActivity.startMainAct(this,type);
		}
	}


}
