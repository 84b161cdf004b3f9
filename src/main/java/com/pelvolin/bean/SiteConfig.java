package com.pelvolin.bean;

/**
 * 站点配置, filled from the start config (setting/init) and read by the screens.
 */
public class SiteConfig {

    private static final SiteConfig instance = new SiteConfig();

    private Site taobaoSite;
    private Site tmallSite;
    private String dropdown_pic;
    private String taoBaoUrl;
    private PicLogo homeTitle;
    private PicLogo homePic;
    private QuickEntryBean quickEntry;

    private SiteConfig() {
    }

    public static SiteConfig getInstance() {
        return instance;
    }

    public Site getTaobaoSite() {
        return taobaoSite;
    }

    public Site getTmallSite() {
        return tmallSite;
    }

    public void setTaobaoSite(Site taobaoSite) {
        this.taobaoSite = taobaoSite;
    }

    public void setTmallSite(Site tmallSite) {
        this.tmallSite = tmallSite;
    }

    public String getDropdown_pic() {
        return dropdown_pic;
    }

    public void setDropdown_pic(String dropdown_pic) {
        this.dropdown_pic = dropdown_pic;
    }

    public String getTaoBaoUrl() {
        return taoBaoUrl;
    }

    public void setTaoBaoUrl(String taoBaoUrl) {
        this.taoBaoUrl = taoBaoUrl;
    }

    public PicLogo getHomeTitle() {
        return homeTitle;
    }

    public void setHomeTitle(PicLogo homeTitle) {
        this.homeTitle = homeTitle;
    }

    public PicLogo getHomePic() {
        return homePic;
    }

    public void setHomePic(PicLogo homePic) {
        this.homePic = homePic;
    }

    public void setQuickEntry(QuickEntryBean quickEntry) {
        this.quickEntry = quickEntry;
    }
}
