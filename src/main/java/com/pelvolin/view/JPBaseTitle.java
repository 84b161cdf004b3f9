/*
 * Title bar that inflates a fixed layout and adds it as its only child, caching the back button,
 * center text, right text and icon, and custom containers in fields. The back button finishes the
 * hosting Activity by default. The setters let screens replace that action, change visibility,
 * restyle the center text, or put their own views and click listeners into the bar. Both
 * constructors run init, so every field is set before any setter is called.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.view.listener.SingleClickListener;
import com.pelvolin.ui.R;

public class JPBaseTitle extends RelativeLayout {

	//头布局父布局
	public View view;
    /**
     * Inner layout found in the inflated view and exposed to callers; this class only assigns it.
     */
    public RelativeLayout jp_goodsinfo_titleLy;
	
	//中间的文字
	protected TextView centerText;
	//左侧返回按钮佈局
	public ImageView backBtn;
	//左侧自定义View
	protected LinearLayout customLeftContainer;
	//右侧自定义View
	protected LinearLayout rightContainer;
	//TitleBar最右侧图标按钮
	public ImageView ivRight;
	//TitleBar最右侧文字按钮
	protected TextView tvRight;
    /**
     * Filled by addCustomView, which appends, and emptied then refilled by addCustomRightView.
     */
    protected LinearLayout customContainer;
    //基础标题栏下划线
    public View lineView;

    public JPBaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflated with no parent and then added with addView, so this RelativeLayout wraps one
        // extra level around the title content.
        view = View.inflate(getContext(), R.layout.jp_base_title, null);
        jp_goodsinfo_titleLy = (RelativeLayout) view.findViewById(R.id.jp_goodsinfo_titleLy);
        backBtn = (ImageView) view.findViewById(R.id.jp_title_back);
        customLeftContainer = (LinearLayout) view.findViewById(R.id.custom_left_container);
        customContainer = (LinearLayout) view.findViewById(R.id.custom_container);
        rightContainer = (LinearLayout) view.findViewById(R.id.right_btn_container);
        centerText = (TextView) view.findViewById(R.id.jp_title_text);
        ivRight = (ImageView) view.findViewById(R.id.iv_right);
        tvRight = (TextView) view.findViewById(R.id.tv_right);

        backBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View v) {
                try {
                    ((Activity) getContext()).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lineView = view.findViewById(R.id.lineView);

        addView(view);
    }

    public JPBaseTitle(Context context) {
        super(context);
        init();
    }

    /**
     * 设置返回按钮点击事件
     *
     * @param listener
     */
    public void setBackBtnClick(OnClickListener listener) {
        // Replaces the default finish action set in init.
        backBtn.setOnClickListener(listener);
    }

    /**
     * 设置返回按钮是否显示
     *
     * @param vis
     */
    public void setBackBtnVis(boolean vis) {
        // GONE rather than INVISIBLE, so the back button frees its space.
        if (vis) {
            backBtn.setVisibility(VISIBLE);
        } else {
            backBtn.setVisibility(GONE);
        }
    }

    public void setBackBtnImg(int resId){
        backBtn.setImageResource(resId);
    }

    /**
     * 设置右侧按钮显示文字和点击事件
     *
     * @param text     显示文字内容
     * @param textSize 文字大小
     * @param color    文字颜色
     * @param listener 文字点击事件
     */
    public void setRightText(String text, int textSize, int color, OnClickListener listener) {
        tvRight.setVisibility(VISIBLE);
        tvRight.setText(text);
        // Zero means keep the layout's value, e.g. setRightText("Save", 0, 0, l) changes only the
        // text and the listener; a nonzero size is in sp.
        if (textSize != 0) {
            tvRight.setTextSize(textSize);
        }
        if (color != 0) {
            tvRight.setTextColor(color);
        }
        tvRight.setOnClickListener(listener);
    }

    public void setRightText(int text, int textSize, int color, OnClickListener listener) {
        setRightText(getContext().getString(text), textSize, color, listener);
    }

    public void setRightText(String text){
        // Changes only the text; visibility and the listener stay as they are.
        tvRight.setText(text);
    }

    public void setRightText(String text, OnClickListener listener) {
        setRightText(text, 0, 0, listener);
    }

    public TextView getRightText() {
        return tvRight;
    }

    /**
     * 设置右侧按钮显示图标和点击事件
     *
     * @param ResId    图标资源
     * @param listener 点击事件
     */
    public void setRightIcon(int ResId, OnClickListener listener) {
        // Makes the icon visible on every call and replaces any earlier listener.
        ivRight.setVisibility(VISIBLE);
        ivRight.setImageResource(ResId);
        ivRight.setOnClickListener(listener);
    }

    public ImageView getRightIcon() {
        return ivRight;
    }

    /**
     * 添加自定义View，可设置点击事件
     *
     * @param custom   自定义View
     * @param listener 点击事件
     */
    public void addCustomView(View custom, OnClickListener listener) {
        customContainer.addView(custom);
        custom.setOnClickListener(listener);

    }


    /**
     * @param strId 要显示在TitleBar中的资源文本
     */
    public void showCenterText(int strId) {
        String str = getContext().getString(strId);
        showCenterText(str);
    }

    /**
     * @param strId    要显示在TitleBar中的资源文本
     * @param sizeText 文字大小
     */
    public void showCenterText(int strId, int sizeText) {
        String str = getContext().getString(strId);
        showCenterText(str, sizeText);
    }


    public void showCenterText(String str) {
        centerText.setText(str);
    }

    /**
     * @param str      要显示在TitleBar中的文本
     * @param sizeText 文字大小
     */
    public void showCenterText(String str, int sizeText) {
        // The size is in sp, the TextView default unit.
        centerText.setTextSize(sizeText);
        showCenterText(str);
    }

    /**
     * 设置centerText相对父View的位置
     *
     * @param rule
     */
    public void setCenterTextGrivaty(int rule) {
        // Builds fresh layout params, so rules and margins set earlier on centerText are dropped
        // and only this rule remains, e.g. CENTER_IN_PARENT.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(rule, TRUE);
        centerText.setLayoutParams(lp);
    }

    /**
     * 设置centerText相对返回按钮的位置
     *
     * @param rule
     */
    public void setCenterTextRelativeToBackBtn(int rule) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Anchors the given rule, such as RIGHT_OF, to the back button and centers vertically;
        // earlier params are replaced here too.
        lp.addRule(rule, R.id.jp_title_back);
        lp.addRule(CENTER_VERTICAL);
        centerText.setLayoutParams(lp);
    }

    public TextView getCenterText() {
        return centerText;
    }

    /**
     * 将customView直接添加并替代原有内容添加到右侧
     *
     * @param v
     */
    public void addCustomRightView(View v, OnClickListener listener) {
        // Clears everything earlier addCustomView calls appended before adding v.
        customContainer.removeAllViews();
        customContainer.addView(v);
        v.setOnClickListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 设置标题背景色
     *
     * @param color
     */
    public void setBaseTitleBackground(int color) {
        // Colors the inflated child, not this RelativeLayout itself.
        view.setBackgroundColor(color);
    }

    /**
     * 设置底部view的显隐
     *
     * @param vis
     */
    public void setBaseTitleLineVis(boolean vis) {
        if (vis) {
            lineView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
        }
    }

}
