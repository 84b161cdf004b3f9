package com.pelvolin.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.HttpRequest;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the requests rest on: common parameters, the reading of failed replies, the offline
 * cache and the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class NetEngineRulesTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() {
        // the app's start (AppManager) gives NetEngine its common parameters
        NetEngine.init(new JPParams());
    }

    @Test
    public void commonParamsCarryTheLoggedInUser() throws Exception {
        UserPrefs.getInstance(AppEngine.getApplication()).clearUserInfo();
        assertEquals("2003", NetEngine.doRequestWithCommonParams(JPUrl.Member_User_Connect, null).getCode());

        ShopServerRule.login("alice");
        MapBean mine = NetEngine.doRequestWithCommonParams(JPUrl.Member_User_Connect, null);
        assertEquals("1000", mine.getCode());
        assertEquals("alice", mine.popJson().getJSONObject("data").getString("username"));

        Map<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "x y");
        assertEquals("a=x+y&b=2", NetEngine.mapToUrlParams(params, true, true));
    }

    @Test
    public void failedRequestsStillGiveAMapBean() throws Exception {
        Map<String, String> wrong = new HashMap<String, String>();
        wrong.put("username", "alice");
        wrong.put("password", "wrong");
        MapBean refused = NetEngine.doRequestWithCommonParams("member/login", wrong);
        assertEquals(200, refused.getHttpCode());
        assertEquals("3001", refused.getCode());
        assertEquals("用户名或密码错误", refused.getMsg());
        assertFalse(refused.isCodeSuccess());

        MapBean missing = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, "no/such/api", null);
        assertEquals(404, missing.getHttpCode());
        assertNull(missing.getCode());
        assertNull(missing.popJson());

        MapBean noReply = NetEngine.parseCommonParams(new HttpRequest.Response());
        assertEquals(0, noReply.getHttpCode());
        assertNull(noReply.getCode());
    }

    @Test
    public void aFailedRequestGetsTheLastGoodReply() {
        MapBean good = new MapBean();
        good.setHttpCode(200);
        good.setCode("1000");
        good.putString("title", "kept");
        CacheManager.cache("test/cached", good);

        MapBean failed = new MapBean();
        assertEquals("kept", CacheManager.cache("test/cached", failed).getString("title"));
    }

    @Test
    public void logoutForgetsTheUserButKeepsAPendingSex() throws Exception {
        ShopServerRule.login("bob");
        UserPrefs prefs = UserPrefs.getInstance(AppEngine.getApplication());
        prefs.setUserSex("1");
        prefs.clearUserInfo();
        assertFalse(prefs.isLogin());
        assertEquals("", prefs.getUid());
        assertEquals("1", prefs.getUserSex());
    }
}
