package com.pelvolin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvolin.ui.goodslist.bean.ShareBean;

/**
 * Sharing a page: to WeChat (a chat or the moments), QQ, Weibo or by text message. Each goes out
 * as the system's text share (title, text and address) to that app; the apps' own keys come from
 * the manifest's meta-data, "" when the build has none.
 */
public class JPShareUtils {

    static final String WX_PACKAGE = "com.tencent.mm";
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private static JPShareUtils instance;

    public static JPShareUtils getInstances(Context context) {
        if (instance == null) {
            instance = new JPShareUtils();
        }
        return instance;
    }

    public String getWxShareKey(Context context) {
        String key = Utils.getInstance().getMetaStringValue(context, "WX_APPKEY");
        return key == null ? "" : key;
    }

    public String getQQShareKey(Context context) {
        String key = Utils.getInstance().getMetaStringValue(context, "QQ_APPKEY");
        return key == null ? "" : key;
    }

    private static String text(ShareBean bean) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(bean.getTitle())) {
            sb.append(bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getContent())) {
            sb.append(sb.length() > 0 ? "\n" : "").append(bean.getContent());
        }
        if (!TextUtils.isEmpty(bean.getShare_url())) {
            sb.append(sb.length() > 0 ? " " : "").append(bean.getShare_url());
        }
        return sb.toString();
    }

    private void shareTo(Context context, String packageName, ShareBean bean) {
        if (!Utils.getInstance().apkIsInstall(context, packageName)) {
            Utils.getInstance().showShort("未安装该应用，无法分享", context);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text(bean));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            JPLog.e("JPShareUtils", "shareTo# " + packageName, e);
            Utils.getInstance().showShort("分享失败", context);
        }
    }

    public void shareToWeiXin(Context context, ShareBean bean) {
        shareToWeiXin(context, bean, 0);
    }

    /** scene 0 a chat, 1 the moments (the same text share; WeChat asks where). */
    public void shareToWeiXin(Context context, ShareBean bean, int scene) {
        JPLog.i("JPShareUtils", "shareToWeiXin# scene=" + scene);
        shareTo(context, WX_PACKAGE, bean);
    }

    public void shareToQQ(Context context, ShareBean bean) {
        shareTo(context, QQ_PACKAGE, bean);
    }

    public void shareToWeiBo(Context context, ShareBean bean) {
        shareTo(context, WEIBO_PACKAGE, bean);
    }

    public void shareWithSMS(Context context, ShareBean bean) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text(bean));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            JPLog.e("JPShareUtils", "shareWithSMS#", e);
            Utils.getInstance().showShort("分享失败", context);
        }
    }
}
