package com.pelvolin.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.gui.NewAddressListActivity;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.personalcenter.gui.JPSettingActivity;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;
import com.pelvolin.view.ContentLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The address book as the settings screen opens it (from the program's start, through the main
 * screen's entry to the personal center and its settings button): empty at first, an address
 * added through the add screen (the first one is the default), then edited from its row; the add
 * screen's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private JSONObject alice;

    @Before
    public void signIn() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.login("alice");
        alice = ShopServerRule.server().userById("10001");
        alice.put("addresses", new JSONArray());
    }

    private static void type(JPMallDeliverAddressActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static JPMallDeliverAddressActivity opened(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(JPMallDeliverAddressActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JPMallDeliverAddressActivity.class, intent).setup().get();
    }

    @Test
    public void anAddressIsAddedFromTheEmptyBookAndEditedFromItsRow() throws Exception {
        JPUserActivity center = AccountTesting.center();
        GoodsTesting.tap(center.findViewById(R.id.jp_user_title_setting));
        JPSettingActivity settings = GoodsTesting.next(center, JPSettingActivity.class);
        GoodsTesting.tap(settings.findViewById(R.id.jp_userinfo_address));
        Intent open = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        assertEquals(NewAddressListActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<NewAddressListActivity> book = Robolectric.buildActivity(NewAddressListActivity.class, open).setup();
        final NewAddressListActivity list = book.get();
        ShopServerRule.waitFor(() -> ((ContentLayout) list.findViewById(R.id.content_layout))
                .getEmptyView().getVisibility() == View.VISIBLE);

        list.findViewById(R.id.address_list_addbtn).performClick();
        final JPMallDeliverAddressActivity add = opened(list);
        CheckBox asDefault = (CheckBox) add.findViewById(R.id.deliver_default);
        assertTrue(asDefault.isChecked());
        assertFalse(asDefault.isEnabled());
        type(add, R.id.deliver_name, "张三");
        type(add, R.id.deliver_mobile, "13800000001");
        type(add, R.id.deliver_province, "浙江");
        type(add, R.id.deliver_city, "杭州");
        type(add, R.id.deliver_addr, "文三路1号");
        add.findViewById(R.id.deliver_save).performClick();
        ShopServerRule.waitFor(add::isFinishing);
        assertEquals("文三路1号", alice.getJSONArray("addresses").getJSONObject(0).getString("addr"));

        book.pause().resume();
        final LinearLayout rows = (LinearLayout) list.findViewById(R.id.address_list_ll);
        ShopServerRule.waitFor(() -> rows.getChildCount() == 1);

        rows.getChildAt(0).findViewById(R.id.address_edit_btn).performClick();
        final JPMallDeliverAddressActivity edit = opened(list);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.deliver_name)).getText().toString());
        type(edit, R.id.deliver_addr, "文三路2号");
        edit.findViewById(R.id.deliver_save).performClick();
        ShopServerRule.waitFor(edit::isFinishing);
        assertEquals(1, alice.getJSONArray("addresses").length());
        assertEquals("文三路2号", alice.getJSONArray("addresses").getJSONObject(0).getString("addr"));
    }

    @Test
    public void theAddScreenAsksForANameAnElevenDigitNumberAndAnAddress() throws Exception {
        JPMallDeliverAddressActivity add = Robolectric.buildActivity(JPMallDeliverAddressActivity.class).setup().get();
        add.findViewById(R.id.deliver_save).performClick();
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        type(add, R.id.deliver_name, "张三");
        type(add, R.id.deliver_mobile, "1380000");
        add.findViewById(R.id.deliver_save).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.deliver_mobile, "13800000001");
        add.findViewById(R.id.deliver_save).performClick();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(0, alice.getJSONArray("addresses").length());
    }
}
