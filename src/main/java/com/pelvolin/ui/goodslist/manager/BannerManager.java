/*
 * Builds an image carousel header from an inflated layout: setData fills a looping ViewPager with
 * slides, sizes it to the screen width and, when asked, adds a row of position dots. Auto-scroll
 * is one Runnable on one Handler that moves the pager forward one page and reposts itself every
 * PHOTO_CHANGE_TIME ms. autoScrollBanner restarts that loop only while four state flags are all
 * true, and handleBannerStatue changes one flag and then runs that check again. The page listener
 * maps the pager's large virtual position back to a slide index, moves the selected dot and
 * reports the shown slide to StatisticAgent while the list is near its top.
 */
package com.pelvolin.ui.goodslist.manager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.pelvolin.ui.goodslist.gui.ImagePagerAdapter;
import com.pelvolin.view.JPBrandViewPager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.Utils;

import java.util.List;

/**
 * The four public flags all start true, and autoScrollBanner schedules scrolling only while every
 * one of them is still true; the int constants below are the state keys handleBannerStatue
 * switches on.
 */
public class BannerManager {
    // 是否在主list的页面
    public boolean isBannerPage = true;
    // 是否处于onResume状态
    public boolean isOnResume = true;
    // 如果显示了SlidingMenu那么就是false
    public boolean isSlidingMenuClose = true;
    // Banner需要在第一个位置时候
    public boolean isBannerOnTopVisi = true;
    // Banner第一个位置状态
    public static final int STATE_BANNER_ONTOP_VISI = 4;
    // 判断在那个页面
    public static final int STATE_BANNER_PAGE = 1;
    // SlidingMenu关闭状态
    public static final int STATE_SLIDINGMENU_CLOSE = 3;
    // onResume状态
    public static final int STATE_ONRESUME = 2;

    private boolean isShowDot;// 是否显示底部的小点
    /**
     * Set in setData and used as the modulus that turns a pager position into a slide index;
     * setData returns early on empty slides, so it is set to at least 1 before the page listener
     * exists.
     */
    private int count;// 轮播数目
    /**
     * Delay in milliseconds between automatic page advances, used both for the first post and for
     * every repost.
     */
    private final int PHOTO_CHANGE_TIME = 4000;
    private Handler mHandler;
    /**
     * Also marks which dot is disabled; setCurrentDots re-enables the dot at this index when the
     * selection moves.
     */
    private int _currentIndex = 0;// 当前切换广告栏图片的位置
    private JPBrandViewPager banner;
    private LinearLayout banner_dots;
    private Context mContext;
    /**
     * One view per slide, rebuilt by initDots; stays null until dots have been shown once, which
     * setData uses to tell whether a dots row exists.
     */
    private ImageView[] _dots;
    private View bannerLayout;
    /**
     * Only read by the page listener; when it is null, as when BlockMultiManager builds the
     * carousel, no slide statistics are sent.
     */
    private ListView mListView;

    public BannerManager(Context mContext, ListView mListView) {
        this.mContext = mContext;
        this.mListView = mListView;

        init();
    }

    private void init() {
        mHandler = new Handler();

        // Inflated with no parent, so the caller attaches the result through getBannerView.
        bannerLayout = LayoutInflater.from(mContext).inflate(R.layout.jp_list_banner, null);
        banner = (JPBrandViewPager) bannerLayout.findViewById(R.id.jp_banner);
        banner_dots = (LinearLayout) bannerLayout.findViewById(R.id.jp_banner_dots);
    }

