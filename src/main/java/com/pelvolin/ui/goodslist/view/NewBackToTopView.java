package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

/**
 * A back-to-top button for a list (a ListView or a RecyclerView): shown once the list has scrolled past its first rows, a tap
 * takes the list back to the top.
 */
public class NewBackToTopView extends ImageView implements View.OnClickListener {

    private static final int SHOW_POSITION = 5;

    private ListView mListView;
    private RecyclerView mRecyclerView;

    public NewBackToTopView(Context context) {
        this(context, null);
    }

    public NewBackToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void bindListView(ListView listView) {
        mListView = listView;
    }

    public void bindListView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void updatePosition(int firstVisibleItem, List<?> data) {
        updateState(firstVisibleItem, data);
    }

    public void updateState(int firstVisibleItem, List<?> data) {
        boolean show = data != null && !data.isEmpty() && firstVisibleItem >= SHOW_POSITION;
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (mListView != null) {
            mListView.setSelection(0);
        }
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
        setVisibility(GONE);
    }
}
