package com.pelvolin.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.EvaluateMessage;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;
import com.pelvolin.ui.order.evaluate.gui.EvaluateApplyActivity;
import com.pelvolin.ui.order.evaluate.gui.EvaluateDetailActivity;
import com.pelvolin.ui.order.evaluate.gui.EvaluateSuccessActivity;
import com.pelvolin.ui.order.evaluate.manager.EvaluateRefreshManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Evaluating a received order: the form waits for the stars, takes a text and a picture, and once
 * sent the thanks page follows and the evaluation shows back.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        OrderTesting.signIn("alice");
    }

    private static List<RatingBar> ratingBars(android.view.View root, List<RatingBar> into) {
        if (root instanceof RatingBar) {
            into.add((RatingBar) root);
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ratingBars(((android.view.ViewGroup) root).getChildAt(i), into);
            }
        }
        return into;
    }

    private static int images(android.view.View root) {
        if (root instanceof android.widget.ImageView) {
            return 1;
        }
        int count = 0;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                count += images(((android.view.ViewGroup) root).getChildAt(i));
            }
        }
        return count;
    }

    private static EditText firstEditText(android.view.View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                EditText found = firstEditText(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aReceivedOrderIsEvaluatedWithStarsTextAndAPicture() throws Exception {
        // the received order's "去评价" button in the order list opens the form
        final EvaluateApplyActivity form = OrderTesting.tap(OrderTesting.listFromStart(), "JP900102",
                R.id.right_btn, EvaluateApplyActivity.class);
        final android.view.View evaluateView = form.findViewById(R.id.evaluateView);
        // two goods and two express scores
        ShopServerRule.waitFor(() -> ratingBars(evaluateView, new ArrayList<RatingBar>()).size() == 4);
        TextView submit = (TextView) form.findViewById(R.id.submit_star);
        assertFalse(submit.isEnabled());

        for (RatingBar bar : ratingBars(evaluateView, new ArrayList<RatingBar>())) {
            bar.setRating(5);
        }
        assertTrue(submit.isEnabled());
        firstEditText(evaluateView).setText("鞋子很合脚");

        // a picture picked for the first goods is uploaded
        File picture = folder.newFile("shoe.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        List<ImgItemBean> pictures = new ArrayList<>();
        pictures.add(new ImgItemBean(picture.getPath()));
        EvaluateRefreshManager.getInstance().post(new EvaluateMessage(new OrderGoodsEvaluateBean(0, new JSONObject()), pictures),
                "uploadEvaluateImage");
        // the two goods pictures, then the uploaded one
        ShopServerRule.waitFor(() -> images(evaluateView) == 3);

        submit.performClick();
        ShopServerRule.waitFor(form::isFinishing);
        EvaluateSuccessActivity thanks = ShopServerRule.next(form, EvaluateSuccessActivity.class);
        assertEquals("继续逛逛", ((TextView) thanks.findViewById(R.id.evaluate_success_gobtn)).getText().toString());
        JSONObject sent = OrderTesting.order("JP900102").getJSONObject("evaluation");
        JSONObject first = sent.getJSONArray("goods").getJSONObject(0);
        assertEquals("鞋子很合脚", first.optString("content"));
        assertEquals(5, first.optInt("score"));
        assertEquals(1, first.getJSONArray("imgs").length());

        Activity host = OrderTesting.host();
        EvaluateDetailActivity.startEvaluateDetailAct(host, "JP900102");
        final EvaluateDetailActivity shown = ShopServerRule.next(host, EvaluateDetailActivity.class);
        ShopServerRule.waitFor(() -> OrderTesting.findText(shown.findViewById(R.id.content), "鞋子很合脚") != null);
        assertNotNull(OrderTesting.findText(shown.findViewById(R.id.content), "物流服务评价"));
    }

    @Test
    public void anEvaluationWithoutStarsIsRefusedAndAnEvaluatedOrderHasNoForm() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", "JP900102");
        params.put("content", "{\"express\":{},\"goods\":[{\"goods_id\":\"1002\",\"score\":0,\"content\":\"\",\"imgs\":[]},"
                + "{\"goods_id\":\"1003\",\"score\":0,\"content\":\"\",\"imgs\":[]}]}");
        assertEquals("3003", NetEngine.doRequestWithCommonParams("http://api.shop.example/order/evaluate/submit", params).getCode());
        assertFalse(OrderTesting.order("JP900102").has("evaluation"));

        // the sent order (not received) has no form: the page shows the server's answer
        Activity host = OrderTesting.host();
        EvaluateApplyActivity.startStarAct(host, "JP900101");
        final EvaluateApplyActivity form = ShopServerRule.next(host, EvaluateApplyActivity.class);
        ShopServerRule.waitFor(() -> OrderTesting.findText(form.getWindow().getDecorView(), "该订单暂不能评价") != null);
        assertFalse(form.findViewById(R.id.submit_star).isEnabled());
    }
}
