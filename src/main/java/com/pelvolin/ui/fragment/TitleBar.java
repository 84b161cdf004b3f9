package com.pelvolin.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.TitleCollectionView;

/**
 * Title bar fragment of the main app's screens (fragment id R.id.title in their layouts). Clicks
 * on its buttons go to the host activity when it implements TitleItemClickLinstener, with the id
 * of the clicked view. The left button then also goes back unless setTitleLeftImg(false, ...)
 * made it a plain button. The setters reach views looked up in onCreateView, so call them after
 * the view is created.
 */
public class TitleBar extends Fragment {

    private ImageView backBtn;
    private View leftIconDot;
    private ImageView centerlogo;
    private TextView centerText;
    private LinearLayout centerTBTitle;
    private TextView centerTBText;
    private TextView centerPXText;
    private RelativeLayout rightLy;
    private ImageView rightLeftIcon;
    private View rightIconDot;
    private TextView rightText;
    private TitleCollectionView collectView;
    public RelativeLayout mainLayout;

    /**
     * Whether the left button also goes back after the host is told of the click.
     */
    private boolean isBack = true;

    /**
     * Implemented by the host activity: 统一处理titleBar的按钮点击
     */
    public interface TitleItemClickLinstener {
        void disposeTitleBarBtn(int btnId);
    }

    /** Other names the host screens use for the same listener. */
    public interface OnTitleBarClickListener extends TitleItemClickLinstener {
    }

    public interface TitleBarClickListener extends TitleItemClickLinstener {
    }

    public interface OnTitleBtnClickListener extends TitleItemClickLinstener {
    }

    public interface OnTitleBarBtnClickListener extends TitleItemClickLinstener {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jp_title_bar, container, false);
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        backBtn = (ImageView) view.findViewById(R.id.jp_title_back);
        leftIconDot = view.findViewById(R.id.jp_title_left_dot);
        centerlogo = (ImageView) view.findViewById(R.id.jp_title_logo);
        centerText = (TextView) view.findViewById(R.id.jp_title_text);
        centerTBTitle = (LinearLayout) view.findViewById(R.id.jp_tbtitle_center);
        centerTBText = (TextView) view.findViewById(R.id.jp_tbtitle_text);
        centerPXText = (TextView) view.findViewById(R.id.jp_title_paixia_text);
        rightLy = (RelativeLayout) view.findViewById(R.id.jp_title_rightLy);
        rightLeftIcon = (ImageView) view.findViewById(R.id.jp_title_right_leftIcon);
        rightIconDot = view.findViewById(R.id.jp_title_right_dot);
        rightText = (TextView) view.findViewById(R.id.jp_title_right_text);
        collectView = (TitleCollectionView) view.findViewById(R.id.jp_title_brand_collect);

