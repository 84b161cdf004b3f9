package com.pelvolin.util;

/**
 * 接口域名. The hosts are reached over https; a proxy setting (https.proxyHost/https.proxyPort or
 * HttpRequest.setProxySetting) can send them elsewhere.
 */
public class JPApi {

    public static final String URL_API_HEADER = "https://api.shop.example/";
    public static final String URL_MAPI_HEADER = "https://mapi.shop.example/";
    public static final String URL_MUSER_HEADER = "https://muser.shop.example/";
    public static final String URL_ORDER_MTRADE_HEADER = "https://mtrade.shop.example/";

    /**
     * The app keeps no built-in url for these numbered interfaces: their urls come from the
     * server's config ("url_list", stored as "setting_url_list" and read by ApiUrlUtils), so
     * this gives "" for every id.
     */
    public static String getURL(int id) {
        return "";
    }
}
