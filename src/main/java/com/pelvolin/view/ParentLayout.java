package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * ContentLayout around a list inside a nested scroll layout: while a list is checked, the layout
 * scrolls (for the parent) as far as that list can; with none, as its own content can.
 */
public class ParentLayout extends ContentLayout {

    private AbsListView mCheckListView;

    public ParentLayout(Context context) {
        super(context);
    }

    public ParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckListView(AbsListView listView) {
        mCheckListView = listView;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mCheckListView != null) {
            return mCheckListView.canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }
}
