package com.pelvolin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.PushApi;

/**
 * The rules a push message passes before it is shown: repeats, expiry, the show time, the push
 * switch and its content; and the server's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private Application app;
    private long now;

    @Before
    public void setUp() {
        app = (Application) AppEngine.getApplication();
        PushPrefs prefs = PushPrefs.getInstance(app);
        prefs.setIsPushed(true);
        prefs.setPushSwitch(1);
        prefs.setIsPushRegistered(false);
        prefs.setPushMessageKey("[]");
        now = Utils.getInstance().getSystemCurrTimeTypeLong(app);
    }

    private int shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private void arrive(JSONObject message) throws Exception {
        NotificationManage.messageArrived(app, new JSONArray().put(message).toString());
        // notifications posted in one millisecond share an id: keep them apart
        Thread.sleep(2);
    }

    private static JSONObject message(String id, String title) throws Exception {
        return new JSONObject().put("push_id", id).put("title", title).put("content", "内容").put("cssType", 1);
    }

    @Test
    public void repeatsAreShownOnce() throws Exception {
        arrive(message("1", "第一条"));
        arrive(message("1", "第一条"));
        assertEquals(1, shown());
        // the same title and content under another id within five minutes
        arrive(message("2", "第一条"));
        assertEquals(1, shown());
        // an id last seen more than nine hours ago is shown again
        PushPrefs.getInstance(app).setPushMessageKey(new JSONArray().put(new JSONObject().put("pushid", "3")
                .put("pushinfo", "旧_内容").put("pushtime", now - 10 * 3600 * 1000L)).toString());
        arrive(message("3", "旧"));
        assertEquals(2, shown());
    }

    @Test
    public void expiredMessagesAreDroppedAndLaterOnesWaitForTheirTime() throws Exception {
        arrive(message("4", "过期").put("expiredTime", now - 1000));
        assertEquals(0, shown());

        arrive(message("5", "稍后").put("showTime", now + 60000));
        assertEquals(0, shown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, shown());
    }

    @Test
    public void nothingIsShownWithPushOffAnotherPushOrNoContent() throws Exception {
        PushPrefs.getInstance(app).setIsPushed(false);
        arrive(message("6", "关闭"));
        PushPrefs.getInstance(app).setIsPushed(true);
        PushPrefs.getInstance(app).setPushSwitch(0);
        arrive(message("7", "小米"));
        PushPrefs.getInstance(app).setPushSwitch(1);
        arrive(message("8", ""));
        NotificationManage.messageArrived(app, "{not json");
        NotificationManage.messageArrived(app, "[]");
        assertEquals(0, shown());
    }

    @Test
    public void theServerRefusesAnUnknownDevice() throws Exception {
        PushApi push = (PushApi) ShopServerRule.server().state.get("push");
        String token = Utils.getInstance().getDeviceToken(app);
        push.send(token, message("9", "未注册"));

        app.sendBroadcast(new Intent(NotificationManage.ACTION_ON_ALARM).setClass(app, JPPushReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        ShopServerRule.waitFor(() -> MyAsyncTask.isFinish(HttpPushClientRequest.getInstance().task));
        assertEquals(0, shown());

        // no device token (the phone's state withheld): the registration is refused and the app stays unregistered
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        NotificationManage.register(app, true);
        Thread.sleep(1000);
        assertFalse(PushPrefs.getInstance(app).isPushRegistered());
    }
}
