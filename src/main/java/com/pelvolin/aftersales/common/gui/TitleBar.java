/*
 * A Fragment that inflates a title bar layout, keeps its child views in fields and offers setters
 * that choose which parts are visible: the back arrow or back text, a logo or one of several
 * centre text variants, and on the right an icon group, a plain text, an image button or a sign
 * group. Each clickable part gets a SingleClickEvent listener whose singleClick passes the clicked
 * view's id to the host activity, but only when that activity implements TitleItemClickLinstener.
 * The setters use the fields filled in onCreateView, so they must not run before it. Many setters
 * hide other views, so the order of calls decides the final layout.
 */
package com.pelvolin.aftersales.common.gui;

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
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.util.JPLog;

public class TitleBar extends Fragment {

    private ImageView backBtn;
    private TextView backTxt;//返回文字
    private TextView jp_title_close;
    private ImageView centerlogo;
    private TextView centerText, centerPXText;
    private LinearLayout centerTBTitle;
    private TextView centerTBText;
    private RelativeLayout rightLy;
    private TextView rightIconText;
    private ImageView rightLeftIcon;
    private ImageView rightMain;
    private TextView rightText;
    private View rightIconDot, leftIconDot;
    private RelativeLayout signLy;
    private ImageView signIcon;
    private TextView signText1;
    private TextView signText2;
    /**
     * Public, so callers can reach the root layout directly without a setter.
     */
    public RelativeLayout mainLayout;
    private View line;
    private RelativeLayout jp_goodsinfo_titleLy;

    /**
     * The host activity implements this to get clicks from the bar; btnId is the clicked view's
     * id, such as R.id.jp_title_close, and the activity branches on it.
     */
    public interface TitleItemClickLinstener {
        /**
         * 统一处理titleBar的按钮点击
         */
        public void disposeTitleBarBtn(int btnId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.aftersales_title, container, false);

        // Each cast relies on the view type declared in the layout. A wrong type throws
        // ClassCastException here. A missing id leaves the field null, so the setOnClickListener
        // calls below, or later setters, would throw NullPointerException.
        backBtn = (ImageView) view.findViewById(R.id.jp_title_back);
        backTxt = (TextView) view.findViewById(R.id.jp_title_back_txt);
        jp_title_close = (TextView) view.findViewById(R.id.jp_title_close);
        centerlogo = (ImageView) view.findViewById(R.id.jp_title_logo);
        centerText = (TextView) view.findViewById(R.id.jp_title_text);
        centerTBTitle = (LinearLayout) view.findViewById(R.id.jp_tbtitle_center);
        centerTBText = (TextView) view.findViewById(R.id.jp_tbtitle_text);
        centerPXText = (TextView) view.findViewById(R.id.jp_title_paixia_text);
        rightLy = (RelativeLayout) view.findViewById(R.id.jp_title_rightLy);
        rightIconText = (TextView) view.findViewById(R.id.jp_title_right_Icontext);
        rightLeftIcon = (ImageView) view.findViewById(R.id.jp_title_right_leftIcon);
        rightMain = (ImageView) view.findViewById(R.id.jp_title_main);
        rightText = (TextView) view.findViewById(R.id.jp_title_right_text);
        rightIconDot = view.findViewById(R.id.jp_title_right_dot);
        leftIconDot = view.findViewById(R.id.jp_title_left_dot);

