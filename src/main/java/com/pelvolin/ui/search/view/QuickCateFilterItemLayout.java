package com.pelvolin.ui.search.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.search.bean.CateBean;

import java.util.List;

/**
 * The category choice that opens under the quick filter bar: the categories to pick from over a
 * shadow that closes it.
 */
public class QuickCateFilterItemLayout extends RelativeLayout {

    public interface OnCateCheckedChangeListener {
        void onCateChecked(CateBean cateBean);
    }

    private OnCateCheckedChangeListener cateListener;
    private final FlowLayout items;
    private final View shadow;

    public QuickCateFilterItemLayout(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        items = new FlowLayout(context);
        items.setBackgroundColor(0xffffffff);
        column.addView(items);
        shadow = new View(context);
        shadow.setBackgroundColor(0x80000000);
        column.addView(shadow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCateCheckedChangeListener(OnCateCheckedChangeListener listener) {
        cateListener = listener;
    }

    public void setOnShadowClickListener(OnClickListener listener) {
        shadow.setOnClickListener(listener);
    }

    /**
     * The distance from the top of the page to the place the choice opens at.
     */
    public void setTolayoutH(int top) {
        setPadding(0, top, 0, 0);
    }

    public void setData(List<CateBean> list, String checkedId) {
        items.removeAllViews();
        if (list == null) {
            return;
        }
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (final CateBean cate : list) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setText(cate.name);
            item.setSelected(cate.id.equals(checkedId));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cateListener != null) {
                        cateListener.onCateChecked(cate);
                    }
                }
            });
            items.addView(item);
        }
    }
}
