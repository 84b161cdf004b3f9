package com.pelvolin.ui.webview.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;

/**
 * Shows a page of the shop's site. Opened from the personal center with user_flag
 * REFRESH_USER_REDCOUNT, it tells the center to reload its counts when it closes.
 */
public class WebViewActivity extends SwipeBackActivity {
    private String userFlag;

    public static void startWebViewAct(Context context, String url, int push_noti, boolean isShare, int flag) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("push_noti", push_noti);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWebViewCustomAct(Activity activity, String url, int push_noti, boolean isShare, int flag,
                                             String type, String title, boolean hideTitle, String userFlag) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("user_flag", userFlag);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_webview_activity);
        userFlag = getIntent().getStringExtra("user_flag");
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void finish() {
        if (UserRefreshRedCountManager.REFRESH_USER_REDCOUNT.equals(userFlag)) {
            UserRefreshRedCountManager.getInstance().post("UserRedCountChange", "UserRedCountChange");
        }
        super.finish();
    }
}
