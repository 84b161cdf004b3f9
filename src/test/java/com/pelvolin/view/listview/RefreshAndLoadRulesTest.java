package com.pelvolin.view.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The list rules the list screens rest on: a pull at the top of the content refreshes once the
 * header is out (and not before), and the load-more list asks for the next page once at its end,
 * again only after the page came (onPage) with new rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshAndLoadRulesTest {

    private Activity activity;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PullToRefreshLayout pullLayout() {
        PullToRefreshLayout layout = new PullToRefreshLayout(activity);
        ListView list = new ListView(activity);
        layout.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.onFinishInflate();
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        activity.setContentView(layout, new ViewGroup.LayoutParams(480, 800));
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        return layout;
    }

    private void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullPastTheHeaderRefreshesOnceAndAShortPullDoesNot() {
        PullToRefreshLayout layout = pullLayout();

        drag(layout, 20, 60);
        assertEquals(0, refreshes);

        drag(layout, 20, 780);
        assertEquals(1, refreshes);

        // while it refreshes, another pull does not start a second refresh
        drag(layout, 20, 780);
        assertEquals(1, refreshes);

        layout.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        drag(layout, 20, 780);
        assertEquals(2, refreshes);
    }

    @Test
    public void aShortPullUpAtTheEndOfAFullListShowsTheSwitchPrompt() {
        PullListLayout layout = new PullListLayout(activity);
        final SwitchLoadListView list = new SwitchLoadListView(activity);
        layout.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.onFinishInflate();
        list.setPullListLayout(layout);
        layout.setOnLoadStateListener(new PullListLayout.OnLoadStateListener() {
            @Override
            public void onLoadStateChange(int flag) {
                list.updateSwitchState(flag);
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"goods 0"}));
        list.setSupportSwitch(true);
        list.setNextTabName("9.9包邮");
        list.isEnd();
        activity.setContentView(layout, new ViewGroup.LayoutParams(480, 800));
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);

        drag(layout, 700, 660);
        TextView tips = (TextView) list.footerView.findViewById(R.id.bottom_tipsTextView);
        assertEquals("上拉切换到9.9包邮", tips.getText().toString());
    }

    @Test
    public void loadMoreAsksOnceAtTheEndAndAgainAfterThePageCame() {
        LoadListView list = new LoadListView(activity);
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add("goods " + i);
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnLoadListener(new LoadListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loads++;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));

        int total = list.getCount();
        // at the top of the list nothing is asked
        list.onScroll(list, 0, 10, total);
        assertEquals(0, loads);

        // the end comes into view: the next page is asked for, once
        list.onScroll(list, total - 10, 10, total);
        list.onScroll(list, total - 10, 10, total);
        assertEquals(1, loads);

        // the page came with new rows: the next end asks again
        for (int i = 30; i < 60; i++) {
            rows.add("goods " + i);
        }
        adapter.notifyDataSetChanged();
        list.onPage(2);
        total = list.getCount();
        list.onScroll(list, total - 10, 10, total);
        assertEquals(2, loads);

        // no more pages: the end asks nothing
        list.onPage(3);
        list.isEnd();
        list.onScroll(list, total - 10, 10, total + 1);
        assertEquals(2, loads);
    }
}