        signLy = (RelativeLayout) view.findViewById(R.id.jp_title_right_signLy);
        signIcon = (ImageView) view.findViewById(R.id.jp_title_right_signIcon);
        signText1 = (TextView) view.findViewById(R.id.jp_title_right_signText1);
        signText2 = (TextView) view.findViewById(R.id.jp_title_right_signText2);

        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        line = view.findViewById(R.id.lineView);
        jp_goodsinfo_titleLy = (RelativeLayout) view.findViewById(R.id.jp_goodsinfo_titleLy);
        //点击事件
        backBtn.setOnClickListener(new SingleClickEvent(500) {
            @Override
            public void singleClick(View v) {
                // The back arrow always reports to the activity first. Then it calls onBackPressed
                // unless isImg is set, so in the default mode the activity gets the callback and
                // back navigation still runs.
                if (getActivity() instanceof TitleItemClickLinstener) {
                    ((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
                }

                if (!isImg) {
                    getActivity().onBackPressed();
                }

            }
        });
        backTxt.setOnClickListener(new SingleClickEvent(500) {
            @Override
            public void singleClick(View v) {

                // Unlike the arrow, the back text does one thing or the other: back navigation
                // when isImg is false, otherwise only the callback, and only if the activity
                // implements the interface.
                if (!isImg) {
                    getActivity().onBackPressed();
                } else if (getActivity() instanceof TitleItemClickLinstener) {
                    ((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });
        jp_title_close.setOnClickListener(new SingleClickEvent(500) {
            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof TitleItemClickLinstener) {
                    ((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });
        // The logo uses the no-argument SingleClickEvent constructor, while every other listener
        // here passes 500.
        centerlogo.setOnClickListener(new SingleClickEvent() {

            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof TitleItemClickLinstener) {
                    ((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });


        // The whole right group reports R.id.jp_title_rightLy as the clicked id.
        rightLy.setOnClickListener(new SingleClickEvent(500) {
            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof TitleItemClickLinstener) {
                    ((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });


        rightMain.setOnClickListener(new SingleClickEvent(500) {
            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof TitleItemClickLinstener) {
                    ((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
                }

            }
        });
        rightText.setOnClickListener(new SingleClickEvent(500) {
            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof TitleItemClickLinstener) {
                    ((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });
        signLy.setOnClickListener(new SingleClickEvent(500) {
            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof TitleItemClickLinstener) {
                    ((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });
        return view;
    }

    /**
     * 显示中间logo
     */
    public void showCenterLogo() {
        centerlogo.setVisibility(View.VISIBLE);
        centerText.setVisibility(View.GONE);
    }

    /**
     * Hides the back arrow, the right text, the sign group and the right icon group. The close
     * text and rightMain keep their current visibility.
     */
    public void showOnlyCenterText(int res) {
        backBtn.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        signLy.setVisibility(View.GONE);
        setRightBtnVisi(false);
        showCenterText(res);
    }

    /**
     * 设置图片,imageUrl是图片的url
     *
     * @param imageUrl imageUrl
     */
    public void setCenterLogo(String imageUrl) {
        // A null or empty URL changes nothing, so the previous logo or text stays on screen.
        if (!TextUtils.isEmpty(imageUrl)) {
            centerlogo.setVisibility(View.VISIBLE);
            centerText.setVisibility(View.GONE);

            // The bitmap arrives asynchronously. Until it loads, the visible logo shows whatever
            // drawable it already had.
            GlideImageManager.getInstance().loadImageAsBitmap(getActivity(), imageUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    centerlogo.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Shows the right group with an icon image and hides the icon text beside it.
     */
    public void setRightIcon(int iconRes) {
        setRightBtnVisi(true);
        rightLeftIcon.setImageResource(iconRes);
        rightIconText.setVisibility(View.GONE);


    }

    /**
     * 设置是否有红点提示逻辑
     *
     * @param isShow
     */
    public void setRightRedDotShow(boolean isShow) {
        if (isShow) {
            rightIconDot.setVisibility(View.VISIBLE);
        } else {
            rightIconDot.setVisibility(View.GONE);
        }
    }
    /**
     * Reads the live visibility, not a stored flag, so it reports what setRightRedDotShow or the
     * layout's default last set.
     */
    public boolean isRightRedDotShow(){
        return rightIconDot.getVisibility() == View.VISIBLE;
    }

    public void setLeftDotShow(boolean isShow) {
        leftIconDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    public void showCenterText(int textRes) {
        centerlogo.setVisibility(View.GONE);
        centerText.setVisibility(View.VISIBLE);
        centerText.setText(textRes);
    }

    /**
     * TextView.setTextSize(float) reads the value in sp. The size is set before the text, and it
     * stays in effect for later showCenterText calls.
     */
    public void showCenterText(int textRes, int textSize) {
        centerText.setTextSize(textSize);
        showCenterText(textRes);
    }

    public void showCloseText() {
        jp_title_close.setVisibility(View.VISIBLE);
        // Sets a fixed literal label each time it is shown.
        jp_title_close.setText("关闭");
    }

    public void disAppearCloseText() {
        jp_title_close.setVisibility(View.GONE);
    }

    /**
     * An empty info still switches to text mode, but it keeps the previous text.
     */
    public void showCenterText(String info) {
        centerlogo.setVisibility(View.GONE);
        centerText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(info)) {
            centerText.setText(info);
        }
    }

    // 左箭头文字
    public void showLeftText(String info) {
        // Clears any padding set by setPandding, so the centre text is no longer shifted away from
        // the right side.
        backBtn.setVisibility(View.GONE);
        centerText.setPadding(0, 0, 0, 0);
        backTxt.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(info)) {
            backTxt.setText(info);
        }
    }

    /**
     * Sets right padding on the centre text. With HaveRightSignLy true and rightLy VISIBLE or
     * GONE, the padding is 80dp. Otherwise it is 46dp, and that includes the case where rightLy is
     * INVISIBLE, since neither check matches then. Without an activity it only logs and leaves the
     * padding as it was.
     */
    public void setPandding(boolean HaveRightSignLy, int dp) {
        if (getActivity() == null) {
            JPLog.d(getClass().getSimpleName(), "getActivity = null");

        } else if (HaveRightSignLy && rightLy.getVisibility() == View.GONE) {
            centerText.setPadding(0, 0, Utils.getInstance().dip2px(getActivity(), 80), 0);
        } else {
            if (HaveRightSignLy && rightLy.getVisibility() == View.VISIBLE) {
                centerText.setPadding(0, 0, Utils.getInstance().dip2px(getActivity(), 80), 0);
            } else {
                centerText.setPadding(0, 0, Utils.getInstance().dip2px(getActivity(), 46), 0);
            }
        }
    }


    /**
     * 淘宝标题栏
     *
     * @param centerTBTitle
     */
    public void showTBCenterTitleText(String centerTBTitle) {
        centerlogo.setVisibility(View.GONE);
        centerText.setVisibility(View.GONE);
        // The parameter hides the field of the same name, so this. is needed to reach the layout.
        this.centerTBTitle.setVisibility(View.VISIBLE);
        // Empty input keeps whatever text the Taobao-style title already showed.
        if (!TextUtils.isEmpty(centerTBTitle)) {
            centerTBText.setText(centerTBTitle);
        }
    }

    /**
     * 标题栏显示排期文字
     *
     * @param centerPXTitle
     */
    public void showTBCenterPxText(String centerPXTitle) {
        // This does not make the centerTBTitle layout visible; call showTBCenterTitleText for
        // that.
        centerlogo.setVisibility(View.GONE);
        centerText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(centerPXTitle)) {
            centerPXText.setVisibility(View.VISIBLE);
            centerPXText.setText(centerPXTitle);
        } else {
            centerPXText.setVisibility(View.GONE);
            // With empty input, the size change applies to the Taobao title text, not the text
            // being hidden. 20 is read in sp.
            centerTBText.setTextSize(20);
        }

    }

    /**
     * Exposes the view so callers can style it or attach listeners beyond what the setters offer.
     */
    public TextView getCenterPXView() {
        return centerPXText;
    }

    /**
     * Makes the right text the only right-side control by hiding the icon group and the sign
     * group. Call setRightIcon after this to bring the group back. A null bg keeps the current
     * background.
     */
    public void setRightText(String text, Drawable bg, int txtColor) {
        rightText.setVisibility(View.VISIBLE);
        rightLy.setVisibility(View.GONE);
        signLy.setVisibility(View.GONE);
        rightText.setText(text);
        if (bg != null)
            rightText.setBackgroundDrawable(bg);
        rightText.setTextColor(txtColor);
    }

    public void setRightTextClickable(boolean clickable) {
        // setOnClickListener in onCreateView already made the text clickable. Passing false stops
        // it from taking clicks while it stays visible.
        rightText.setClickable(clickable);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setMainBtn(int imgRes) {
        // Shows the main image button. Other right-side views are left as they are, so it can
        // appear next to the text or the icon group.
        rightMain.setVisibility(View.VISIBLE);
        rightMain.setImageResource(imgRes);
    }

    public void setRightBtnVisi(boolean isVisi) {
        if (isVisi) {
            rightLy.setVisibility(View.VISIBLE);
        } else {
            rightLy.setVisibility(View.GONE);
        }
    }

    public void setRightTextVisi(boolean isVisi) {
        if (isVisi) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults to false, so both back controls perform back navigation until setTitleLeftImg(true)
     * is called.
     */
    private boolean isImg = false;

    /**
     * true shows the menu drawable and turns both back controls into callback-only buttons. false
     * restores the black back arrow and back navigation.
     */
    public void setTitleLeftImg(boolean isImg) {
        this.isImg = isImg;
        int imgRes = isImg ? R.drawable.top_menubtn : R.drawable.top_back_blackbtn;
        backBtn.setImageResource(imgRes);
    }

    /**
     * Changes only the image. isImg keeps its earlier value, so click behaviour stays as it was.
     */
    public void setTitleLeftImg(int img) {
        backBtn.setImageResource(img);
    }

    public void setBackBtn(boolean isVisi) {
        if (isVisi) {
            backBtn.setVisibility(View.VISIBLE);
        } else {
            // Uses INVISIBLE, not GONE, so the hidden arrow still takes up its space and the
            // centre content does not shift left.
            backBtn.setVisibility(View.INVISIBLE);
        }
    }


}
