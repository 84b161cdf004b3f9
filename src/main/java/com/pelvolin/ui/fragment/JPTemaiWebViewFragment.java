package com.pelvolin.ui.fragment;

import android.os.Bundle;

/**
 * A tab of a goods page's second page (the picture-and-text detail, the parameters...): a web
 * page whose view holds the WebView the page scrolls with (R.id.jp_tbinfo_body).
 */
public class JPTemaiWebViewFragment extends JPWebViewFragment {

    public static JPTemaiWebViewFragment newInstance(String url, String item, String goods_id,
                                                     boolean a, boolean b, boolean c) {
        return create(url);
    }

    public static JPTemaiWebViewFragment newInstance(String url, int flag, boolean a, boolean b, boolean c) {
        return create(url);
    }

    private static JPTemaiWebViewFragment create(String url) {
        JPTemaiWebViewFragment fragment = new JPTemaiWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }
}
