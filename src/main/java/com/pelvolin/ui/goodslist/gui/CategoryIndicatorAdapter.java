/*
 * Builds the tab views for a category indicator strip from a CategoryBean's tab list and reports
 * their sizes and selection highlighting to the Indicator base adapter. The integer type picks one
 * of five layouts: type 1 is a text-only tab sized to its title, and types 2 to 5 are fixed-width
 * picture tabs that differ in text, background and badge styling. getView creates each tab and
 * records its views in two lists, which selectCurrentItem later reads by position. Each tab's
 * bubble code, a string from "1" to "3", picks a badge label, and any other value hides the badge.
 */
package com.pelvolin.ui.goodslist.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.CategoryBean;
import com.pelvolin.ui.goodslist.bean.CategoryTabBean;
import com.pelvolin.ui.goodslist.view.Indicator;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryIndicatorAdapter extends Indicator.IndicatorAdapter implements View.OnClickListener {


    private Context mContext;
    private CategoryBean categoryBean;
    /**
     * Paint set to 14dp, used only to measure tab titles for width; it is never used to draw them.
     */
    private TextPaint mTabTextPaint;
    /**
     * Filled by getView in call order, so index i matches tab i only if getView is called once per
     * position, from 0 upward.
     */
    private List<TextView> mTabs = new ArrayList<TextView>();
    /**
     * Only picture tabs (types 2 to 5) are added here, so only types 4 and 5 read from it.
     */
    private List<View> rootViews = new ArrayList<View>();
    /**
     * Last highlighted tab, kept so a new selection resets just that one instead of every tab.
     */
    private TextView mOldTab;
    private View mOldRootView;
    private int mType;

    public CategoryIndicatorAdapter(int type, Context context, CategoryBean bean) {
        mType = type;
        mContext = context;
        categoryBean = bean;
        mTabTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTabTextPaint.setTextSize(Utils.getInstance().dip2px(mContext, 14));
        Class<Hack> c = Hack.class;
    }

    @Override
    public int getCount() {
        // Null tabs count as zero tabs rather than failing.
        return categoryBean.getTabs() == null ? 0 : categoryBean.getTabs().size();
    }

    @Override
    public int getItemHeight() {
        // Starts at 40dp, so a type outside 1 to 5 keeps this height; only types 2 and 4 get the
        // taller 52dp.
        int height = Utils.getInstance().dip2px(mContext, 40);
        switch (mType) {
            case 1:
                height = Utils.getInstance().dip2px(mContext, 40);
                break;
            case 2:
                height = Utils.getInstance().dip2px(mContext, 52);
                break;
            case 3:
                height = Utils.getInstance().dip2px(mContext, 40);
                break;
            case 4:
                height = Utils.getInstance().dip2px(mContext, 52);
                break;
            case 5:
                height = Utils.getInstance().dip2px(mContext, 40);
                break;
        }
        return height;
    }

    @Override
    public int getItemWidth(int position) {
        // Type 1 takes its title's measured width plus 10dp of padding. For example, a title
        // measuring 60px with 10dp equal to 20px gives an 80px tab. All other types are a fixed
        // 65dp.
        return mType == 1 ? (int) mTabTextPaint.measureText(categoryBean.getTabs().get(position).getTitle()) + Utils.getInstance().dip2px(mContext, 10) : Utils.getInstance().dip2px(mContext, 65);
    }

    @Override
    public int getTabTextWidth(int position) {
        return (int) mTabTextPaint.measureText(categoryBean.getTabs().get(position).getTitle());
    }

    @Override
    public void selectCurrentItem(int currentItem) {
        // types 4 and 5 mark the selection by background color, the others by text color
        if (mType != 4 && mType != 5) {
            // Null before the first selection, so the first call only colors the new tab.
            if (mOldTab != null) {
                mOldTab.setTextColor(mContext.getResources().getColor(R.color.common_grey_4a));
            }
            // The index must be valid for mTabs, so this needs getView to have been called for
            // currentItem first.
            mTabs.get(currentItem).setTextColor(mContext.getResources().getColor(R.color.common_app));
            mOldTab = mTabs.get(currentItem);
        } else {
            if (mOldRootView != null) {
                // parseColor throws IllegalArgumentException if the bean's color strings are not
                // in a format it accepts.
                mOldRootView.setBackgroundColor(Color.parseColor(categoryBean.getBackgroundColor()));
            }
            rootViews.get(currentItem).setBackgroundColor(Color.parseColor(categoryBean.getBackgroundPressColor()));
            mOldRootView = rootViews.get(currentItem);
        }
    }

    @Override
    public View getView(int position) {
        View view;
        if (mType == 1) {
            // Inflated with no parent because the Indicator base class places the returned view
            // itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.sort_list_indicator_text_item, null);
            TextView tvText = (TextView) view.findViewById(R.id.sort_list_tab_text);
            TextView tvTip = (TextView) view.findViewById(R.id.sort_list_tab_tip);
            CategoryTabBean tabBean = categoryBean.getTabs().get(position);
            tvText.setText(tabBean.getTitle());
            showTip(tabBean.getBubble(), tvTip);
            mTabs.add(tvText);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.sort_list_indicator_pic_item, null);
            TextView tvText = (TextView) view.findViewById(R.id.sort_list_text);
            TextView tvIvTip = (TextView) view.findViewById(R.id.sort_list_iv_tip);
            ImageView ivPic = (ImageView) view.findViewById(R.id.sort_list_pic);
            CategoryTabBean tabBean = categoryBean.getTabs().get(position);
            // The picture layout is shared by types 2 to 5, so the image is always shown and each
            // case below adjusts the text and badge.
            ivPic.setVisibility(View.VISIBLE);
            GlideImageManager.getInstance().displayImage(mContext, tabBean.getPic_tab(), GlideImageManager.LOAD_DEFAULT, ivPic);
            switch (mType) {
                case 2:
                    showTip(tabBean.getBubble(), tvIvTip);
                    tvText.setText(tabBean.getTitle());
                    tvText.setTextColor(mContext.getResources().getColor(R.color.common_grey_4a));
                    break;
                case 3:
                    showTip(tabBean.getBubble(), tvIvTip);
                    // Types 3 and 5 show only the picture, but their hidden text view is still
                    // added to mTabs to keep indices aligned.
                    tvText.setVisibility(View.GONE);
                    break;
                case 4:
                    view.setBackgroundColor(Color.parseColor(categoryBean.getBackgroundColor()));
                    tvText.setText(tabBean.getTitle());
                    tvText.setTextColor(Color.WHITE);
                    showTipByBackground(tabBean.getBubble(), Color.parseColor(categoryBean.getBackgroundPressColor()), tvIvTip);
                    break;
                case 5:
                    view.setBackgroundColor(Color.parseColor(categoryBean.getBackgroundColor()));
                    showTipByBackground(tabBean.getBubble(), Color.parseColor(categoryBean.getBackgroundPressColor()), tvIvTip);
                    tvText.setVisibility(View.GONE);
                    break;
            }
            // Both lists grow together here, so a picture tab at position i is at index i in each.
            mTabs.add(tvText);
            rootViews.add(view);
        }
        // The tag holds the tab's position so the click listener can tell which tab was tapped.
        view.setTag(position);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Used on colored backgrounds (types 4 and 5). The badge is a white circle whose text takes
     * the pressed background color, so it reads as an inverted badge.
     */
    private void showTipByBackground(String bubble, int tipTextColor, TextView tvTip) {
        tvTip.setTextColor(tipTextColor);
        tvTip.setBackgroundResource(R.drawable.white_circle_bg);
        tvTip.setVisibility(View.VISIBLE);
        // Switching on a String throws NullPointerException when bubble is null, so each tab needs
        // a non-null bubble value.
        switch (bubble) {
            case "1":
                tvTip.setText(R.string.hot_tip);
                break;
            case "2":
                tvTip.setText(R.string.new_tip);
                break;
            case "3":
                tvTip.setText(R.string.recommand_tip);
                break;
            default:
                // INVISIBLE rather than GONE keeps the badge's space, so tabs with and without
                // badges stay aligned.
                tvTip.setVisibility(View.INVISIBLE);
        }
    }

    private void showTip(String bubble, TextView tvTip) {
        // Type 1 gets flat color backgrounds, and picture types get circle drawables in red, blue
        // or orange for codes "1", "2" and "3".
        switch (bubble) {
            case "1":
                tvTip.setText(R.string.hot_tip);
                if (mType == 1) {
                    tvTip.setBackgroundResource(R.color.common_app);
                } else {
                    tvTip.setBackgroundResource(R.drawable.red_circle_bg);
                }
                tvTip.setVisibility(View.VISIBLE);
                break;
            case "2":
                tvTip.setText(R.string.new_tip);
                if (mType == 1) {
                    tvTip.setBackgroundResource(R.color.new_tip);
                } else {
                    tvTip.setBackgroundResource(R.drawable.blue_circle_bg);
                }
                tvTip.setVisibility(View.VISIBLE);
                break;
            case "3":
                tvTip.setText(R.string.recommand_tip);
                if (mType == 1) {
                    tvTip.setBackgroundResource(R.color.recommond_tip);
                } else {
                    tvTip.setBackgroundResource(R.drawable.orange_circle_bg);
                }
                tvTip.setVisibility(View.VISIBLE);
                break;
            default:
                // Any unknown code hides the badge but keeps its space, the same as in
                // showTipByBackground.
                tvTip.setVisibility(View.INVISIBLE);
        }
    }


}
