/*
 * Shows one store item in a WebView, opened from one of three kinds of intent chosen by the "flag"
 * extra: a raw link, a serialized goods bean, or a goods id that is fetched from the server first.
 * When an item id is known, the handler is passed to JPUtils.getTBClickUrl, and message 1 on that
 * handler carries the link to load, falling back to the item's own URL when empty. setConfig then
 * picks a site profile from the goods type or the link; that profile drives the WebView margins,
 * the scripts injected after loading and the bottom jump button. The title bar shows the item type
 * and either a start label or a live countdown.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.Site;
import com.pelvolin.bean.UserBean;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.manager.ConfigureManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.TaobaoInfoManager;
import com.pelvolin.sell.util.DateUtils;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TbBottomBar;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.webview.gui.BaseWebViewActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.TaoBaoConfigUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.JPShareDialog;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.Subscriber;

@Instrumented
public class JPTbInfoActivity extends BaseWebViewActivity implements TitleBar.TitleItemClickLinstener,
        BaseFragment.BottomItemClickLinstener, JPCountDownTimer.OnDownTimerListener {

    /**
     * Set to this activity in onCreate before init() runs, since init and every later helper load
     * resources through it.
     */
    private Context mContext;
    /**
     * Launch intent, kept so the handler can fall back to its "url" extra when the resolved link
     * comes back empty.
     */
    private Intent in;
    private RelativeLayout mainLy;
    private TbBottomBar temaiBottomBar;
    private TextView priceNoticeText;
    private PopupWindow sharePopupWin;
    private ImageView tbLogTips;

    private Animation showAnim;
    private Animation hideAnim;
    private Site mSite;
    private RelativeLayout priceNoticeLy;

    /**
     * Chooses which site profile setConfig loads; it becomes false when the goods type is "1" or,
     * with no goods, when the link contains the second shop domain.
     */
    private boolean isTaobao = true;
    /**
     * Item id used to request the click link; it comes from the intent, from the goods bean, or
     * from getNumiid parsing the link.
     */
    private String num_iid = "";

    /**
     * Current page link; onCreate first sets a default home page and then overwrites it on every
     * route.
     */
    private String link = "";
    /**
     * First URL shown in the page; overrideUrlLoading fills it with the first navigated URL while
     * it is null or empty.
     */
    private String loadUrl = "";
    private String goodsID = "";

    /**
     * Latched to true by the first app-scheme URL that matches the site's scheme list, so later
     * scheme redirects no longer change the jump button.
     */
    private boolean isSavedAPPUrl = false;
    private boolean isFirstLoad = true;
    /**
     * Non-zero when the screen was opened from a push; this disables swipe-back and makes back and
     * close return to the main screen.
     */
    private int push_noti = 0;
    private int intentParam;

    /**
     * Values of the "flag" extra; any other value, including a missing one read as 0, takes the
     * plain-URL branch in onCreate.
     */
    public static final int INTENT_PARAM_LINK = 0x01;
    public static final int INTENT_PARAM_ZKGOODS = 0x02;
    public static final int INTENT_PARAM_ZKGOODS_ID = 0x03;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                link = (String) msg.obj;
                if (link == null || link.equals("")) {
                    if (intentParam == INTENT_PARAM_LINK) {
                        link = in.getStringExtra("url");
                    } else {
                        link = goods.getTao_url();
                    }
                    loadUrl(link);
                } else {
                    loadUrl(link);
                }
            }
        }
    };
    /**
     * Item being shown; it stays null for plain links and until the detail request answers for
     * id-based intents.
     */
    private JPGoodsBean3 goods;
    /**
     * Countdown for the title; it is cancelled before a replacement is made, on finish and in
     * onDestroy.
     */
    private JPCountDownTimer timer;
    private BaseCallBack mCallBack;
    private TaoBaoConfigUtil mConfig;

    private ContentLayout contentLayout;
    private ContentCallBack contentcallback;



    /**
     * Builds the goods-bean intent; onCreate reads the bean back from the "goods" extra.
     */
    public static void startTbinfoAct(Activity paramAct, JPGoodsBean3 goods) {
        Intent in = new Intent(paramAct, JPTbInfoActivity.class);
        in.putExtra("goods", goods);
        in.putExtra("flag", INTENT_PARAM_ZKGOODS);
        paramAct.startActivity(in);
    }

    /**
     * Builds the id-based intent. Only when push_noti is non-zero is the intent flagged as a new
     * task and given the push and source extras, so a value of 0 leaves onCreate treating it as a
     * normal visit.
     */
    public static Intent getTbInfoActIntent(Context mContext, int push_noti, String good_id, String source) {
        Intent intent = new Intent(mContext, JPTbInfoActivity.class);
        intent.putExtra("content", good_id);
        intent.putExtra("flag", INTENT_PARAM_ZKGOODS_ID);
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", source);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_taobao_info);

        LoginRefreshManager.getInstance().register(this);
        mContext = this;

        page_name = "page_goods";

        // Swipe-back reacts only within one twelfth of the screen width, e.g. 90 px on a 1080 px
        // wide screen.
        super.getSwipeBackLayout().setEdgeSize(Utils.getInstance().getWidth(mContext) / 12);
        super.getTitleBar().setTitleLeftImg(false, R.drawable.top_closse_blackbtn);
        super.getTitleBar().showCenterText("\u5546\u54c1\u8be6\u60c5");
        super.getTitleBar().setRightIcon(R.drawable.top_share_blackbtn);
        JPUmeng.getInstance().onEvent(mContext, "GInfo_Views");
        JPUtils.getInstance().setBrowseTbWebTimes(mContext);

        // init must run before the intent is read, because the routes below use the views, the
        // bottom bar fragment and the content callback that it sets up.
        init();
        initWebSetting();

        in = getIntent();
        push_noti = in.getIntExtra("push_noti", 0);
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
        intentParam = in.getIntExtra("flag", 0);
        link = "http://m.taobao.com/";
        // Time of this visit; it is used as the jump time unless the database already holds one
        // for the goods, and addJumpInfo stores it.
        newjumpTick = System.currentTimeMillis();
        if (intentParam == INTENT_PARAM_LINK) {
            num_iid = in.getStringExtra("num_iid");
            link = in.getStringExtra("url");
            loadUrl = link;

            // With no id extra the id is parsed from the link; if that fails too, the link is
            // loaded as it stands with no goods.
            if (num_iid != null && !num_iid.equals("")) {
                JPUtils.getInstance().getTBClickUrl(handler, num_iid, System.currentTimeMillis(), this);

            } else {
                if (getNumiid(link) != null && !getNumiid(link).equals("")) {
                    num_iid = getNumiid(link);
                    JPUtils.getInstance().getTBClickUrl(handler, num_iid, System.currentTimeMillis(), this);
                } else {
                    goods = null;
                    loadUrl(link);
                }
            }

        } else if (intentParam == INTENT_PARAM_ZKGOODS) {
            goods = (JPGoodsBean3) in.getSerializableExtra("goods");
            if (goods == null) {
                // A missing bean ends onCreate here, so addJumpInfo, setConfig and the bottom bar
                // setup below are skipped.
                return;
            }
            goodsID = goods.getGoods_id();
            setTitleTmOrTb(goods);
            num_iid = goods.getTao_id();
            link = goods.getTao_url();
            loadUrl = link;
            long jumpTick = newjumpTick;
            // A jump time stored by an earlier visit replaces this visit's time; a stored value of
            // 0 means none is stored.
            if (goods.getGoods_id() != null) {
                long tick = JPDBManager.getInstance().getJumpTick(goods.getGoods_id());
                if (tick != 0) {
                    jumpTick = tick;
                } else {
                    jumpTick = newjumpTick;
                }
            }
            // Only items whose rebate flag is "0" and that have an id go through the click-link
            // request; all others load their own URL directly.
            if ("0".equals(goods.getIs_rebate())) {
                if (num_iid != null && !num_iid.equals("")) {
                    JPUtils.getInstance().getTBClickUrl(handler, num_iid, jumpTick, this);
                } else {
                    loadUrl(link);
                }
            } else {
                loadUrl(link);
            }

        } else if (intentParam == INTENT_PARAM_ZKGOODS_ID) {
            goodsID = in.getStringExtra("content");
            // Goods stay null until the detail response arrives, so the bottom bar below receives
            // null and the response handler sets the goods again.
            getGoodsInfo(goodsID, true);
        } else {
            goods = null;
            link = in.getStringExtra("url");
            loadUrl = link;
            loadUrl(link);
        }

        // The three steps after the branches run for every route that reaches this point, using
        // whatever goods and link the route left behind.
        addJumpInfo();
        setConfig();
        temaiBottomBar.setGoods(goods);
        temaiBottomBar.checkShowButton(this, mConfig);
    }

    /**
     * Loads animations, binds the views and the bottom bar fragment, hides the price notice and
     * the jump button, and creates the detail callback.
     */
    private void init() {
        showAnim = AnimationUtils.loadAnimation(mContext, R.anim.tab_footer_appear);
        hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.tab_footer_disappear);
        mainLy = (RelativeLayout) findViewById(R.id.my_content_view);
        noListText = (TextView) findViewById(R.id.jp_nolist_text);
        noListTextTips = (TextView) findViewById(R.id.tb_refresh_tip);
        bodyView = (WebView) findViewById(R.id.jp_tbinfo_body);
        temaiBottomBar = (TbBottomBar) getSupportFragmentManager().findFragmentById(R.id.bottom);
        temaiBottomBar.setGoTaoBaoBtn(false);
        priceNoticeLy = (RelativeLayout) findViewById(R.id.jp_tbinfo_price_noticeLy);
        priceNoticeText = (TextView) findViewById(R.id.jp_tbinfo_price_noticeText);
        priceNoticeLy.setOnClickListener(this);
        priceNoticeLy.setVisibility(View.GONE);
        setToTBTextVisible(false);
        tbLogTips = (ImageView) findViewById(R.id.jp_tbinfo_login_tips);
        tbLogTips.setOnClickListener(this);

        bar = (ProgressBar) findViewById(R.id.progress_bar);
        // Message 6 is handled by the inherited mhandler 100 ms after the progress bar is bound.
        mhandler.sendEmptyMessageDelayed(6, 100);

        tbinfo_try_again = (TextView) findViewById(R.id.tbinfo_try_again);

        contentLayout = (ContentLayout) findViewById(R.id.contentlayout);
        // Reloading from the content layout repeats the detail request for the current goodsID
        // with the loading layer shown.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getGoodsInfo(goodsID, true);
            }
        });

        initCallback();
    }

    private long newjumpTick;

    /**
     * Reports the visit once per goods: it runs only with a goods id and app ticks present and
     * when the database has no post recorded for that goods. A "1000" reply stores newjumpTick,
     * which onCreate and the detail callback later read back as the jump time.
     */
    private void addJumpInfo() {
        if (!TextUtils.isEmpty(goodsID) && !TextUtils.isEmpty(JPUtils.getInstance().getAppTicks(mContext)) && !JPDBManager.getInstance().isPost(goodsID)) {
            mCallBack = new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    // The shared handle() check can end the callback before the code is read.
                    if (handle(code, response)) return;
                    if ("1000".equals(code)) {
                        JPDBManager.getInstance().insertJumpInfo(goodsID, newjumpTick);
                    }
                }
            };
            ConfigureManager.addJumpInfo(goodsID, mCallBack);
        }

    }

    @Subscriber
    public void updateLoginUI(UserBean bean) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics page name and extra params are set on each resume, so returning to this
        // screen makes it the reported page again.
        JPStatistParams.getInstance().setPage_name(page_name);
        JPStatistParams.getInstance().setPage_extend_params(goodsID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page info is set with true before the page statistic call and with false after it, using
        // the URL loading at pause time.
        JPStatistParams.getInstance().setPageInfo(true, page_name, goodsID, mLoadingUrl);
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, goodsID, mLoadingUrl);
    }

    /**
     * Must run after goods or link are final. It chooses the site profile, places the WebView
     * between the bars, and decides the jump button from the goods, the link and the site.
     */
    private void setConfig() {
        if (goods != null) {
            // A goods type of "1" selects the second site; without goods a null link leaves
            // isTaobao at its previous value.
            if ("1".equals(goods.getTao_type())) {
                isTaobao = false;
            } else {
                isTaobao = true;
            }
        } else {
            if (link != null) {
                if (link.contains("tmall.com")) {
                    isTaobao = false;
                } else {
                    isTaobao = true;
                }
            }
        }

        JPLog.i(TAG, "isTaobao = " + isTaobao);
        mConfig = new TaoBaoConfigUtil(this);
        mSite = mConfig.setSite(isTaobao);

        JPLog.i("", "taobaoSite info = " + JPAPP.mTaoBaoSite);

        RelativeLayout.LayoutParams webParam = (RelativeLayout.LayoutParams) bodyView.getLayoutParams();
        // A hideTitle of "0" keeps only the bottom margin for the bottom bar. Otherwise the top
        // margin is 48 dp, raised to 72 dp from API 19 when a tint manager exists, and dip2px
        // converts it before use.
        if ("0".equals(mSite.hideTitle)) {
            webParam.setMargins(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
        } else {
            float topMargin = 48;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && mTintManager != null) {
                topMargin += 24;
            }

            webParam.setMargins(0, Utils.getInstance().dip2px(mContext, topMargin), 0, mContext.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
        }


        bodyView.setLayoutParams(webParam);

        setToTBTextVisible(mConfig.showJumpBtn(goods, link, isTaobao, false));
    }

    /**
     * Showing the jump button is delegated to the bottom bar fragment.
     */
    @Override
    protected void setToTBTextVisible(boolean show) {
        temaiBottomBar.setGoTaoBaoBtn(show);
    }

    /**
     * Shows the price notice bar, preferring the site tip for status "1" goods when tipshow is 1
     * and the tip is non-empty, and otherwise a price message for VIP goods.
     */
    private void setTbAPPLy(JPGoodsBean3 goods) {
        if (goods != null) {
            JPLog.i("", "mSite.tipshow = " + mSite.tipshow + ",mSite.tip=" + mSite.tip);
            if ("1".equals(goods.getStatus()) && mSite.tipshow == 1 && !TextUtils.isEmpty(mSite.tip)) {
                priceNoticeText.setText(mSite.tip);
                priceNoticeLy.setVisibility(View.VISIBLE);
                priceNoticeLy.startAnimation(showAnim);
            } else if ("1".equals(goods.getIs_vip())) {
                String paigai_notice = "\u8bf7\u5ffd\u7565\u539f\u4ef7\uff0c\u62cd\u4e0b\u540e\u81ea\u52a8\u53d8\u4e3a" + goods.getCprice() + "\u5143";
                SpannableStringBuilder cpBuilder = new SpannableStringBuilder(paigai_notice);
                // The fixed prefix is 13 characters long, so the span enlarges just the price:
                // with price "9.9" it covers indices 13 to 16.
                cpBuilder.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(mContext, 16)), 13, goods.getCprice().length() + 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                priceNoticeText.setText(cpBuilder);
                priceNoticeLy.setVisibility(View.VISIBLE);
                priceNoticeLy.startAnimation(showAnim);
            }
        }
    }

    /**
     * Parses an item id from the path of an http, https or ftp link by taking the text from index
     * 2 up to the first dot. For the path "/i12345.htm" that gives "12345".
     */
    private String getNumiid(String link) {
        String numid = null;
        String http_regexp = "(http|https|ftp)://([^/:]+)(:\\d*)?([^#\\s]*)";
        Pattern patt = Pattern.compile(http_regexp);
        Matcher matcher = patt.matcher(link);
        // matches() needs the whole link to fit the pattern, so a link with a fragment part gives
        // null.
        if (matcher.matches()) {
            numid = matcher.group(4);
            JPLog.i(TAG, "numid 1 = " + numid + " 4 = " + matcher.group(4));
            if (numid != null) {
                try {
                    if (!numid.equals("")) {
                        JPLog.i(TAG, "numid sss = " + numid.indexOf("."));
                        // A path with no dot makes indexOf return -1, and a path shorter than two
                        // characters is also out of range; both throw IndexOutOfBoundsException
                        // and give null. An empty path is returned as the empty string.
                        numid = numid.substring(2, numid.indexOf("."));
                        JPLog.i(TAG, "numid 2 = " + numid);
                    }
                } catch (NullPointerException e) {
                    numid = null;
                } catch (IndexOutOfBoundsException e) {
                    numid = null;
                }
            }
        }

        JPLog.i(TAG, "numid 3 = " + numid);
        return numid;
    }

    @Override
    protected void pageFinished(WebView view, String url) {

        JPLog.i(TAG, "pageFinished intentParam = " + intentParam + " isFirstLoad = " + isFirstLoad);

        JPLog.i(TAG, "pageFinished url = " + url);

        setTbLoginTips(url);

    }

    /**
     * One second after a load change, injects the site's scripts into the page, or a default
     * script that hides the element with id smartAd when the site has none.
     */
    @Override
    protected void loadChange() {
        if (bodyView == null) {
            JPLog.i("", "webview is null");
        } else {
            bodyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSite != null && !TextUtils.isEmpty(mSite.scripts) && bodyView != null) {
                        JPLog.i(TAG, "scripts =" + mSite.scripts);

                        WebView webview = bodyView;
                        String scripts = mSite.scripts;
                        // The local is declared as a non-null WebView, so the instrumented loadUrl
                        // branch is the one taken.
                        if (!(webview instanceof WebView)) {
                            webview.loadUrl(scripts);
                        } else {
                            WebviewInstrumentation.loadUrl(webview, scripts);
                        }
                    } else {
                        if (bodyView != null) {
                            JPLog.i(TAG, "scripts is null, load default scripts!");

                            WebView webview = bodyView;
                            String scripts = "javascript:document.getElementById('smartAd').style.display='none';";
                            if (!(webview instanceof WebView)) {
                                webview.loadUrl(scripts);
                            } else {
                                WebviewInstrumentation.loadUrl(webview, scripts);
                            }
                        }
                    }
                }
            }, 1000);
        }
    }


    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) { // 监听返回鍵事件
            if (sharePopupWin != null && sharePopupWin.isShowing()) {
                sharePopupWin.dismiss();
            } else {
                if (bodyView.canGoBack()) {
                    bodyView.goBack();
                } else {
                    onBackPressed();
                }
            }
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {


        // A push-opened screen leaves straight to the main activity without walking back through
        // the WebView history.
        if (push_noti > 0) {
            super.onBackPressed();
            ControllerUtil.startMainActivity();
            finish();
        } else {
            if (bodyView != null && bodyView.canGoBack()) {
                bodyView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);

        // The WebView is destroyed and cleared so that delayed runnables and the null checks
        // elsewhere see it as gone.
        if (bodyView != null) {
            bodyView.destroy();
            bodyView = null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Closes the price notice or the login tip; closing the login tip turns its preference off for
     * later pages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_tbinfo_price_noticeLy:
                priceNoticeLy.setVisibility(View.GONE);
                priceNoticeLy.startAnimation(hideAnim);

                // Only goods whose status is not "1", shown to an old user, switch the price
                // notice preference off; status "1" notices can appear again.
                if (goods != null && !"1".equals(goods.getStatus()) && JPUtils.getInstance().isOldUser(mContext)) {
                    prefs.setPriceNoticeVisible(false);
                }


                break;
            case R.id.jp_tbinfo_login_tips:
                prefs.setTbIfonLoginTips(false);

                tbLogTips.setVisibility(View.GONE);
                tbLogTips.startAnimation(hideAnim);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the site's app URL as a new task and shows a short toast when no activity can handle
     * it. An empty app URL hides the jump button instead.
     */
    @Override
    protected void toTAOBAOBtn() {
        JPLog.i(TAG, "Config mConfig.tbAppUrl =" + mConfig.tbAppUrl);

        if (!TextUtils.isEmpty(mConfig.tbAppUrl)) {
            try {

                Uri uri = Uri.parse(mConfig.tbAppUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                JPUtils.getInstance().showShort("\u8df3\u8f6c\u5931\u8d25\uff0c\u8bf7\u5237\u65b0\u540e\u91cd\u8bd5", this);
            }
        } else {
            setToTBTextVisible(false);
        }

    }

    @Override
    protected void setCookie(String url) {
        // The stored cookie string is split on ';'. The fallback string splits into two name=value
        // entries, because split drops the trailing empty piece.
        String dynamicCookie = ConfigPrefs.getInstance(mContext).getDynamicCookie("dynamicCookie");
        if (TextUtils.isEmpty(dynamicCookie)) {
            dynamicCookie = "_isBottomSmartBannerShowed_=1;_isSmartBannerShowed_=1;";
        }
        String[] dynamicCookies = dynamicCookie.split(";");

        Utils.getInstance().setCookies(cookieManager, url, mContext, dynamicCookies);
    }

    @Override
    protected boolean overrideUrlLoading(WebView view, String url) {
        if (loadUrl == null || "".equals(loadUrl)) {
            loadUrl = url;
        }
        if (isOtherSchema(url)) {
            String schemaHead = "";
            try {
                // A URL with no "://" throws here, leaving schemaHead empty so that the scheme
                // check below is skipped.
                schemaHead = url.substring(0, url.indexOf("://"));
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            bodyView.stopLoading();
            if (mSite != null && !TextUtils.isEmpty(schemaHead) && !Utils.getInstance().isEmpty(mSite.appSchemes) ) {
                // The first listed scheme sets the jump button with the URL as its target: the
                // first two names use the first site and the third name the second site.
                if (mSite.appSchemes.contains(schemaHead) && !isSavedAPPUrl) {
                    JPLog.print("Config:"+mSite.appSchemes+">>"+schemaHead);
                    isSavedAPPUrl = true;
                    if ("taobao".equals(schemaHead)|| "itaobao".equals(schemaHead)) {
                        setToTBTextVisible(mConfig.showJumpBtn(goods, url, true, true));
                    } else if ("tmall".equals(schemaHead)) {
                        setToTBTextVisible(mConfig.showJumpBtn(goods, url, false, true));
                    }
                    JPLog.i(TAG, "isSavedAPPUrl = " + isSavedAPPUrl + " tbAppUrl = " + url);

                }
            }

            return true;
        } else if (url.startsWith("http://m.taobao.com/channel/act/sale/tbdl1.html")) {
            if (JPUtils.getInstance().apkIsInstall(mContext, "com.taobao.taobao")) {
                bodyView.stopLoading();
                return true;
            }
        } else if (url.startsWith("http://m.tmall.com/channel/act/wap/11111111e.php")) {
            if (JPUtils.getInstance().apkIsInstall(mContext, "com.tmall.wireless")) {
                bodyView.stopLoading();
                return true;
            }
        } else if (url.startsWith("http://h5.m.taobao.com/channel/act/mobile/standrad.html")) {
            if (JPUtils.getInstance().apkIsInstall(mContext, "com.tmall.wireless")) {
                bodyView.stopLoading();
                return true;
            }
        }

        return false;

    }

    /**
     * If the first app package is installed, the login tip is shown on the login page when its
     * preference allows and hidden on other pages. The price notice is hidden on the login page in
     * every case.
     */
    private void setTbLoginTips(String url) {
        if (JPUtils.getInstance().apkIsInstall(getApplicationContext(), "com.taobao.taobao")) {
            if (url.startsWith("http://login.m.taobao.com/login.htm")) {
                if (!tbLogTips.isShown() && prefs.getTbIfonLoginTips()) {
                    tbLogTips.setVisibility(View.VISIBLE);
                    tbLogTips.startAnimation(showAnim);
                }
            } else {
                if (tbLogTips.isShown()) {
                    tbLogTips.setVisibility(View.GONE);
                    tbLogTips.startAnimation(hideAnim);
                }
            }
        }
        if (url.startsWith("http://login.m.taobao.com/login.htm")) {
            if (priceNoticeLy.isShown()) {
                priceNoticeLy.setVisibility(View.GONE);
                priceNoticeLy.startAnimation(hideAnim);
            }
        }
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        switch (resId) {
            case R.id.jp_title_back:
            case R.id.jp_title_close:
                if (push_noti > 0) {
                    JPMainActivity.startMainAct(this);
                }
                finish();
                break;
            case R.id.jp_title_rightLy:
                JPUmeng.getInstance().onEvent(mContext, "Info_Share_Touch");
                JPStatistical.getInstance().actionStatist("click_goods_share", goods != null ? goods.getGoods_id() : "");

                JPShareDialog shareDialog = new JPShareDialog(this);
                shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (bodyView != null) {
                            // Message 6 is delivered 100 ms after the refresh starts.
                            mhandler.sendEmptyMessageDelayed(6, 100);
                            bar.setVisibility(View.VISIBLE);
                            bodyView.reload();
                        }
                    }
                });
                // Goods are shared whenever present; without goods a non-empty link is shared, and
                // with neither the app itself is shared. The popup is kept so that the back key
                // can dismiss it.
                if (!TextUtils.isEmpty(link)) {
                    if (goods != null) {
                        sharePopupWin = shareDialog.shareGoods(goods);
                        shareDialog.showPopupWin(mainLy);
                    } else {
                        sharePopupWin = shareDialog.shareGoods(null, null, link, null);
                        shareDialog.showPopupWin(mainLy);
                    }
                } else {
                    if (goods != null) {
                        sharePopupWin = shareDialog.shareGoods(goods);
                        shareDialog.showPopupWin(mainLy);
                    } else {
                        sharePopupWin = shareDialog.shareApp();
                        shareDialog.showPopupWin(mainLy);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data, true);
    }

    /**
     * The response is handled by contentcallback, which must already exist, so this relies on
     * init() having run.
     */
    public void getGoodsInfo(String id, boolean showProgress) {
        if (showProgress) {
            contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
        }
        TaobaoInfoManager.requestCpsDetail(id, contentcallback);
    }

    private void initCallback() {
        contentcallback = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                // Handled HTTP failures end the callback here, before the code is read.
                if (handleHttpCode()) return;
                if ("1000".equals(code)) {
                    contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                    try {

                        // Takes the same routing as the goods-bean branch of onCreate, then
                        // updates the bottom bar, site config and title for the new goods.
                        goods = (JPGoodsBean3) response.getOfType("goods");
                        num_iid = goods.getTao_id();
                        link = goods.getTao_url();
                        loadUrl = link;
                        long jumpTick = newjumpTick;
                        if (goods.getGoods_id() != null) {
                            long tick = JPDBManager.getInstance().getJumpTick(goods.getGoods_id());
                            if (tick != 0) {
                                jumpTick = tick;
                            } else {
                                jumpTick = newjumpTick;
                            }
                        }
                        if ("0".equals(goods.getIs_rebate())) {
                            if (num_iid != null && !num_iid.equals("")) {
                                JPUtils.getInstance().getTBClickUrl(handler, num_iid, jumpTick, JPTbInfoActivity.this);
                            } else {
                                loadUrl(link);
                            }
                        } else {
                            loadUrl(link);
                        }

                        temaiBottomBar.setGoods(goods);
                        setConfig();
                        setTitleTmOrTb(goods);

                    } catch (NullPointerException e) {
                        JPUtils.getInstance().showLong("\u8fd4\u56de\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", JPTbInfoActivity.this);
                        onBackPressed();
                    } catch (NumberFormatException e) {
                        JPUtils.getInstance().showLong("\u8fd4\u56de\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", JPTbInfoActivity.this);
                        onBackPressed();
                    }
                } else if ("2002".equals(code)) { // 暂无数据
                    handleEmpty();
                } else {
                    handleError();
                    JPUtils.getInstance().showShort(response.getMsg(), mContext);
                }


            }
        };
    }


    /**
     * Hides the WebView and shows either the default no-goods text or the given tips after
     * formatting.
     */
    private void setNoListText(String tips) {
        if (bodyView != null) {
            bodyView.setVisibility(View.GONE);
        }
        noListText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(tips)) {
            noListText.setText(mContext.getResources().getString(R.string.no_goods_notice));
        } else {
            noListText.setText(JPUtils.getInstance().formatWrapString(tips));
        }
    }


    @Override
    public void disposeBottomBarBtn(int resId) {
        switch (resId) {
            case R.id.jp_tbinfo_gotb:
                // go to taobao
                JPUmeng.getInstance().onEvent(mContext, "GInfo_TbAppTouch");
                JPStatistical.getInstance().actionStatist("click_goods_tb", goods != null ? goods.getGoods_id() : "");
                toTAOBAOBtn();
                break;
        }
    }

    /**
     * Sets the bottom bar price line and enables or disables the jump button from the status.
     * Status "3" disables it and shows a fixed label. Statuses "2" and "6" enable it and every
     * other status disables it; VIP goods get a price line, with the price when cprice is
     * non-empty.
     */
    public void setPXPriceTitle(JPGoodsBean3 goods) {
        String pxTitle = "";
        if(goods!=null && !TextUtils.isEmpty(goods.getStatus())){
            if ("3".equals(goods.getStatus())) {
                pxTitle = "\u8be5\u5546\u54c1\u62a2\u5149\u4e86";
                temaiBottomBar.setTBBtnEnable(false);
            } else {
                if("2".equals(goods.getStatus())){
                    temaiBottomBar.setTBBtnEnable(true);
                }
                else if ("6".equals(goods.getStatus())) {
                    temaiBottomBar.setTBBtnEnable(true);
                }
                else {
                    temaiBottomBar.setTBBtnEnable(false);
                }
                if ("1".equals(goods.getIs_vip()) && !TextUtils.isEmpty(goods.getCprice())) {
                    pxTitle = "\u62cd\u4e0b\u540e\u81ea\u52a8\u53d8\u4e3a" + goods.getCprice() + "\u5143";
                } else if("1".equals(goods.getIs_vip())){
                    pxTitle = "\u62cd\u4e0b\u540e\u81ea\u52a8\u53d8\u4e3a\u6d3b\u52a8\u4ef7";
                }
            }
        }

        temaiBottomBar.setPXPriceText(pxTitle);
    }

    private StringBuffer buffer;
    /**
     * Shows the item type, then a start label for status "1" or a countdown for statuses "2", "6",
     * "7" and "8", and finally updates the bottom price line. Null goods skip straight to that
     * last step.
     */
    public void setTitleTmOrTb(JPGoodsBean3 goods) {

        //title
        if (goods != null) {
            if ("1".equals(goods.getTao_type())) {
                super.getTitleBar().showTBCenterTitleText("\u5929\u732b\u5546\u54c1");
            } else {
                super.getTitleBar().showTBCenterTitleText("\u6dd8\u5b9d\u5546\u54c1");
            }

            //price
            String statue = goods.getStatus();
            if (!TextUtils.isEmpty(statue)) {
                if ("1".equals(goods.getStatus())) {
                    if (!TextUtils.isEmpty(goods.getStart_time())) {
                        String startTime = goods.getStart_time();
                        // Start and end times are in seconds and are scaled to milliseconds before
                        // being compared with the current time.
                        long time = Long.parseLong(startTime) * 1000L;
                        String title = DateUtils.changeStartShoppingTime(time, Utils.getInstance().getSystemCurrTimeTypeLong(mContext));
                        if (!TextUtils.isEmpty(title)) {
                            super.getTitleBar().showTBCenterPxText(title);
                            super.getTitleBar().getCenterPXView().setTextColor(getResources().getColor(R.color.user_login_end));
                        } else {
                            super.getTitleBar().showTBCenterPxText("");
                        }
                    } else {
                        super.getTitleBar().showTBCenterPxText("");
                    }

                }  else if ("2".equals(statue) || "6".equals(statue) || "7".equals(statue) || "8".equals(statue)) {
                    if (!TextUtils.isEmpty(goods.getEnd_time())) {
                        String endTime = goods.getEnd_time();
                        String currtime = Utils.getInstance().getSystemCurrentTime(mContext);
                        // Remaining time in milliseconds, e.g. an end of 1000 s with the current
                        // time at 999000 ms leaves 1000 ms and starts a one-second countdown.
                        long lottery_time = Long.parseLong(endTime) * 1000L - Long.parseLong(currtime);
                        if (lottery_time > 0) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new JPCountDownTimer(this, lottery_time, 1000, super.getTitleBar().getCenterPXView());
                            timer.setDownTimerListener(this);
                            timer.start();
                            // Shows the raw millisecond count until the timer's first tick
                            // replaces it through onDownTime.
                            super.getTitleBar().showTBCenterPxText(lottery_time + "");
                        } else {
                            super.getTitleBar().showTBCenterPxText("");
                        }
                    } else {
                        super.getTitleBar().showTBCenterPxText("");
                    }

                } else {
                    super.getTitleBar().showTBCenterPxText("");
                }
            } else {
                super.getTitleBar().showTBCenterPxText("");
            }
        }

        setPXPriceTitle(goods);
    }

    @Override
    public void onDownTime(String d, String h, String m, String s) {
        buffer = new StringBuffer();
        buffer.append("\u5269");
        buffer.append(d);
        buffer.append("\u5929");
        buffer.append(h);
        buffer.append("\u65f6");
        buffer.append(m);
        buffer.append("\u5206");
        buffer.append(s);
        buffer.append("\u79d2");
        super.getTitleBar().getCenterPXView().setText(buffer.toString());
    }

    @Override
    public void onDownFinish() {
        if (timer != null) {
            timer.cancel();
        }
        super.getTitleBar().showTBCenterPxText("");
    }


}
