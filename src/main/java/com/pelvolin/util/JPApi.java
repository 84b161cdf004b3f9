package com.pelvolin.util;

/**
 * 接口域名. The hosts are reached over http; a proxy setting (http.proxyHost/http.proxyPort or
 * HttpRequest.setProxySetting) can send them elsewhere.
 */
public class JPApi {

    public static final String URL_API_HEADER = "http://api.shop.example/";
    public static final String URL_MAPI_HEADER = "http://mapi.shop.example/";
    public static final String URL_MUSER_HEADER = "http://muser.shop.example/";
    public static final String URL_ORDER_MTRADE_HEADER = "http://mtrade.shop.example/";

    /**
     * The app keeps no built-in url for these numbered interfaces: their urls come from the
     * server's config ("url_list", stored as "setting_url_list" and read by ApiUrlUtils), so
     * this gives "" for every id.
     */
    public static String getURL(int id) {
        return "";
    }
}
