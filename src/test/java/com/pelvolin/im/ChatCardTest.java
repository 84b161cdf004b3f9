package com.pelvolin.im;

import static com.pelvolin.im.ChatTesting.openChat;
import static com.pelvolin.im.ChatTesting.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvolin.im.ui.browsrecord.view.BrowsRecordItemView;
import com.pelvolin.im.ui.chat.gui.IMActivity;
import com.pelvolin.testing.ShopServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A goods card sent from the browse records: the row's send button posts the goods to the chat,
 * the chat sends it, and the robot answers with the goods' price and stock from the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCardTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @After
    public void tearDown() {
        ChatTesting.closeChats();
    }

    @Test
    public void theRobotAnswersAGoodsCardFromTheCatalogue() throws Exception {
        final IMActivity chat = openChat("bob");
        IMGoodsBean goods = new IMGoodsBean();
        goods.setGoods_id("1002");
        goods.setTitleStr("帆布鞋");
        goods.setCpriceStr("¥69.00");
        goods.setOpriceStr("¥159.00");
        goods.setPic_url("http://img.shop.example/g/1002.jpg");
        goods.setGoods_url("qimi://pelvolin?type=22&content=1002");
        BrowsRecordItemView record = new BrowsRecordItemView(chat);
        record.setData(goods);
        record.findViewById(R.id.brows_record_send).performClick();
        Intent back = shadowOf(chat).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), back.getComponent().getClassName());

        // the stock is the server's at this moment (other tests may have sold some)
        int stock = 0;
        org.json.JSONArray catalogue = ShopServerRule.server().catalogue.getJSONArray("goods");
        for (int i = 0; i < catalogue.length(); i++) {
            if ("1002".equals(catalogue.getJSONObject(i).optString("goods_id"))) {
                stock = catalogue.getJSONObject(i).optInt("stock");
            }
        }
        final String answer = "帆布鞋：现价69.00元，库存" + stock + "件";
        ShopServerRule.waitFor(() -> shows(chat, answer));
        String sent = "";
        for (org.json.JSONObject kept : ChatTesting.chatServer().conversation("10002").messages) {
            if ("browse".equals(kept.optString("msgType"))) {
                sent = kept.optString("msgContent");
            }
        }
        assertEquals("69.00", new org.json.JSONObject(sent).optString("price"));
    }
}
