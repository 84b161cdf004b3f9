package com.pelvolin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * Tab strip over a ViewPager: one tab a page, a cursor line under the selected tab, a red dot a
 * tab. A tab click shows its page; a page change selects its tab and scrolls it into view.
 */
public class ViewPagerIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int TAB_MODE_EVEN = 1;

    private final LinearLayout mTabsLayout;
    private final View mCursor;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private OnVPICommonListener mCommonListener;
    private OnRedHotListener mRedHotListener;
    private TextView[] mTabTexts = new TextView[0];
    private View[] mRedDots = new View[0];
    private int mTabWidth;
    private int mCursorPadding;
    private boolean mShowCursor;
    private boolean mSmoothScroll;
    private boolean mHasIcon;
    private boolean mClickTabEnable = true;
    private int mCurrent;

    /**
     * Told of the page shown and of tab clicks.
     */
    public interface OnVPICommonListener {
        void refreshTabPosition(int position);

        void doStatisticalWhenClickTab(int position);

        void clickTab(int position, boolean isCurrTab);
    }

    /**
     * Told when the tabs are built and when a tab is clicked, to handle a tab's red dot.
     */
    public interface OnRedHotListener {
        void initRedHot(int position);

        void handleRedHotTab(int position);
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        FrameLayout container = new FrameLayout(context);
        mTabsLayout = new LinearLayout(context);
        container.addView(mTabsLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCursor = new View(context);
        mCursor.setBackgroundColor(getResources().getColor(R.color.common_app));
        FrameLayout.LayoutParams cursorLp = new FrameLayout.LayoutParams(0, dp(2));
        cursorLp.gravity = Gravity.BOTTOM;
        container.addView(mCursor, cursorLp);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setParams(int tabSpacing, int cursorPadding, String[] titles, ViewPager viewPager, boolean showCursor,
                          boolean smoothScroll, OnVPICommonListener commonListener, OnRedHotListener redHotListener) {
        setParams(tabSpacing, cursorPadding, 0, titles, null, null, viewPager, showCursor, smoothScroll, false,
                commonListener, redHotListener);
    }

    /**
     * tabMode 1: the tabs share the strip's width evenly.
     */
    public void setParams(int tabSpacing, int cursorPadding, String[] titles, ViewPager viewPager, boolean showCursor,
                          boolean smoothScroll, OnVPICommonListener commonListener, OnRedHotListener redHotListener,
                          int tabMode) {
        setParams(tabMode == TAB_MODE_EVEN ? 0 : tabSpacing, cursorPadding, titles, viewPager, showCursor,
                smoothScroll, commonListener, redHotListener);
    }

    /**
     * With one icon (a drawable) shown left of every title.
     */
    public void setParams(int tabSpacing, int cursorPadding, String[] titles, int iconRes, ViewPager viewPager,
                          boolean showCursor, boolean smoothScroll, OnVPICommonListener commonListener,
                          OnRedHotListener redHotListener) {
        setParams(tabSpacing, cursorPadding, titles, viewPager, showCursor, smoothScroll, commonListener, redHotListener);
        if (iconRes != 0) {
            for (TextView tv : mTabTexts) {
                tv.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            }
        }
    }

    /**
     * tabSpacing: a tab's width in px (0: the tabs share the strip's width); cursorPadding: the
     * cursor's inset on each side of its tab. icons are images shown over the titles and pics
     * images shown in place of them (urls, empty for none), used when showIcons.
     */
    public void setParams(int tabSpacing, int cursorPadding, int initTabPosition, String[] titles, String[] icons,
                          String[] pics, ViewPager viewPager, boolean showCursor, boolean smoothScroll,
                          boolean showIcons, OnVPICommonListener commonListener, OnRedHotListener redHotListener) {
        mCursorPadding = cursorPadding;
        mShowCursor = showCursor;
        mSmoothScroll = smoothScroll;
        mCommonListener = commonListener;
        mRedHotListener = redHotListener;
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        int count = titles == null ? 0 : titles.length;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        mTabWidth = tabSpacing > 0 || count == 0 ? tabSpacing : width / count;
        mHasIcon = false;
        mTabsLayout.removeAllViews();
        mTabTexts = new TextView[count];
        mRedDots = new View[count];
        for (int i = 0; i < count; i++) {
            String icon = showIcons && icons != null && i < icons.length ? icons[i] : null;
            String pic = showIcons && pics != null && i < pics.length ? pics[i] : null;
            mTabsLayout.addView(makeTab(i, titles[i], icon, pic),
                    new LinearLayout.LayoutParams(mTabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mRedHotListener != null) {
                mRedHotListener.initRedHot(i);
            }
        }
        mCursor.setVisibility(mShowCursor ? View.VISIBLE : View.GONE);
        mCurrent = Math.max(0, Math.min(initTabPosition, count - 1));
        selectTab(mCurrent);
    }

    private View makeTab(final int position, String title, String icon, String pic) {
        FrameLayout tab = new FrameLayout(getContext());
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        tab.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(title);
        if (!TextUtils.isEmpty(icon) || !TextUtils.isEmpty(pic)) {
            mHasIcon = true;
            ImageView image = new ImageView(getContext());
            body.addView(image, new LinearLayout.LayoutParams(dp(24), dp(24)));
            GlideImageManager.getInstance().displayImage(getContext(), TextUtils.isEmpty(pic) ? icon : pic,
                    R.drawable.default_pic, R.drawable.default_pic, image);
            if (!TextUtils.isEmpty(pic)) {
                text.setVisibility(View.GONE);
            }
        }
        body.addView(text);
        View dot = new View(getContext());
        dot.setBackgroundResource(R.drawable.red_dot);
        dot.setVisibility(View.GONE);
        FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(dp(6), dp(6));
        dotLp.gravity = Gravity.TOP | Gravity.RIGHT;
        dotLp.setMargins(0, dp(8), dp(8), 0);
        tab.addView(dot, dotLp);
        mTabTexts[position] = text;
        mRedDots[position] = dot;
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mClickTabEnable) {
                    return;
                }
                boolean isCurrTab = position == mCurrent;
                if (mCommonListener != null) {
                    mCommonListener.doStatisticalWhenClickTab(position);
                    mCommonListener.clickTab(position, isCurrTab);
                }
                if (mRedHotListener != null) {
                    mRedHotListener.handleRedHotTab(position);
                }
                if (!isCurrTab && mViewPager != null) {
                    mViewPager.setCurrentItem(position, mSmoothScroll);
                }
            }
        });
        return tab;
    }

    private void selectTab(int position) {
        mCurrent = position;
        for (int i = 0; i < mTabTexts.length; i++) {
            mTabTexts[i].setTextColor(getResources().getColor(i == position ? R.color.common_app : R.color.common_grey_4a));
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCursor.getLayoutParams();
        lp.width = Math.max(0, mTabWidth - 2 * mCursorPadding);
        lp.leftMargin = position * mTabWidth + mCursorPadding;
        mCursor.setLayoutParams(lp);
        smoothScrollTo(Math.max(0, position * mTabWidth - mTabWidth), 0);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    protected void setCommonListener(OnVPICommonListener listener) {
        mCommonListener = listener;
    }

    public void setClickTabEnable(boolean enable) {
        mClickTabEnable = enable;
    }

    /**
     * Whether a tab shows an image.
     */
    public boolean hasIcon() {
        return mHasIcon;
    }

    public void showRedDot(int position) {
        if (position >= 0 && position < mRedDots.length) {
            mRedDots[position].setVisibility(View.VISIBLE);
        }
    }

    public void hideRedDot(int position) {
        if (position >= 0 && position < mRedDots.length) {
            mRedDots[position].setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position < mTabTexts.length) {
            selectTab(position);
        }
        if (mCommonListener != null) {
            mCommonListener.refreshTabPosition(position);
        }
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
