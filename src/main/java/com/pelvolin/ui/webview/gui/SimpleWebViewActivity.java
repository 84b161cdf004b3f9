package com.pelvolin.ui.webview.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.R;

/**
 * Shows one page (an agreement or a policy) under its title.
 */
public class SimpleWebViewActivity extends SwipeBackActivity {

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, SimpleWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_webview_activity);
        ((TextView) findViewById(R.id.webview_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
