package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The content layout of a home tab; it is told which list it shows while that list has content
 * (null when the tab has none).
 */
public class ParentLayout extends ContentLayout {

    private ListView mCheckListView;

    public ParentLayout(Context context) {
        super(context);
    }

    public ParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list with content, or null when the tab has none to show.
     */
    public void setCheckListView(ListView listView) {
        mCheckListView = listView;
    }
}
