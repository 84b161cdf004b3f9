package com.pelvolin.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters of an app link ("qimi://pelvolin?type=22&content=1001"), decoded.
 */
public class JPURLParams {

    private static JPURLParams instance;

    public static JPURLParams getInstance() {
        if (instance == null) {
            instance = new JPURLParams();
        }
        return instance;
    }

    public Map<String, String> URLNotiRequest(String url) {
        Map<String, String> params = new HashMap<String, String>();
        Uri uri = Uri.parse(url.trim());
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }
}
