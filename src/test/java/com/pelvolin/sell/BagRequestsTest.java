package com.pelvolin.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPGoodsSkuIncrease;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagListNet;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagNet;
import com.pelvolin.ui.shoppingcart.net.CheckGoodsNet;
import com.pelvolin.ui.shoppingcart.net.DeleteFromShoppingBagNet;
import com.pelvolin.ui.shoppingcart.net.ModifyCountNet;
import com.pelvolin.ui.shoppingcart.net.ShoppingBagListNet;
import com.pelvolin.util.UserPrefs;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bag's requests as the bag's screens make them, answered from the server's bag: adding and
 * listing with the activity and coupon totals, a count past the stock, deleting into the recently
 * removed goods, the check before an order, and a user who is not logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class BagRequestsTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.server().state.remove("bag/10001");
        ShopServerRule.login("alice");
    }

    private static JPShoppingBag list(String couponCode) {
        MapBean bag = ShoppingBagListNet.getShoppingBagListNet("", "", "", couponCode, "0").toBlocking().first();
        assertEquals("1000", bag.getCode());
        return (JPShoppingBag) bag.get("data");
    }

    @Test
    public void addedGoodsAreListedWithTheirTotals() {
        MapBean added = AddToShoppingBagNet.getAddToShoppingBagNet("1001", "100101", 2).toBlocking().first();
        assertEquals("1000", added.getCode());
        assertEquals(2, ((JPGoodsSkuIncrease) added.get("data")).getCart_sku());
        assertEquals("1000", AddToShoppingBagListNet.getAddListToShoppingBagNet("[{\"goods_id\":\"1003\",\"sku_id\":\"100301\",\"num\":1}]")
                .toBlocking().first().getCode());
        // a SKU of another goods is refused
        assertEquals("2001", AddToShoppingBagNet.getAddToShoppingBagNet("1003", "100101", 1).toBlocking().first().getCode());

        JPShoppingBag bag = list("");
        assertEquals(3, bag.getCart_sku());
        assertEquals(301, bag.getActivity_goods().get(0).getActivity_id());
        assertEquals("1001", bag.getActivity_goods().get(0).getCart_goods().get(0).getGoods_id());
        assertEquals("89.70", bag.getTotal_goods_price());
        assertEquals("10.00", bag.getTotal_act_reduce_money());
        assertEquals("79.70", bag.getTotal_real_price());
        assertEquals("1张可用", bag.getCoupon().getCount_desc());

        JPShoppingBag withCoupon = list("10001-0");
        assertEquals("74.70", withCoupon.getTotal_real_price());
        assertEquals("15.00", withCoupon.getTotal_reduce_money());
    }

    @Test
    public void aCountPastTheStockIsRefusedAndTheBagKeepsItsCount() {
        AddToShoppingBagNet.getAddToShoppingBagNet("1002", "100203", 1).toBlocking().first();
        MapBean tooMany = ModifyCountNet.getModifyCountNet("1002", "100203", 16).toBlocking().first();
        assertEquals("2004", tooMany.getCode());
        assertEquals(1, list("").getActivity_goods().get(0).getCart_goods().get(0).getNum());

        assertEquals("1000", ModifyCountNet.getModifyCountNet("1002", "100203", 15).toBlocking().first().getCode());
        JPShoppingBagGoods line = list("").getActivity_goods().get(0).getCart_goods().get(0);
        assertEquals(15, line.getNum());
        assertEquals(0, line.getIs_able_add());
    }

    @Test
    public void deletedGoodsMoveToTheRecentlyRemovedOnes() {
        AddToShoppingBagNet.getAddToShoppingBagNet("1003", "100301", 1).toBlocking().first();
        String goods = "[{\"goods_id\":\"1003\",\"sku_id\":\"100301\",\"num\":1}]";
        MapBean deleted = DeleteFromShoppingBagNet.deleteNet(goods, "0").toBlocking().first();
        assertEquals(0, ((JPGoodsSkuIncrease) deleted.get("data")).getCart_sku());
        JPShoppingBag bag = list("");
        assertEquals(0, bag.getCart_sku());
        assertEquals("1003", bag.getHistoryGoodsbean().get(0).getGoods_id());

        DeleteFromShoppingBagNet.deleteNet(goods, "2").toBlocking().first();
        assertTrue(list("").getHistoryGoodsbean().isEmpty());
    }

    @Test
    public void theCheckBeforeAnOrderNamesGoodsThatCannotBeBought() throws Exception {
        AddToShoppingBagNet.getAddToShoppingBagNet("1002", "100203", 2).toBlocking().first();
        MapBean fine = CheckGoodsNet.checkGoodsNet("", "", "1").toBlocking().first();
        assertEquals(0, fine.get("msg_code"));

        JSONObject sku = ShopServerRule.server().catalogue.getJSONObject("goods_detail").getJSONObject("1002").getJSONArray("skus").getJSONObject(2);
        sku.put("stock", 1);
        try {
            MapBean check = CheckGoodsNet.checkGoodsNet("", "", "1").toBlocking().first();
            assertEquals(2, check.get("msg_code"));
            assertEquals("1002", ((List<JPShoppingBagGoods>) check.get("data")).get(0).getGoods_id());
        } finally {
            sku.put("stock", 15);
        }
    }

    @Test
    public void aUserWhoIsNotLoggedInHasNoBag() {
        UserPrefs.getInstance(AppEngine.getApplication()).clearUserInfo();
        assertEquals("2002", ShoppingBagListNet.getShoppingBagListNet("", "", "", "", "0").toBlocking().first().getCode());
    }
}