    public void setData(List<SlideBean> slides, boolean isShowDot) {
        if (slides == null || slides.isEmpty()) return;

        this.isShowDot = isShowDot;
        count = slides.size();
        // Keeps the dot in step with the page already shown, e.g. virtual page 500 with 3 slides
        // gives dot 2.
        _currentIndex = banner.getAdapter() == null ? 0 : banner.getCurrentItem() % count;

        // A dots row left from an earlier call is hidden when dots are now turned off.
        if (this.isShowDot) {
            initDots(count);
        } else if (_dots != null) {
            banner_dots.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams viewParam = banner.getLayoutParams();
        // Height keeps a 186:480 ratio to the screen width using integer division, e.g. a width of
        // 1080 gives 200880 / 480 = 418.
        viewParam.height = Utils.getInstance().getWidth(mContext) * 186 / 480;
        banner.setLayoutParams(viewParam);

        // The adapter is created only on the first call; later calls swap the slides into the
        // existing adapter and keep the current virtual position.
        if (banner.getAdapter() == null) {
            banner.setAdapter(new ImagePagerAdapter(slides));
            // 设置一个足够大的起始位置，便于循环滑动
            banner.setCurrentItem(slides.size() * 100);
        } else {
            ((ImagePagerAdapter) banner.getAdapter()).setData(slides);
        }
        // A new listener is set on every call so it reads the latest slides list.
        banner.setOnPageChangeListener(new MyPageChangeListener(slides));
        // 设置图片滚动的handler
        banner.setHandler(mHandler, autoScrollRunnable, PHOTO_CHANGE_TIME);
    }

    /**
     * 初始化多个点
     */
    private void initDots(int length) {
        banner_dots.removeAllViews();
        // A single slide shows no dots, and the check at the end of this method leaves none of
        // them selected.
        banner_dots.setVisibility(length > 1 ? View.VISIBLE : View.GONE);
        _dots = new ImageView[length];
        // 初始化显示小圆点的ImageView数组
        for (int i = 0; i < length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getInstance().dip2px(mContext, 6),
                    Utils.getInstance().dip2px(mContext, 6));
            ImageView mImageView = new ImageView(mContext);
            if (i != (length - 1)) {
                // Every dot except the last gets a 6dp right margin, so the dots are spaced evenly
                // with no gap after the last one.
                params.setMargins(0, 0, Utils.getInstance().dip2px(mContext, 6), 0);
            }
            mImageView.setImageResource(R.drawable.jp_dots);
            mImageView.setLayoutParams(params);
            _dots[i] = mImageView;
            _dots[i].setTag(i);
            _dots[i].setEnabled(true);
            banner_dots.addView(_dots[i]);
        }
        // A disabled dot marks the selected slide. _currentIndex was set in setData to the slide
        // the pager shows, so that dot starts selected.
        if (length>1){
            _dots[_currentIndex].setEnabled(false);
        }
    }

    /**
     * viewpager 滚动监听事件
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private List<SlideBean> slides;

        public MyPageChangeListener(List<SlideBean> slides) {
            this.slides = slides;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Converts the virtual page into a slide index, e.g. page 503 with 5 slides is slide
            // 3, which is reported as position 4.
            int mPosition = arg0 % count;
            if (isShowDot) {
                setCurrentDots(mPosition);
            }
            if (slides != null && slides.size() > 0) {
                // Statistics are sent only when a list is attached and its first visible row is 0
                // or 1, so slides that change while the list is scrolled away are not counted.
                if (mListView != null && mListView.getFirstVisiblePosition() <= 1) {
                    SlideBean slide = slides.get(mPosition);
                    StatisticAgent.onLunbo(slide.url, String.valueOf(mPosition + 1), slide.type, slide.server_jsonstr);
                }
            }
        }
    }

    /**
     * 自动滚动 处理轮播图片的线程
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves one page forward with animation and reposts itself, so once started it runs
            // until removeCallbacks drops the pending post.
            int currentItem = banner.getCurrentItem();
            banner.setCurrentItem(currentItem + 1, true);// 切换到下一张广告栏图片
            mHandler.postDelayed(autoScrollRunnable, PHOTO_CHANGE_TIME);
        }
    };

    /**
     * 置换当前状态
     *
     * @param state
     */
    public void handleBannerStatue(int state, boolean b) {
        // An unknown state value changes no flag but still runs the auto-scroll check again.
        switch (state) {
            case STATE_BANNER_PAGE:
                isBannerPage = b;
                break;
            case STATE_ONRESUME:
                isOnResume = b;
                break;
            case STATE_SLIDINGMENU_CLOSE:
                isSlidingMenuClose = b;
                break;
            case STATE_BANNER_ONTOP_VISI:
                isBannerOnTopVisi = b;
                break;
            default:
                break;
        }
        autoScrollBanner();
    }

    public void autoScrollBanner() {
        // Clearing first stops repeated calls from stacking extra posts of the same runnable.
        removeCallbacks();
        if (isBannerPage && isOnResume && isSlidingMenuClose && isBannerOnTopVisi) {
            mHandler.postDelayed(autoScrollRunnable, PHOTO_CHANGE_TIME);
        }
    }

    public void removeCallbacks() {
        mHandler.removeCallbacks(autoScrollRunnable);
    }

    public View getBannerView() {
        return bannerLayout;
    }

    /**
     * 设置选中的tip的背景
     *
     * @param selectItems
     */
    private void setCurrentDots(int selectItems) {
        // Negative indexes are ignored; otherwise the new dot is disabled, the previous one is
        // enabled again and the new index is recorded.
        if (selectItems>=0){
            _dots[selectItems].setEnabled(false);
            _dots[_currentIndex].setEnabled(true);
            _currentIndex = selectItems;
        }
    }

}
