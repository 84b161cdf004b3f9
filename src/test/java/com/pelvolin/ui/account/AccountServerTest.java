package com.pelvolin.ui.account;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.Callback;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.net.LoginNet;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.address.manager.AddressListManager;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.moneybag.bean.BalanceBean;
import com.pelvolin.ui.moneybag.bean.BalanceDetailBean;
import com.pelvolin.ui.moneybag.net.BalanceDetailNet;
import com.pelvolin.ui.moneybag.net.MoneyBagBalanceNet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account part's requests, made through the app's own managers and nets, against the shop's
 * server stand-in: sign-up, addresses, favourites and the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void signIn() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.login("alice");
    }

    interface Start {
        MyAsyncTask<Void, Void, MapBean> start(Callback<MapBean> callback);
    }

    /** Runs one manager request and gives its answer. */
    private static MapBean run(Start start) throws Exception {
        final MapBean[] result = new MapBean[1];
        start.start(new Callback<MapBean>() {
            @Override
            public void call(MapBean bean) {
                result[0] = bean;
            }
        });
        ShopServerRule.waitFor(() -> result[0] != null);
        return result[0];
    }

    private static JSONObject alice() throws Exception {
        return ShopServerRule.server().userById("10001");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signUpWithTheSentCodeAndTheCheckedInviteCode() throws Exception {
        assertEquals("1000", NetEngine.doRequestWithCommonParams("member/invite/check",
                params("invite_code", "864nao")).getCode());
        assertEquals("1000", NetEngine.doRequestWithCommonParams("message/code/send",
                params("mobile", "13900000009", "referer", "5")).getCode());
        String code = ((Map<String, String>) ShopServerRule.server().state.get("account.codes")).get("13900000009");

        assertFalse(LoginNet.registerUserInfo("13900000009", "000000", "secret1").isCodeSuccess());
        MapBean registered = LoginNet.registerUserInfo("13900000009", code, "secret1");
        assertEquals("1000", registered.getCode());
        UserBean user = (UserBean) registered.get("userBean");
        assertEquals("13900000009", user.getMobile());
        assertEquals("864nao", ShopServerRule.server().userById(user.getUid()).optString("invite_code"));
        // the new account logs in with its password; the number can't sign up twice
        assertEquals("1000", LoginNet.getUserLoginInfo("13900000009", "secret1", "", "").getCode());
        assertEquals("2004", LoginNet.registerUserInfo("13900000009", code, "secret1").getCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addressesAreAddedEditedAndDeleted() throws Exception {
        assertEquals("2001", run(cb -> AddressListManager.getAddressList("address/lists", cb)).getCode());

        MapBean added = run(cb -> AddressListManager.updateAddress("", "张三", "13800000001", "", "浙江", "杭州", "西湖区",
                "文三路1号", "", 0, "", "", "", "", 0, "", 0, cb));
        JPDeliverInfo saved = (JPDeliverInfo) added.get("data");
        assertEquals("1", saved.getSelect()); // the first address is the default one

        run(cb -> AddressListManager.updateAddress(saved.getId(), "张三", "13800000001", "", "浙江", "杭州", "西湖区",
                "文三路2号", "", 1, "", "", "", "", 0, "", 0, cb));
        MapBean list = run(cb -> AddressListManager.getAddressList("address/lists", cb));
        List<JPDeliverInfo> addresses = (List<JPDeliverInfo>) list.get("data");
        assertEquals(1, addresses.size());
        assertEquals("文三路2号", addresses.get(0).getAddr());
        assertEquals(20, (int) (Integer) list.get("limitNum"));

        assertEquals("1000", run(cb -> AddressListManager.delAddress(saved.getId(), cb)).getCode());
        assertEquals(0, alice().getJSONArray("addresses").length());
    }

    @Test
    public void favouritesAreAddedCancelledAndRefreshed() throws Exception {
        assertEquals("1000", run(cb -> FavorManager.requestAddFavor("1001", "1", cb)).getCode());
        assertTrue(FavorManager.isFavorite(AppEngine.getApplication(), "1001", "1"));
        assertEquals(1, alice().getJSONArray("favor_goods").length());

        run(cb -> FavorManager.requestAddFavorBrand("201_1", "0", "0", cb));
        assertTrue(FavorManager.isBrandFavorite(AppEngine.getApplication(), "201_1"));

        assertEquals("1000", run(cb -> FavorManager.requestCancelFavor("1001", "1", cb)).getCode());
        assertFalse(FavorManager.isFavorite(AppEngine.getApplication(), "1001", "1"));

        // the ids on the device follow what the server holds
        alice().getJSONArray("favor_goods").put(new JSONObject().put("goods_id", "1002").put("goods_type", "1"));
        run(cb -> FavorManager.refreshAllFavorIds(cb));
        assertTrue(FavorManager.isFavorite(AppEngine.getApplication(), "1002", "1"));
        assertTrue(FavorManager.isBrandFavorite(AppEngine.getApplication(), "201_1"));
    }

    @Test
    public void walletShowsTheBalanceAndItsDetailsPageByPage() throws Exception {
        alice().put("balance", 100);
        BalanceBean balance = MoneyBagBalanceNet.getMoneyBagBalanceNet("").toBlocking().first().getOfType("data");
        assertEquals("100.00", balance.getBalance());

        alice().remove("trades");
        assertEquals("2002", BalanceDetailNet.getBalanceDetailNet("", 1).toBlocking().first().getCode());
        org.json.JSONArray trades = new org.json.JSONArray();
        for (int i = 0; i < 12; i++) {
            trades.put(new JSONObject().put("trade_no", "T" + i).put("amount", i + ".00").put("trade_msg", "退款"));
        }
        alice().put("trades", trades);
        BalanceDetailBean first = BalanceDetailNet.getBalanceDetailNet("", 1).toBlocking().first().getOfType("data");
        assertEquals(10, first.getList().size());
        BalanceDetailBean second = BalanceDetailNet.getBalanceDetailNet("", 2).toBlocking().first().getOfType("data");
        assertEquals("T11", second.getList().get(1).getTrade_no());
    }

    @Test
    public void requestsOfASignedOutUserAreRefused() throws Exception {
        NetEngine.init(new JPParams());
        com.pelvolin.util.UserPrefs.getInstance(AppEngine.getApplication()).clearUserInfo();
        assertEquals("2003", run(cb -> AddressListManager.getAddressList("address/lists", cb)).getCode());
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new java.util.HashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }
}
