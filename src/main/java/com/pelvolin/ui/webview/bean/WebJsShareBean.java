/*
 * Immutable holder for a web page's share settings: url, title, content, image urls, platform and
 * description, set once in the constructor and read through getters.
 */
package com.pelvolin.ui.webview.bean;

import java.io.Serializable;

/**
 * Serializable, so the whole object can be stored in an Intent extra or Bundle.
 */
public class WebJsShareBean implements Serializable {
    /**
     * The constructor always overwrites these empty-string defaults, so a null argument stays
     * null.
     */
    private String shareUrl = "", shareTitle = "", shareContent = "", shareImgUrl = "", sharePlatform = "", shareWXImgUrl = "";
    private String share_description;

    public WebJsShareBean(String shareUrl,String shareTitle,String shareContent,String shareImgUrl,String sharePlatform,String shareWXImgUrl,String share_description) {
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareImgUrl = shareImgUrl;
        this.sharePlatform = sharePlatform;
        this.shareWXImgUrl = shareWXImgUrl;
        this.share_description = share_description;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public String getShareWXImgUrl() {
        return shareWXImgUrl;
    }

    public String getShare_description() {
        return share_description;
    }
}