        backBtn.setOnClickListener(new SingleClickEvent(500) {
            @Override
            public void singleClick(View v) {
                report(v);
                if (isBack && getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        SingleClickEvent reporter = new SingleClickEvent(500) {
            @Override
            public void singleClick(View v) {
                report(v);
            }
        };
        centerlogo.setOnClickListener(reporter);
        rightLy.setOnClickListener(reporter);
        rightText.setOnClickListener(reporter);
        collectView.setOnClickListener(reporter);
        return view;
    }

    private void report(View v) {
        if (getActivity() instanceof TitleItemClickLinstener) {
            ((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
        }
    }

    public void showCenterText(int textRes) {
        showCenterText(getString(textRes));
    }

    public void showCenterText(String info) {
        centerlogo.setVisibility(View.GONE);
        centerTBTitle.setVisibility(View.GONE);
        centerText.setVisibility(View.VISIBLE);
        centerText.setText(info);
    }

    public void setTitle(int textRes) {
        showCenterText(textRes);
    }

    public void setTitle(String title) {
        showCenterText(title);
    }

    public void setTitleText(int textRes) {
        showCenterText(textRes);
    }

    /**
     * The right text next to a centre title; the centre text stays as it is.
     */
    public void showCenterTextWithRight(String text, Drawable bg, int txtColor) {
        setRightText(text, bg, txtColor);
    }

    public void showCenterLogo() {
        centerlogo.setVisibility(View.VISIBLE);
        centerText.setVisibility(View.GONE);
    }

    /**
     * An empty url changes nothing; the logo shows when its bitmap arrives.
     */
    public void setCenterLogo(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideImageManager.getInstance().loadImageAsBitmap(getActivity(), imageUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    centerlogo.setImageBitmap(bitmap);
                    showCenterLogo();
                }
            });
        }
    }

    /**
     * 淘宝标题栏
     */
    public void showTBCenterTitleText(String title) {
        centerlogo.setVisibility(View.GONE);
        centerText.setVisibility(View.GONE);
        centerTBTitle.setVisibility(View.VISIBLE);
        centerTBText.setText(title);
    }

    /**
     * 标题栏显示排期文字; empty text hides the line.
     */
    public void showTBCenterPxText(String pxText) {
        if (!TextUtils.isEmpty(pxText)) {
            centerPXText.setVisibility(View.VISIBLE);
            centerPXText.setText(pxText);
        } else {
            centerPXText.setVisibility(View.GONE);
        }
    }

    public TextView getCenterPXView() {
        return centerPXText;
    }

    /**
     * The right icon group replaces the right text.
     */
    public void setRightIcon(int iconRes) {
        rightText.setVisibility(View.GONE);
        rightLy.setVisibility(View.VISIBLE);
        rightLeftIcon.setImageResource(iconRes);
    }

    public void setRightIcon(String iconUrl, int defaultRes) {
        setRightIcon(defaultRes);
        if (!TextUtils.isEmpty(iconUrl)) {
            GlideImageManager.getInstance().displayImage(getActivity(), iconUrl, defaultRes, defaultRes, rightLeftIcon);
        }
    }

    public void setRightVisible(boolean isVisible) {
        rightLy.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setRightRedDotShow(boolean isShow) {
        rightIconDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public boolean isRightRedDotShow() {
        return rightIconDot.getVisibility() == View.VISIBLE;
    }

    public void setLeftDotShow(boolean isShow) {
        leftIconDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The right text replaces the right icon group. A null background keeps the current one.
     */
    public void setRightText(String text, Drawable bg, int txtColor) {
        rightLy.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        if (bg != null) {
            rightText.setBackgroundDrawable(bg);
        }
        rightText.setTextColor(txtColor);
    }

    public String getRightTextContent() {
        return rightText.getText().toString();
    }

    public void setRightTextClickable(boolean clickable) {
        rightText.setClickable(clickable);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightTextVisi(boolean isVisi) {
        rightText.setVisibility(isVisi ? View.VISIBLE : View.GONE);
    }

    public void setRightTextVisible(boolean isVisible) {
        setRightTextVisi(isVisible);
    }

    /**
     * isBack false makes the left button a plain button (a menu or close button handled by the
     * host); true makes it go back after the host is told.
     */
    public void setTitleLeftImg(boolean isBack, int imgRes) {
        this.isBack = isBack;
        backBtn.setImageResource(imgRes);
    }

    /**
     * Hidden keeps its space (INVISIBLE).
     */
    public void setBackBtn(boolean isVisi) {
        backBtn.setVisibility(isVisi ? View.VISIBLE : View.INVISIBLE);
    }

    public void showBackButton(boolean show) {
        backBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The brand collect button, left of the right group, filled or hollow.
     */
    public void showBrandCollectBt(boolean isCollect) {
        collectView.setVisibility(View.VISIBLE);
        if (isCollect) {
            collectView.showCollection();
        } else {
            collectView.showUncollection();
        }
    }

    public TitleCollectionView getCollectView() {
        return collectView;
    }
}
