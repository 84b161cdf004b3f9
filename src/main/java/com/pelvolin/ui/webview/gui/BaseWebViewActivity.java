package com.pelvolin.ui.webview.gui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.view.JPShareDialog;

/**
 * Base of the screens that show a web page. Subclasses assign the views (bodyView, bar, the
 * error texts) in onCreate, then call initWebSetting() and loadUrl(). The page's events reach the
 * protected hooks.
 */
public class BaseWebViewActivity extends BaseActivity {

    /** Message of mhandler that moves the progress bar on while the page loads. */
    private static final int MSG_PROGRESS = 6;

    protected String TAG = getClass().getSimpleName();
    protected String page_name = "";
    protected WebView bodyView;
    protected ProgressBar bar;
    protected TextView noListText;
    protected TextView noListTextTips;
    protected TextView tbinfo_try_again;
    protected String mLoadingUrl = "";
    protected CookieManager cookieManager;
    protected JPApiPrefs prefs;

    @SuppressLint("HandlerLeak")
    protected Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Until the page reports its own progress the bar creeps on, up to 90%.
            if (msg.what == MSG_PROGRESS && bar != null && bar.getVisibility() == View.VISIBLE && bar.getProgress() < 90) {
                bar.setProgress(bar.getProgress() + 5);
                sendEmptyMessageDelayed(MSG_PROGRESS, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = JPApiPrefs.getInstance(this);
        cookieManager = CookieManager.getInstance();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebSetting() {
        WebSettings settings = bodyView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        bodyView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mLoadingUrl = url;
                if (bar != null) {
                    bar.setProgress(0);
                    bar.setVisibility(View.VISIBLE);
                    mhandler.removeMessages(MSG_PROGRESS);
                    mhandler.sendEmptyMessage(MSG_PROGRESS);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mhandler.removeMessages(MSG_PROGRESS);
                if (bar != null) {
                    bar.setVisibility(View.GONE);
                }
                pageFinished(view, url);
                loadChange();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (tbinfo_try_again != null) {
                    tbinfo_try_again.setVisibility(View.VISIBLE);
                }
            }
        });
        bodyView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (bar != null && newProgress > bar.getProgress()) {
                    bar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                receivedTitle(title);
            }
        });
        if (tbinfo_try_again != null) {
            tbinfo_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tbinfo_try_again.setVisibility(View.GONE);
                    bodyView.reload();
                }
            });
        }
    }

    /**
     * Loads url with the cookies setCookie gives it. An empty url loads nothing.
     */
    protected void loadUrl(String url) {
        if (url == null || url.length() == 0 || bodyView == null) {
            return;
        }
        setCookie(url);
        mLoadingUrl = url;
        bodyView.loadUrl(url);
    }

    /**
     * A url that the web view cannot load itself: anything but http and https.
     */
    protected boolean isOtherSchema(String url) {
        return url != null && !url.startsWith("http://") && !url.startsWith("https://");
    }

    /**
     * Returns true when the url is handled here and must not load; by default other schemes.
     */
    protected boolean overrideUrlLoading(WebView view, String url) {
        return isOtherSchema(url);
    }

    protected void setCookie(String url) {
    }

    protected void pageFinished(WebView view, String url) {
    }

    protected void loadChange() {
    }

    protected void receivedTitle(String title) {
    }

    protected void setToTBTextVisible(boolean show) {
    }

    protected void toTAOBAOBtn() {
    }

    /**
     * A result that came back from sharing the page (isShare) also tells the share dialog.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data, boolean isShare) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isShare) {
            JPShareDialog.shareSuccess(resultCode);
        }
    }

    /**
     * Drops what the web views keep on disk.
     */
    public static void clearCache() {
        WebView webView = new WebView(AppEngine.getApplication());
        webView.clearCache(true);
        webView.destroy();
    }
}
