/*
 * Collects share details through setters, most of them chainable, and turns them into an Intent
 * that opens the share screen. Callers either set fields one by one or use a preset (setShareApp,
 * shareGoods, setShareGoods) that fills title, content, URL, image and type together. createIntent
 * then copies each value into an extra under a fixed key, leaving out empty ones. The builder
 * keeps its values after createIntent, so a later call sees every earlier setting unless it is
 * overwritten.
 */
package com.pelvolin.ui.share.manager;

import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.util.ConfigPrefs;

/**
 * 构造分享对象
 */
public class ShareIntentBuider {

    /**
     * Null or empty values are never written to the Intent, so an unset field is absent on the
     * receiving side rather than blank.
     */
    private String title;
    private String url;
    private String img;
    private String content;
    private String redirectUrl;
    private String shareAction;
    /**
     * The default 0 means no type; set it from the SHARE_ constants below.
     */
    private int shareType;
    private String shareIntentions;
    private String sharePlatforms;
    private String shareWXImgUrl;
    private String share_description;
    private String share_coupons_description;

    static {
        // Boolean.FALSE unboxes to false, so the print never runs and the block only keeps a
        // reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ShareIntentBuider setShareIntentions(String shareIntentions){
        this.shareIntentions = shareIntentions;
        return this;
    }

    public ShareIntentBuider setURL(String url) {
        this.url = url;
        return this;//在配置参数时支持级联配置
    }

    public ShareIntentBuider setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareIntentBuider setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareIntentBuider setImageUrl(String img) {
        this.img = img;
        return this;
    }

    public ShareIntentBuider setRedirectUrl(String redirectUrl){
        this.redirectUrl = redirectUrl;
        return this;
    }

    public ShareIntentBuider setShareAction(String shareAction){
        this.shareAction = shareAction;
        return this;
    }


    public ShareIntentBuider setShareType(int shareType){
        this.shareType = shareType;
        return this;
    }

    /**
     * This setter and setShareWXImgUrl return void, so they cannot sit inside a setter chain and
     * must be called as separate statements.
     */
    public void setSharePlatforms(String sharePlatforms){
        this.sharePlatforms = sharePlatforms;
    }

    public void setShareWXImgUrl(String shareWXImgUrl) {
        this.shareWXImgUrl = shareWXImgUrl;
    }

    public String getShare_coupons_description() {
        return share_coupons_description;
    }

    public ShareIntentBuider setShare_coupons_description(String share_coupons_description) {
        this.share_coupons_description = share_coupons_description;
        return this;
    }

    public String getShare_description() {
        return share_description;
    }

    public ShareIntentBuider setShare_description(String share_description) {
        this.share_description = share_description;
        return this;
    }

    /**
     * Overwrites type, title, content, URL and image, so call it before any setter meant to change
     * one of these. For example, oprice 99 and cprice 59 give the content "
     * (原价99元，拍下价格59元/包邮)。快去抢购 ".
     */
    public ShareIntentBuider shareGoods(JPGoodsBean bean){
        setShareType(SHARE_GOODS);
        setTitle(bean.getTitle());
        setContent(" (原价"+bean.getOprice()+"元，拍下价格"+bean.getCprice()+"元/包邮)。快去抢购 ");
        setURL(bean.getShare_url());
        setImageUrl(bean.getPic_url());
        return this;
    }

    public static final int SHARE_APP = 1;
    public static final int SHARE_GOODS = 2;
    public static final int SHARE_ACT = 3;
    public static final int SHARE_EXCHANGE = 4;
    public static final int SHARE_BRAND = 5;
    public static final int SHARE_LIMIT_BUY = 6;

    /**
     * Reads the title and content from the application's resources and its client setting from
     * ConfigPrefs, so the application held by AppEngine must already exist.
     */
    public ShareIntentBuider setShareApp(){
        String app_title = AppEngine.getApplication().getResources().getString(R.string.share_app_title);
        String app_content = AppEngine.getApplication().getResources().getString(R.string.share_app_content);
        // Client value 1 picks SHARE_JKY_IMG; any other value picks SHARE_PELVOLIN_IMG.
        String share_jpapp_img = ConfigPrefs.getInstance(AppEngine.getApplication()).getAppClient() == 1?SHARE_JKY_IMG:SHARE_PELVOLIN_IMG;
        setShareType(SHARE_APP);
        setTitle(app_title);
        setContent(app_content);
        setURL(SHARE_URL);
        setImageUrl(share_jpapp_img);

        return this;
    }

