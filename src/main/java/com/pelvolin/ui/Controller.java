package com.pelvolin.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The app's navigation: opens a screen by its class name (with string extras given as key, value,
 * key, value...), by an app link ("qimi://pelvolin?type=N&content=..." where the type names the
 * screen and the content, a JSON object or a plain value, becomes its extras) or by a web address
 * (the web view screen). A screen that needs a signed-in user opens the sign-in screen first,
 * which continues to it (extra "target_intent"). Several names of the older screens lead to the
 * same calls (a, b, c, e, f...).
 */
public class Controller {

    public static final String TARGET_INTENT = "target_intent";

    public static final String URI_TYPE = "type";
    public static final String URI_CONTENT = "content";

    public static final String SCHEME = "qimi";
    public static final String HOST = "pelvolin";

    public static final String JPMainActivity = "com.pelvolin.ui.goodslist.gui.main.JPMainActivity";
    public static final String JPUserLoginActivity = "com.pelvolin.ui.login.gui.JPUserLoginActivity";
    public static final String JPWebViewActivity = "com.pelvolin.ui.webview.gui.JPWebViewActivity";
    static final String JPFavorListActivity = "com.pelvolin.ui.JPFavorListActivity";
    static final String JPUserScoreActivity = "com.pelvolin.ui.JPUserScoreActivity";
    static final String OrderListActivity = "com.pelvolin.ui.order.gui.OrderListActivity";
    static final String OrderDetailActivity = "com.pelvolin.ui.order.gui.OrderDetailActivity";
    static final String JPCouponActivity = "com.pelvolin.sell.coupon.gui.JPCouponActivity";
    static final String ShoppingBagActivity = "com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity";
    static final String AfterSalesActivity = "com.pelvolin.sell.order.gui.aftersales.AfterSalesActivity";
    static final String JPTaskListActivity = "com.pelvolin.ui.JPTaskListActivity";
    static final String JPBrandListActivity = "com.pelvolin.ui.JPBrandListActivity";

    private static final HashMap<String, String> type2Class = new HashMap<>();

    static {
        type2Class.put("1", JPWebViewActivity);
        type2Class.put("3", "com.pelvolin.ui.JPBlankActivity");
        type2Class.put("4", JPFavorListActivity);
        type2Class.put("15", "com.pelvolin.ui.JPSignActivity");
        type2Class.put("16", "com.pelvolin.ui.personalcenter.gui.JPUserActivity");
        type2Class.put("17", "com.pelvolin.score.ui.JPIntegralMallActivity");
        type2Class.put("18", JPUserScoreActivity);
        type2Class.put("19", "com.pelvolin.ui.JPSortListActivity");
        type2Class.put("20", OrderListActivity);
        type2Class.put("21", JPCouponActivity);
        type2Class.put("22", "com.pelvolin.sell.JPTemaiDetailActivity");
        type2Class.put("23", JPBrandListActivity);
        type2Class.put("24", OrderDetailActivity);
        type2Class.put("25", ShoppingBagActivity);
        type2Class.put("26", JPMainActivity);
        type2Class.put("32", "com.pelvolin.ui.JPBlankActivity");
        type2Class.put("33", JPMainActivity);
        type2Class.put("34", "com.pelvolin.ui.JPSortListActivity");
        type2Class.put("35", JPWebViewActivity);
        type2Class.put("37", "com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity");
        type2Class.put("39", "com.pelvolin.ui.categorys.JPCategorysActivity");
        type2Class.put("40", "com.pelvolin.sell.JPDeliveryActivity");
        type2Class.put("42", "com.pelvolin.ui.JPBrowsRecordListActivity");
        type2Class.put("43", "com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity");
        type2Class.put("44", "com.pelvolin.call.ui.VoipActivity");
        type2Class.put("45", "com.pelvolin.ui.JPDialogActivity");
        type2Class.put("46", AfterSalesActivity);
        type2Class.put("47", "com.pelvolin.ui.personalcenter.gui.JPModifyUserNameActivity");
        type2Class.put("48", "com.pelvolin.ui.JPDialogActivity");
    }

    /** Screens that need a signed-in user. */
    private static final List<String> activityOnLogin = new ArrayList<>();

    static {
        activityOnLogin.add(JPFavorListActivity);
        activityOnLogin.add(JPUserScoreActivity);
        activityOnLogin.add(OrderListActivity);
        activityOnLogin.add(JPCouponActivity);
        activityOnLogin.add(OrderDetailActivity);
        activityOnLogin.add(ShoppingBagActivity);
        activityOnLogin.add(AfterSalesActivity);
        activityOnLogin.add(JPTaskListActivity);
    }

    private static Context context() {
        return AppEngine.getApplication();
    }

    /** The screen class of an app-link type, null for an unknown type. */
    public static String getClass(String type) {
        return type2Class.get(type);
    }

    // Intents.

    public static Intent createIntent(String className) {
        Intent intent = new Intent();
        intent.setClassName(context(), className);
        return intent;
    }

