/*
 * Stand-in for the MAA network-acceleration SDK (com.mato.sdk), not the real SDK: loads the page in
 * the web view as it is, through no proxy of its own. It measures nothing.
 */
package com.mato.sdk.instrumentation;

import android.webkit.WebView;

public class WebviewInstrumentation {

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
