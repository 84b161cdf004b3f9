package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.search.bean.CateBean;
import com.pelvolin.ui.search.bean.QuickFilterIitemBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bar over the results: a category tab that opens the category choice, then one switch per
 * quick filter.
 */
public class QuickFilterMenuBar extends LinearLayout {

    public interface MenuClickListener {
        void openCateItemsLayout();

        void closeCateItemsLayout();

        void itemsClick(String filterId, boolean isAddOrRemove);
    }

    private static final String CATE_TEXT = "分类";

    private MenuClickListener menuClickListener;
    private final TextView cateTab;
    private CateBean cateBean;
    private boolean cateOpen;
    private final List<String> selectedIds = new ArrayList<String>();

    public QuickFilterMenuBar(Context context) {
        this(context, null);
    }

    public QuickFilterMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        cateTab = newTab(CATE_TEXT);
        cateTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cateOpen = !cateOpen;
                cateTab.setSelected(cateOpen);
                if (menuClickListener != null) {
                    if (cateOpen) {
                        menuClickListener.openCateItemsLayout();
                    } else {
                        menuClickListener.closeCateItemsLayout();
                    }
                }
            }
        });
        addView(cateTab);
    }

    private TextView newTab(String text) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setText(text);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad / 2, pad, pad / 2);
        return tab;
    }

    public void setMenuClickListener(MenuClickListener listener) {
        menuClickListener = listener;
    }

    public void setData(List<QuickFilterIitemBean> items) {
        removeViews(1, getChildCount() - 1);
        for (final QuickFilterIitemBean item : items) {
            final TextView tab = newTab(item.name);
            tab.setTag(item.id);
            tab.setSelected(selectedIds.contains(item.id));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean add = !selectedIds.contains(item.id);
                    if (add) {
                        selectedIds.add(item.id);
                    } else {
                        selectedIds.remove(item.id);
                    }
                    tab.setSelected(add);
                    if (menuClickListener != null) {
                        menuClickListener.itemsClick(item.id, add);
                    }
                }
            });
            addView(tab);
        }
    }

    public void setCateBean(CateBean bean) {
        cateBean = bean;
        cateTab.setText(bean == null ? CATE_TEXT : bean.name);
    }

    public String getCateId() {
        return cateBean == null ? "" : cateBean.id;
    }

    /**
     * Closes the category tab (the choice itself stays).
     */
    public void resetCateState() {
        cateOpen = false;
        cateTab.setSelected(false);
    }

    /**
     * A copy of the ids of the switches that are on.
     */
    public List<String> getFilterIdsList() {
        return new ArrayList<String>(selectedIds);
    }

    /**
     * Shows what the filter menu chose: its category and, of the comma-separated filter ids,
     * those that have a switch here.
     */
    public void syncSelected(CateBean bean, String filterId) {
        setCateBean(bean);
        List<String> chosen = TextUtils.isEmpty(filterId) ? new ArrayList<String>() : Arrays.asList(filterId.split(","));
        selectedIds.clear();
        for (int i = 1; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean on = chosen.contains(tab.getTag());
            tab.setSelected(on);
            if (on) {
                selectedIds.add((String) tab.getTag());
            }
        }
    }
}