    /**
     * Does the same as shareGoods but takes raw values. Prices are joined as given, so a null
     * price appears as the text "null" in the content.
     */
    public ShareIntentBuider setShareGoods(String title, String oprice, String cprice, String url, String imgUrl) {
        setShareType(SHARE_GOODS);
        setTitle(title);
        setContent(" (原价" + oprice + "元，拍下价格" + cprice + "元/包邮)。快去抢购 ");
        setURL(url);
        setImageUrl(imgUrl);
        return this;
    }

    /**
     * Each call makes a new Intent for the activity named by the string, so the builder can be
     * reused. Only fields that are non-empty, or a non-zero type, are added.
     */
    public Intent createIntent() {
        Intent i = Controller.createIntent("com.pelvolin.ui.share.gui.JPShareActivity");

        if (!TextUtils.isEmpty(url)) {
            i.putExtra(URL, url);
        }
        if (!TextUtils.isEmpty(title)) {
            i.putExtra(TITLE, title);
        }
        if (!TextUtils.isEmpty(content)) {
            i.putExtra(CONTENT, content);
        }


        if (!TextUtils.isEmpty(img)) {
            i.putExtra(IMG, img);
        }
        if (!TextUtils.isEmpty(redirectUrl)) {
            i.putExtra(REDIRECTURL, redirectUrl);
        }
        if (!TextUtils.isEmpty(shareAction)) {
            i.putExtra(SHAREACTION, shareAction);
        }
        // The type goes out as a String, so 2 becomes "2", and the receiver has to read and parse
        // a string extra.
        if (shareType != 0) {
            i.putExtra(SHARETYPE, "" + shareType);
        }

        if (!TextUtils.isEmpty(shareIntentions)) {
            i.putExtra(SHAREINTENTIONS, shareIntentions);
        }

        if (!TextUtils.isEmpty(sharePlatforms)) {
            i.putExtra(SHAREPLATFORMS, sharePlatforms);
        }

        if (!TextUtils.isEmpty(shareWXImgUrl)) {
            i.putExtra(SHAREWXIMGURL, shareWXImgUrl);
        }

        if (!TextUtils.isEmpty(share_description)) {
            i.putExtra(SHARE_DESCRIPTION, share_description);
        }

        if (!TextUtils.isEmpty(share_coupons_description)) {
            i.putExtra(SHARE_COUPONS_DESCRIPTION, share_coupons_description);
        }
        return i;
    }

    /**
     * These public constants are the values setShareApp uses for the image and link.
     */
    public static final String SHARE_PELVOLIN_IMG = "http://img.cdn.example/share/app_b_512x512.png";
    public static final String SHARE_JKY_IMG = "http://img.cdn.example/share/app_a_512x512.png";
    public static final String SHARE_URL = "http://m.shop.example/apps";

    /**
     * These are the extra keys. The receiving activity must read the same names, so renaming one
     * breaks that value silently.
     */
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String IMG = "img";
    private static final String CONTENT = "content";
    private static final String REDIRECTURL = "redirectUrl";
    private static final String SHAREACTION = "shareAction";
    private static final String SHARETYPE = "shareType";
    private static final String SHAREPLATFORMS = "sharePlatforms";
    /**
     * The key is "wxImgUrl", not the field name shareWXImgUrl.
     */
    private static final String SHAREWXIMGURL = "wxImgUrl";
    private static final String SHARE_DESCRIPTION = "share_description";
    private static final String SHARE_COUPONS_DESCRIPTION = "share_coupons_description";

    /**
     * A ready value for setShareIntentions.
     */
    public static final String INTENTIONS_PICKCOUPON = "share_to_pickcoupon";
    private static final String SHAREINTENTIONS = "shareIntentions";

    private static final String SHOWREFRESH = "showrefresh";

}
