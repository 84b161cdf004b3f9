package com.pelvolin.ui.webview.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.util.ControllerUtil;

/**
 * The app's web page screen. The page is the "content" extra (or "url"). Links of other schemes
 * go through the app's own jumps.
 */
public class JPWebViewActivity extends BaseWebViewActivity implements TitleBar.TitleItemClickLinstener {

    private int push_noti;
    private String title;
    private String refreshTag;

    public static void startWebViewAct(Context context, String url) {
        startWebViewAct(context, url, 0, false, -1);
    }

    public static void startWebViewAct(Context context, String url, int push_noti, boolean canShowMenu, int flag) {
        context.startActivity(createIntent(context, url, push_noti, canShowMenu, flag));
    }

    /**
     * A non-empty title fixes the title bar instead of the page's own title; with refreshTag
     * REFRESH_USER_REDCOUNT (a page opened from the personal center) the center reloads its counts
     * when the page closes.
     */
    public static void startWebViewCustomAct(Activity activity, String url, int push_noti, boolean canShowMenu, int flag,
                                             String titleType, String title, boolean hideTitle, String refreshTag) {
        Intent intent = createIntent(activity, url, push_noti, canShowMenu, flag);
        intent.putExtra("title", title);
        intent.putExtra("refreshTag", refreshTag);
        activity.startActivity(intent);
    }

    private static Intent createIntent(Context context, String url, int push_noti, boolean canShowMenu, int flag) {
        Intent intent = new Intent(context, JPWebViewActivity.class);
        intent.putExtra("content", url);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("canShowMenu", canShowMenu);
        intent.putExtra("flag", flag);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_webview_activity);
        page_name = "page_webview";
        Intent intent = getIntent();
        String url = intent.getStringExtra("content");
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("url");
        }
        push_noti = intent.getIntExtra("push_noti", 0);
        title = intent.getStringExtra("title");
        refreshTag = intent.getStringExtra("refreshTag");

        bodyView = (WebView) findViewById(R.id.jp_tbinfo_body);
        bar = (ProgressBar) findViewById(R.id.progress_bar);
        noListText = (TextView) findViewById(R.id.jp_nolist_text);
        tbinfo_try_again = (TextView) findViewById(R.id.tbinfo_try_again);
        if (!TextUtils.isEmpty(title)) {
            getTitleBar().showCenterText(title);
        }
        initWebSetting();
        loadUrl(url);
    }

    @Override
    protected boolean overrideUrlLoading(WebView view, String url) {
        if (isOtherSchema(url)) {
            Controller.startActivityForUri(url);
            return true;
        }
        return false;
    }

    @Override
    protected void receivedTitle(String pageTitle) {
        if (TextUtils.isEmpty(title) && getTitleBar() != null) {
            getTitleBar().showCenterText(pageTitle);
        }
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        if (resId == R.id.jp_title_close) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && bodyView != null && bodyView.canGoBack()) {
            bodyView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // A page opened from a push may have nothing under it.
        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (UserRefreshRedCountManager.REFRESH_USER_REDCOUNT.equals(refreshTag)) {
            UserRefreshRedCountManager.getInstance().post("UserRedCountChange", "UserRedCountChange");
        }
        if (bodyView != null) {
            bodyView.destroy();
            bodyView = null;
        }
        super.onDestroy();
    }
}
