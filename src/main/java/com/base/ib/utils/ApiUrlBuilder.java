package com.base.ib.utils;

import com.pelvolin.net.RequestManager;

/**
 * The full address of an API path of the com.base.ib screens ("address/lists"), on the app's API
 * host, as the app's network layer resolves its relative paths.
 */
public class ApiUrlBuilder {

    public static String build(String path) {
        return RequestManager.getInstance().getAbsoluteUrl(path);
    }

    public static String buildUrl(String path) {
        return build(path);
    }
}