    /** args are extras as key, value pairs; an odd count adds none. */
    public static Intent createIntent(String className, String... args) {
        Intent intent = createIntent(className);
        if (args != null && args.length % 2 == 0) {
            for (int i = 0; i < args.length; i += 2) {
                intent.putExtra(args[i], args[i + 1]);
            }
        }
        return intent;
    }

    /**
     * The intent of an app link: the screen of its type (the main screen for an unknown type or a
     * link that is no app link), with the content's fields as extras, or the content itself as
     * "content" when it is no JSON object. Goes to sign-in first when the screen needs it.
     */
    public static Intent createIntentForUri(String uriStr) {
        Intent intent = new Intent();
        Uri uri = Uri.parse(uriStr == null ? "" : uriStr);
        if (SCHEME.equalsIgnoreCase(uri.getScheme()) && HOST.equalsIgnoreCase(uri.getHost())) {
            String type = uri.getQueryParameter(URI_TYPE);
            intent.putExtra(URI_TYPE, type);
            String className = getClass(type);
            intent.setClassName(context(), TextUtils.isEmpty(className) ? JPMainActivity : className);
            String content = null;
            int i = uriStr.indexOf(URI_CONTENT + "=");
            if (i > -1) {
                content = uriStr.substring(i + URI_CONTENT.length() + 1);
                try {
                    content = URLDecoder.decode(content, "UTF-8");
                } catch (Exception e) {
                    JPLog.e("Controller", "createIntentForUri# decode " + content, e);
                }
            }
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject json = new JSONObject(content);
                    Iterator<?> it = json.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        intent.putExtra(key, json.optString(key));
                    }
                } catch (Exception e) {
                    intent.putExtra(URI_CONTENT, uri.getQueryParameter(URI_CONTENT));
                }
            }
        } else {
            intent.setClassName(context(), JPMainActivity);
        }
        return getStartIntent(intent);
    }

    /** The sign-in screen carrying the target when the target needs a signed-in user, else the target. */
    public static Intent getStartIntent(Intent targetIntent) {
        if (targetIntent.getComponent() != null
                && activityOnLogin.contains(targetIntent.getComponent().getClassName())
                && !UserPrefs.getInstance(context()).isLogin()) {
            Intent intent = createIntent(JPUserLoginActivity);
            intent.putExtra(TARGET_INTENT, targetIntent);
            return intent;
        }
        return targetIntent;
    }

    /** An app link, a web address (the web view screen) or a class name. */
    private static Intent intentFor(String target) {
        String value = target == null ? "" : target.trim();
        if (value.startsWith("http://") || value.startsWith("https://")) {
            return createIntent(JPWebViewActivity, URI_CONTENT, value);
        }
        if (value.contains("://")) {
            return createIntentForUri(value);
        }
        return createIntent(value);
    }

    // Starting.

    public static void startActivity(Intent targetIntent) {
        if (targetIntent == null) {
            return;
        }
        Intent intent = getStartIntent(targetIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context().startActivity(intent);
        } catch (Exception e) {
            JPLog.e("Controller", "startActivity# " + intent, e);
        }
    }

    public static void startActivity(String className) {
        startActivity(createIntent(className));
    }

    public static void startActivity(String className, String... args) {
        startActivity(createIntent(className, args));
    }

    public static void startActivityForUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        startActivity(createIntentForUri(uri));
    }

    public static void startActivityByName(String className) {
        startActivity(className);
    }

    public static void startActivityByClassName(String className) {
        startActivity(className);
    }

    public static void startActivityWithExtra(String className, String key, String value) {
        startActivity(createIntent(className, key, value));
    }

    /** An app link or a web address, whichever it is; nothing for an empty one. */
    public static void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            startActivity(intentFor(url));
        }
    }

    public static void openLink(String link) {
        openUrl(link);
    }

    public static void openScheme(String link) {
        openUrl(link);
    }

    public static void jumpByUrl(String url) {
        openUrl(url);
    }

    public static void startActivityByUrl(String url) {
        openUrl(url);
    }

    public static Intent getIntentByUrl(String url) {
        return intentFor(url);
    }

    public static Intent getIntentByName(String className) {
        return createIntent(className);
    }

    public static Intent parseUrl(String url) {
        return intentFor(url);
    }

    /** The link as the other calls take it (trimmed, "" for none). */
    public static String parseLink(String link) {
        return link == null ? "" : link.trim();
    }

    public static Intent buildIntent(String link) {
        return intentFor(link);
    }

    public static void start(Intent intent) {
        startActivity(intent);
    }

    /**
     * A goods block of the favourites list: its link when it has one, else its brand's goods
     * list (content the brand id, tid the block's type id).
     */
    public static void goUrl(Context context, String brandId, String tid, String url, String from, String extra, View view) {
        if (!TextUtils.isEmpty(url)) {
            openUrl(url);
        } else {
            startActivity(createIntent(JPBrandListActivity, URI_CONTENT, brandId, "tid", tid));
        }
    }
}
