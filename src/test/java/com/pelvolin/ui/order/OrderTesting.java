package com.pelvolin.ui.order;


import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.gui.OrderListActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;

import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the order tests share: a fresh set of orders on the server for a signed-in user, opening
 * the screen a host screen starts, and finding shown texts.
 */
final class OrderTesting {

    private OrderTesting() {
    }

    /**
     * Signs the user in; the server's orders start again from the catalogue.
     */
    static void signIn(String username) throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.server().state.remove("orders");
        ShopServerRule.server().state.remove("orders/seeded");
        ShopServerRule.login(username);
    }

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The order list as a new user reaches it: the launcher's guide, the main screen, the personal
     * center's orders row; once its rows are shown.
     */
    static OrderListActivity listFromStart() throws Exception {
        Activity main = GoodsTesting.main();
        Thread.sleep(800); // the app drops a tap that follows another within 500-800 ms
        main.findViewById(R.id.entry_person_ly).performClick();
        final JPUserActivity center = ShopServerRule.next(main, JPUserActivity.class);
        ShopServerRule.waitFor(() -> center.findViewById(R.id.orders_layout).getVisibility() == View.VISIBLE);
        Thread.sleep(800);
        center.findViewById(R.id.orders_layout).performClick();
        final OrderListActivity list = ShopServerRule.next(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.mListView);
        ShopServerRule.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount()
                > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        return list;
    }

    /**
     * Taps the view of that id (the row itself, or one of its buttons) in the list's row of that
     * order, and opens the screen the list then starts.
     */
    static <T extends Activity> T tap(OrderListActivity list, String orderNo, int viewId, Class<T> type) throws Exception {
        ListView rows = (ListView) list.findViewById(R.id.mListView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof NewOrderItemBean && orderNo.equals(((NewOrderItemBean) item).getInfo().getOrder_no())) {
                Thread.sleep(800);
                rows.getAdapter().getView(i, null, rows).findViewById(viewId).performClick();
            }
        }
        return ShopServerRule.next(list, type);
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> orders() throws Exception {
        return (List<JSONObject>) ShopServerRule.server().state.get("orders");
    }

    /**
     * The server's order of that number.
     */
    static JSONObject order(String orderNo) throws Exception {
        for (JSONObject order : orders()) {
            if (orderNo.equals(order.optString("order_no"))) {
                return order;
            }
        }
        return null;
    }

    /**
     * The views of a list's rows (its headers included), as its adapter makes them.
     */
    static ViewGroup rows(ListView list) {
        LinearLayout rows = new LinearLayout(list.getContext());
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.addView(findAll(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** A copy holding the visible texts of a view, so the list keeps its own views. */
    private static View findAll(View view) {
        LinearLayout copy = new LinearLayout(view.getContext());
        collect(view, copy);
        return copy;
    }

    private static void collect(View view, LinearLayout into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = new TextView(view.getContext());
            text.setText(((TextView) view).getText());
            into.addView(text);
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * The first visible text view under root whose text is the given one, or null.
     */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
