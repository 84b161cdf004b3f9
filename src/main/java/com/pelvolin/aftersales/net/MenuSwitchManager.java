/*
 * Watches the response headers of every request posted on the "event_after_request" event-bus tag.
 * When the server announces a menu version different from the cached one, it either posts a
 * configuration-refresh event or broadcasts a dialog with base64-decoded text. init must be called
 * to register the singleton before any headers are seen. A cooldown deadline in nextUpate,
 * compared against SystemClock.elapsedRealtime, blocks further triggers until the server-given
 * delay has passed.
 */
package com.pelvolin.aftersales.net;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvolin.aftersales.manager.ConfigureEventBusManager;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.util.JPLog;
import com.pelvolin.manager.core.PreferencesManager;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MenuSwitchManager {
    public static final String TAG = "MenuSwitchManager";

    public static final String X_MENU_VERSION = "x-menu-version";

    // 菜单, base64编码
    public static final String X_MENU_BOX = "x-menu-box";
    // base64编码
    public static final String X_MENU_CONTENT = "x-menu-content";
    // 生效时间
    public static final String X_MENU_TIME = "x-menu-time";
    // 1:拉起配置请求，2：弹框提示
    public static final String X_MENU_BOXTYPE = "x-menu-boxtype";

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static MenuSwitchManager instance = new MenuSwitchManager();
    public static MenuSwitchManager getInstance() {
        return instance;
    }

    /**
     * Elapsed-realtime deadline before which no switch is acted on. It starts at 0, so the first
     * qualifying response passes.
     */
    private long nextUpate;
    private MenuSwitchManager() {
    }

    public void init() {
        EventBus.getDefault().register(this);
    }

    @Subscriber(mode = ThreadMode.POST, tag = "event_after_request")
    public void afterRequest(NetEngine.NetBean bean) {
        Map<String, List<String>> headers = bean.response.headers;

        if (headers != null) {
            String x_menu_version = "";
            String x_menu_box = "";
            String x_menu_content = "";
            long x_menu_time = 0;
            int x_menu_boxtype = 0;
            try {
                for (String key : headers.keySet()) {
                    // Only the first value of each header is read, and header names are matched
                    // ignoring case.
                    String value = headers.get(key).get(0);

                    if (X_MENU_VERSION.equalsIgnoreCase(key)) {
                        x_menu_version = value;

                    } else if (X_MENU_BOX.equalsIgnoreCase(key)) {
                        x_menu_box = value;

                    } else if (X_MENU_CONTENT.equalsIgnoreCase(key)) {
                        x_menu_content = value;

                    } else if (X_MENU_TIME.equalsIgnoreCase(key)) {
                        // A non-numeric time or box type throws, and the catch ends the loop.
                        // Headers not yet visited then keep their defaults.
                        x_menu_time = Long.parseLong(value);

                    } else if (X_MENU_BOXTYPE.equalsIgnoreCase(key)) {
                        x_menu_boxtype = Integer.parseInt(value);
                    }
                }
            } catch (Exception e) {
            }

            boolean canSwitch = (SystemClock.elapsedRealtime() - nextUpate) > 0;

            JPLog.i("", "menu_version# canSwitch="+canSwitch+", x_menu_version="+x_menu_version
                    +", x_menu_time="+x_menu_time+", x_menu_boxtype="+x_menu_boxtype);

            if (canSwitch && x_menu_boxtype != 0 && !TextUtils.isEmpty(x_menu_version)) {
                // Passing false compares without saving, so the cached version stays the same and
                // the same header can trigger again once the cooldown ends.
                if (checkVersionForLocal(x_menu_version, false)) {
                    if (x_menu_boxtype == 1) {
                        // x_menu_time is added as milliseconds: with elapsedRealtime at 100000 and
                        // a time of 60000, responses before 160000 are ignored.
                        nextUpate = SystemClock.elapsedRealtime() + x_menu_time;

                        ConfigureEventBusManager.getInstance().post("大促菜单隐式切换, 拉起配置请求");

                    }else if (x_menu_boxtype == 2) {
                        // 弹框提示

                        if (!TextUtils.isEmpty(x_menu_box)) {
                            // For type 2 the cooldown is set only when box text is present;
                            // without it nothing happens and no cooldown starts.
                            nextUpate = SystemClock.elapsedRealtime() + x_menu_time;

                            x_menu_box = base64ToStr(x_menu_box);
                            x_menu_content = base64ToStr(x_menu_content);

                            JPLog.i(TAG, "menu_version:" + X_MENU_VERSION + "=" + x_menu_version + ", "
                                    + X_MENU_BOX + "=" + x_menu_box + ", " + X_MENU_CONTENT + "=" + x_menu_content);

                            Intent intent = new Intent("android.intent.action.refresh_main_dialog");
                            intent.putExtra(X_MENU_BOX, x_menu_box);
                            intent.putExtra(X_MENU_CONTENT, x_menu_content);
                            AppEngine.getApplication().sendBroadcast(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查当前新版菜单版本是否跟缓存中不同; check为true时把新版本写入缓存
     */
    public boolean checkVersionForLocal(String xMenuVersion, boolean check){
        // A fixed default is used when no version has been stored yet.
        String cache_version = PreferencesManager.getString("menu_version", "40020151012");

        JPLog.i(TAG, "menu_version=" + xMenuVersion + ", cache_version=" + cache_version);

        boolean result = false;
        if (!TextUtils.isEmpty(xMenuVersion) && !xMenuVersion.equals(cache_version)) {
            if (check) {
                PreferencesManager.putString("menu_version", xMenuVersion);
            }
            result = true;
        }

        return result;
    }

    /**
     * null becomes "". Text that fails to decode is returned unchanged, and decoded bytes are read
     * with the platform default charset.
     */
    private String base64ToStr(String str) {
        if (str == null) {
            str = "";

        }else {
            try {
                byte[] result = Base64.decode(str, Base64.NO_WRAP);
                str = new String(result);
            } catch (Exception ignored) { }
        }

        return str;
    }
}
