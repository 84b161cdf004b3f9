/*
 * Builds Intents for activities named by class-name strings and starts them from the application
 * Context. A static table maps the "type" query value of a deep-link URI to a class name. Unknown
 * types fall back to JPMainActivity, and so do URIs whose scheme or host don't match. Each start
 * path ends in getStartIntent. When no user is logged in and the target is on the login-required
 * list, it returns a login Intent that carries the original one. Deep-link "content" JSON is
 * unpacked into String extras.
 */
package com.pelvolin.aftersales.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.aftersales.AftersalesAppEngine;
import com.pelvolin.aftersales.util.UserPrefs;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Controller {
    /**
     * Extra key under which getStartIntent places the originally requested Intent inside the login
     * Intent.
     */
    public static final String TARGET_INTENT = "target_intent";

    /**
     * Query parameter names read from deep links; "type" and "content" are also reused as extra
     * keys.
     */
    public static final String URI_TYPE = "type";
    public static final String URI_CONTENT = "content";
    public static final String URI_STYLE = "style";

    //DeepLink
    public final static String SCHEME = "qimi";
    /**
     * A URI is routed only when both scheme and host match these, compared ignoring case.
     */
    public final static String HOST = "pelvolin";

    /**
     * Read once at class initialisation; used for every setClassName and startActivity call.
     */
    private static Context context = AftersalesAppEngine.getApplication();
    /**
     * Several codes share a target, e.g. "3" and "32" both give JPBlankActivity, and "1" and "35"
     * both give JPWebViewActivity.
     */
    private static HashMap<String, String> type2Class = new HashMap<>();

    /**
     * Only some names use this prefix; the others are written out in full because their packages
     * differ.
     */
    public final static String CLASS_PREFIX = "com.pelvolin.ui";
    public final static String JPWebViewActivity = CLASS_PREFIX + ".JPWebViewActivity";
    public final static String JPFavorListActivity = CLASS_PREFIX + ".JPFavorListActivity";//收藏列表
    public final static String JPSignActivity = CLASS_PREFIX + ".JPSignActivity";
    public final static String JPUserActivity = CLASS_PREFIX + ".JPUserActivity";
    public final static String JPIntegralMallActivity = CLASS_PREFIX + ".score.JPIntegralMallActivity";
    public final static String JPUserScoreActivity = CLASS_PREFIX + ".JPUserScoreActivity";
    public final static String JPSortListActivity = CLASS_PREFIX + ".JPSortListActivity";
    public final static String JPOrderDetailActivity = "com.pelvolin.ui.order.gui.OrderDetailActivity";
    public final static String JPCouponActivity = "com.pelvolin.sell.coupon.gui.JPCouponActivity";
    public final static String JPTemaiDetailActivity = "com.pelvolin.sell.JPTemaiDetailActivity";
    public final static String JPBrandListActivity = CLASS_PREFIX + ".JPBrandListActivity";
    public final static String ShoppingBagActivity = "com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity";
    public final static String JPModifyUserNameActivity = CLASS_PREFIX + ".JPModifyUserNameActivity";
    public final static String CustomerServiceDetailActivity = "com.pelvolin.sell.aftersales.CustomerServiceDetailActivity";
    public final static String RefundActivity = "com.pelvolin.sell.aftersales.SellAftersalesTypeActivity";
    public final static String JPBrowsRecordListActivity = CLASS_PREFIX + ".JPBrowsRecordListActivity";
    public static final String JPUserLoginActivity = CLASS_PREFIX + ".JPUserLoginActivity";
    public static final String VoipActivity = "com.pelvolin.call.ui.VoipActivity";
    public final static String JPTaskListActivity = CLASS_PREFIX + ".JPTaskListActivity";
    public final static String SellOrderListActivity = "com.pelvolin.ui.order.gui.OrderListActivity";
    public final static String JPDialogActivity = CLASS_PREFIX + ".JPDialogActivity";
    public final static String JPMyMessageActivity = CLASS_PREFIX + ".JPMyMessageActivity";
    public final static String JPTbInfoActivity = CLASS_PREFIX + ".JPTbInfoActivity";

    public static final String JPUserRegisterPhoneActivity = CLASS_PREFIX + ".JPUserRegisterPhoneActivity";
    public static final String JPUserRegisterValidateActivity = CLASS_PREFIX + ".JPUserRegisterValidateActivity";
    public final static String JPBlankActivity = CLASS_PREFIX + ".JPBlankActivity";
    public final static String JPCategorysActivity = CLASS_PREFIX + ".categorys.JPCategorysActivity";//商品分类
    public final static String JPMainActivity = CLASS_PREFIX + ".goodslist.gui.main.JPMainActivity";
    public final static String JPDeliveryActivity = "com.pelvolin.sell.JPDeliveryActivity";
    public final static String AfterSalesActivity = "com.pelvolin.sell.order.gui.aftersales.AfterSalesActivity";//售后列表
    public final static String JPTemaiDetailGalleryActivity = "com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity";
    static {
        // Keys are matched exactly against the raw "type" text, so a value such as " 1" finds
        // nothing.
        type2Class.put("1", JPWebViewActivity);
        type2Class.put("3", JPBlankActivity);
        type2Class.put("4", JPFavorListActivity);
        type2Class.put("15", JPSignActivity);
        type2Class.put("16", JPUserActivity);
        type2Class.put("17", JPIntegralMallActivity);
        type2Class.put("18", JPUserScoreActivity);
        type2Class.put("19", JPSortListActivity);
        type2Class.put("20", SellOrderListActivity);
        type2Class.put("21", JPCouponActivity);
        type2Class.put("22", JPTemaiDetailActivity);
        type2Class.put("23", JPBrandListActivity);
        type2Class.put("24", JPOrderDetailActivity);
        type2Class.put("25", ShoppingBagActivity);
        type2Class.put("26", JPMainActivity);
        type2Class.put("32", JPBlankActivity);
        type2Class.put("33", JPMainActivity);
        type2Class.put("34", JPSortListActivity);
        type2Class.put("35", JPWebViewActivity);
        type2Class.put("37", JPTemaiDetailGalleryActivity);
        type2Class.put("38", CustomerServiceDetailActivity);
        type2Class.put("39",JPCategorysActivity);
        type2Class.put("40",JPDeliveryActivity);
        type2Class.put("41",RefundActivity);
        type2Class.put("42", JPBrowsRecordListActivity);
        type2Class.put("43", JPUserRegisterPhoneActivity);
        type2Class.put("44", VoipActivity);
        type2Class.put("45", JPDialogActivity);
        type2Class.put("46", AfterSalesActivity);
        type2Class.put("47", JPModifyUserNameActivity);
        type2Class.put("48", JPDialogActivity);

    }

    public Controller() {
        // Nuwa hotfix: referencing Hack keeps this class out of pre-verification
        Class<Hack> c = Hack.class;
    }

    /**
     * Returns null for an unmapped or null type; createIntentForUri then falls back to
     * JPMainActivity.
     */
    public static String getClass(String type) {
        return type2Class.get(type);
    }

    public static void startActivity(String className) {
        startActivity(createIntent(className));
    }
    /**
     * args are read as key, value pairs, for example ("id", "7") becomes the extra id=7.
     */
    public static void startActivity(String className, String... args) {
        Intent intent = createIntent(className, args);
        startActivity(intent);
    }
    public static void startActivityForUri(String uri) {
        Intent intent = createIntentForUri(uri);
        startActivity(intent);
    }

    /**
     * Every start path ends here, so the login check applies to each. FLAG_ACTIVITY_NEW_TASK is
     * needed because the Context is the application, not an Activity.
     */
    public static void startActivity(Intent targetIntent) {
        Intent intent = getStartIntent(targetIntent);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //必须登录的界面
    private static ArrayList<String> activityOnLogin = new ArrayList<>();
    static {
        // Matched by exact class name in getStartIntent; the login activity itself is not listed.
        activityOnLogin.add(JPFavorListActivity);
        activityOnLogin.add(JPUserScoreActivity);
        activityOnLogin.add(SellOrderListActivity);
        activityOnLogin.add(JPCouponActivity);
        activityOnLogin.add(JPOrderDetailActivity);
        activityOnLogin.add(ShoppingBagActivity);
        activityOnLogin.add(AfterSalesActivity);
        activityOnLogin.add(JPMyMessageActivity);
        activityOnLogin.add(JPTaskListActivity);
    }
    public static Intent getStartIntent(Intent targetIntent) {
        Intent intent = targetIntent;

        // Login state is read on each call. Example: a logged-out user asking for
        // ShoppingBagActivity gets JPUserLoginActivity with the bag Intent under TARGET_INTENT. A
        // logged-in user, or a target that isn't listed, gets the Intent back unchanged.
        if (!UserPrefs.getInstance(context).isLogin()
                && activityOnLogin.contains(targetIntent.getComponent().getClassName())) {
            intent = createIntent(JPUserLoginActivity);
            intent.putExtra(TARGET_INTENT, targetIntent);
        }

        return intent;
    }

    public static Intent createIntent(String className) {
        Intent intent = new Intent();
        // The component becomes this app's package plus the given class name.
        intent.setClassName(context, className);
        return intent;
    }
    public static Intent createIntent(String className, String... args) {
        Intent intent = createIntent(className);
        // A null array or an odd count, e.g. three args, adds no extras at all rather than a
        // partial set.
        if(args != null && (args.length % 2) == 0) {
            for (int i = 0; i < args.length; i += 2) {
                intent.putExtra(args[i], args[i + 1]);
            }
        }
        return intent;
    }
    public static Intent createIntentForUri(String uriStr){
        Intent intent = new Intent();
        Uri uri = Uri.parse(uriStr);
        // Any other URI, including one with no scheme, opens JPMainActivity with no extras.
        if(SCHEME.equalsIgnoreCase(uri.getScheme()) && HOST.equalsIgnoreCase(uri.getHost())) {
            String type = uri.getQueryParameter(URI_TYPE);
            // The raw type is passed on even when it is null or unmapped.
            intent.putExtra(URI_TYPE, type);
            String content = uri.getQueryParameter(URI_CONTENT);
            String className = Controller.getClass(type);
            if (!TextUtils.isEmpty(className)) {
                intent.setClassName(context, className);
            } else {
                intent.setClassName(context, JPMainActivity);
            }
            try {
                String raw = content;
                // "content=" may be the first query parameter or a later one.
                int i = uriStr.indexOf("?" + URI_CONTENT + "=");
                int j = uriStr.indexOf("&" + URI_CONTENT + "=");
                // Example: in "?type=1&content=…", i is -1 and j is found, so j is used. If both
                // occur, the earlier position is kept.
                if (i < 0 || (j > -1 && j < i)) {
                    i = j;
                }
                if (i > -1) {
                    // The offset skips the "?" or "&", the name and "=" (1+7+1=9 chars).
                    // Everything up to the end of the string is taken, so '&' characters inside
                    // the JSON stay in the value.
                    raw = uriStr.substring(URI_CONTENT.length() + i + 2);
                    raw = URLDecoder.decode(raw, "UTF-8");
                }
                // Each top-level key becomes a String extra through optString, so numbers and
                // nested objects arrive as text.
                JSONObject json = new JSONObject(raw);
                Iterator<?> it = json.keys();
                while (it.hasNext()) {
                    String key = (String)it.next();
                    intent.putExtra(key, json.optString(key));
                }
            } catch (Exception e) {
                // Reached when content isn't a JSON object or decoding fails. The query value is
                // then passed whole as the "content" extra, and nothing is added when it is empty.
                if (!TextUtils.isEmpty(content)) {
                    intent.putExtra(URI_CONTENT, content);
                }
            }
        } else {
            intent.setClassName(context, JPMainActivity);
        }
        // startActivityForUri runs getStartIntent a second time on this result. A login Intent
        // comes back unchanged because the login activity isn't on the list.
        return getStartIntent(intent);
    }
}
