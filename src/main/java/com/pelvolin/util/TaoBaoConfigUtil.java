package com.pelvolin.util;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.Site;
import com.pelvolin.bean.SiteConfig;

import java.util.ArrayList;

/**
 * The outside-shop (taobao / tmall) settings of the start config for one goods page: which site
 * the page shows, and the app url its "go to the shop's app" button opens.
 */
public class TaoBaoConfigUtil {

    public Site mSite;
    /** The app url of the jump button; empty when the page has none. */
    public String tbAppUrl = "";

    public TaoBaoConfigUtil(Activity activity) {
    }

    /**
     * The settings of taobao (isTaobao) or tmall. Without a start config the page shows its title
     * and no tip, and nothing is jumped to.
     */
    public Site setSite(boolean isTaobao) {
        mSite = isTaobao ? SiteConfig.getInstance().getTaobaoSite() : SiteConfig.getInstance().getTmallSite();
        if (mSite == null) {
            mSite = new Site(0, null, new ArrayList<String>(), "", "1", 0, "", 0);
        }
        return mSite;
    }

    /**
     * Whether the jump button shows for url (the goods' own link when url is empty). An app url
     * (isAppUrl) is opened as it is; a web url is opened in the app through the site's scheme. A
     * site that blocks jumps (jumpBlock 1) or has no jump rule shows no button.
     */
    public boolean showJumpBtn(JPGoodsBean3 goods, String url, boolean isTaobao, boolean isAppUrl) {
        Site site = mSite != null ? mSite : setSite(isTaobao);
        String target = TextUtils.isEmpty(url) && goods != null ? goods.getTao_url() : url;
        tbAppUrl = "";
        if (site.jumpBlock == 1 || site.jumpRule == null || site.jumpRule.status == 0 || TextUtils.isEmpty(target)) {
            return false;
        }
        if (isAppUrl) {
            tbAppUrl = target;
        } else if (!TextUtils.isEmpty(site.jumpRule.scheme) && target.contains("://")) {
            tbAppUrl = site.jumpRule.scheme + target.substring(target.indexOf("://"));
        }
        return !TextUtils.isEmpty(tbAppUrl);
    }
}
