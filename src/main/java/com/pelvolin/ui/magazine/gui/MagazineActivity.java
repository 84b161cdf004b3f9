/*
 * Shows a swipeable magazine gallery over a blurred, cross-fading background. MagazinePresenter
 * loads the data and calls back into the MagazineView methods here: setNowContentViewLayer
 * switches between loading/error and content, showMagazines fills the pager, and showShareButton
 * and showMoreButton set up the header links. Two stacked background images do the fade:
 * nextBackgroundImage holds the selected page's picture and onPageSelected reloads it, while
 * backgroundImage is reloaded during a drag with the neighbouring page's picture. As the page
 * offset changes, the top image's alpha changes with it. currentPosition keeps a drag from
 * reloading the same picture on every scroll callback.
 */
package com.pelvolin.ui.magazine.gui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.base.ib.bean.MagazineBean;
import com.base.ib.imageLoader.ImageLoader;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.magazine.viewpager.MagazineGalleryViewPager;
import com.pelvolin.ui.magazine.viewpager.MagazineImageAdapter;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.magazine.presenter.MagazinePresenter;
import com.pelvolin.ui.magazine.view.MagazineView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MagazineActivity extends RxActivity implements MagazineGalleryViewPager.InterceptViewPager.OnPageChangeListener, ContentLayout.ReloadListener, MagazineView {

    private ContentLayout contentLayout;
    private TextView nowPageText;
    private TextView totalPageText;
    private MagazineGalleryViewPager magazineViewPager;
    private ImageView backgroundImage;
    private ImageView nextBackgroundImage;
    private ImageView backImage;
    private ImageView shareImage;
    private TextView moreButton;
    private JPBaseTitle titleBar;
    private RelativeLayout titleLayout;

    private MagazineImageAdapter imageAdapter;
    private List<MagazineBean.PinBean> magazines;
    /**
     * Page whose image backgroundImage last received during a drag; -1 means none, so the next
     * scroll callback always loads.
     */
    private int currentPosition = -1;
    private MagazinePresenter presenter;

    /**
     * The activity itself is handed out as the dependency, so presenter work is tied to this
     * RxActivity's lifecycle.
     */
    @Override
    public Object getDependType() {
        return getRxActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazinel_main);
        initViews();
        // Created after initViews so that any presenter callback finds the views already assigned.
        presenter = new MagazinePresenter(this);
        presenter.loadData();
    }

    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        nowPageText = (TextView) findViewById(R.id.nowPage);
        totalPageText = (TextView) findViewById(R.id.totalPage);
        magazineViewPager = (MagazineGalleryViewPager) findViewById(R.id.viewPager);
        backgroundImage = (ImageView) findViewById(R.id.backgroundImageView);
        nextBackgroundImage = (ImageView) findViewById(R.id.backgroundImageView2);
        backImage = (ImageView) findViewById(R.id.backImageView);
        shareImage = (ImageView) findViewById(R.id.shareImage);
        titleBar = (JPBaseTitle) findViewById(R.id.loadingTitle);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        moreButton = (TextView) findViewById(R.id.more_btn);

        titleBar.showCenterText("优选生活");
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Starts empty and is filled by showMagazines through setData on this same adapter
        // instance.
        imageAdapter = new MagazineImageAdapter(new ArrayList<MagazineBean.PinBean>());
        magazineViewPager.setAdapter(imageAdapter);
        // The listener is set on the inner intercepting pager, whose onPageScrolled also reports a
        // slide direction.
        magazineViewPager.getViewPager().setPageChangeListener(this);
        // Height is 67% of the screen, for example (int)(1920 × 0.67f) = 1286 px on a 1920 px tall
        // screen.
        magazineViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (CommonUtils.getScreenHeight() * 0.67f)));
        contentLayout.setOnReloadListener(this);
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        // The content layer uses the custom title bar with back, share and more; every other layer
        // shows the plain titled bar instead.
        if (layer == IContentLayout.LAYER_CONTENT) {
            titleBar.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
        }
        contentLayout.setViewLayer(layer);
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showMagazines(List<MagazineBean.PinBean> magazines) {
        // An empty result returns early, leaving any earlier pages and counters on screen.
        if (magazines.size() == 0){
            return;
        }
        this.magazines = magazines;
        nowPageText.setText("1");
        totalPageText.setText("/" + magazines.size());
        imageAdapter.setData(magazines);
        imageAdapter.notifyDataSetChanged();
        // Reset so the first scroll after new data loads its background instead of matching a
        // stale index.
        currentPosition = -1;
        magazineViewPager.setCurrentItem(0);
        // Gives the top background layer the first page's picture, because setCurrentItem(0) on a
        // pager already at 0 may not report a selection.
        loadBackgroundImage(0);
    }

    @Override
    public void showShareButton(final String url) {
        // A null or empty url hides the share icon but keeps its space (INVISIBLE), unlike the
        // more button, which collapses.
        if (!TextUtils.isEmpty(url)) {
            shareImage.setVisibility(View.VISIBLE);
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Controller.startActivityByUrl(url);
                }
            });
        } else {
            shareImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showMoreButton(final String url) {
        if (!TextUtils.isEmpty(url)) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageStatistics.onEvent("click_magazine_more", "");
                    Controller.startActivityByUrl(url);
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels, int slideDirection) {
        float alpha = positionOffset;
        if (slideDirection == 2) {
            alpha = 1 - positionOffset;
        }
        if (slideDirection == 2) {
            position++;
        }
        // The range check covers position++ running past the last page, and currentPosition skips
        // repeat loads within one drag.
        if (currentPosition != position && position <= magazines.size() - 1 && position >= 0) {
            ImageLoader.getInstance().displayBackground(this, magazines.get(position).getImageUrl(), 19, backgroundImage);
            currentPosition = position;
        }
        // Applied on every callback, so the fade follows the finger even when no new picture is
        // loaded.
        ViewHelper.setAlpha(nextBackgroundImage, alpha);
    }

    @Override
    public void onPageSelected(int position) {
        // The pager index is 0-based and the counter is 1-based.
        nowPageText.setText((position + 1) + "");
        loadBackgroundImage(position);
    }

    @Override
    public void onPageScrollStateChanged(int changeState) {
        // The idle state clears currentPosition, so the next drag loads its background afresh.
        if (changeState == ViewPager.SCROLL_STATE_IDLE) {
            currentPosition = -1;
        }
    }

    /**
     * Used by both showMagazines and onPageSelected, so the top layer always shows the page now
     * selected.
     */
    private void loadBackgroundImage(int position) {
        ImageLoader.getInstance().displayBackground(this, magazines.get(position).getImageUrl(), 19, nextBackgroundImage);
    }

    @Override
    public void onSlideDirection(int direction) {
    }

    @Override
    public void onReload() {
        // Reloading is entirely the presenter's job, including the layer changes it reports back
        // through setNowContentViewLayer.
        presenter.reload();
    }

}
