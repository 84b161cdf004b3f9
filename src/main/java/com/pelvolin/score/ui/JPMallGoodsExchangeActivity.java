/*
 * Shows one points-mall item and starts its exchange. onCreate reads the "goods_id" extra and
 * requests the item detail, and callBack fills the header views; on the first successful load it
 * also builds two tab pages for the item's detail URL and rule URL inside the outer scroll view.
 * Tapping the status button when the user is logged in and the item has status 2 chains three
 * steps: fetch the user's point total, then fetch the default delivery address, then open the
 * trade detail screen. The share title button opens a popup that the back key closes first, and
 * onResume and onPause send page statistics.
 */
package com.pelvolin.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.score.bean.JPMallGoodsBean;
import com.pelvolin.score.manager.JPIntegralMallManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.JPTemaiWebViewFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.JPShareDialog;
import com.pelvolin.view.TemaiScrollView;
import com.pelvolin.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar clicks arrive in disposeTitleBarBtn; clicks on the value and status views, which
 * initViews registers with this activity, arrive in onClick.
 */
public class JPMallGoodsExchangeActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener {
    private Context mContext;
    private TemaiScrollView scroll;
    private PopupWindow sharePopupWin;
    private RelativeLayout mainLy;
    private View shadow;
    /**
     * This page key is sent to the statistics helpers in both onResume and onPause.
     */
    private String page_name = "page_exchange_details";
    /**
     * Read once in onCreate and then reused by the reload listener and by the share dialog's
     * refresh callback.
     */
    private String goods_id;
    private ContentCallBack callBack;
    private LinearLayout bottomLy;
    private TextView scoreNoticeText;
    private ContentLayout content_layout;
    private TextView goodsJifen;
    private TextView goodsValue;
    private ImageView goodsImg;
    private TextView goodsTitle;
    private LinearLayout detailsLy;
    private TextView goodsFormat;
    private TextView goodsNum;
    private TextView goodsExchangeScore;
    private TextView goodsStatus;
    /**
     * The id is stored under the key "goods_id", which onCreate reads back; a missing or empty id
     * makes the screen show an error toast and send no request.
     */
    public static void startGoodsExchangeAct(Activity paramAct, String goods_id) {
        Intent intent = new Intent(paramAct, JPMallGoodsExchangeActivity.class);
        intent.putExtra("goods_id", goods_id);
        paramAct.startActivity(intent);
    }

    /**
     * Set only by callBack when the response code is "1000". It stays null until then, so onClick,
     * the share button and both later callbacks must check it or already be past that point.
     */
    private JPMallGoodsBean goodsBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_goodsinfo_exchange);
        mContext = this;
        // initViews must run before initCallBack and addListener, because both use content_layout.
        // callBack must exist before getGoodsInfo sends the request that reports to it.
        initViews();
        initCallBack();
        addListener();
        goods_id = getIntent().getStringExtra("goods_id");
        // With no id nothing is requested, so the content layout keeps whatever layer it started
        // with.
        if (!TextUtils.isEmpty(goods_id)) {
            getGoodsInfo(goods_id);
        } else {
            Utils.getInstance().showShort("参数错误，请稍后重试", this);
        }
    }

    private void initViews() {
        getTitleBar().setRightIcon(R.drawable.top_share_blackbtn);
        getTitleBar().showCenterText(R.string.score_goodsinfo);

        scroll = (TemaiScrollView) findViewById(R.id.goods_exchange_content);
        mainLy = (RelativeLayout) findViewById(com.pelvolin.im.R.id.my_content_view);
        Utils.getInstance().setOverScrollMode(scroll);
        shadow = findViewById(R.id.goods_shadow);
        bottomLy = (LinearLayout) findViewById(R.id.goods_exchange_bottom);
        scoreNoticeText = (TextView) findViewById(R.id.jp_exchange_noticeText);

        Utils.getInstance().setOverScrollMode(scroll);
        goodsImg = (ImageView) findViewById(R.id.goods_exchange_img);
        goodsTitle = (TextView) findViewById(R.id.goods_exchange_title);
        goodsJifen = (TextView) findViewById(R.id.goods_exchange_jifen);
        goodsValue = (TextView) findViewById(R.id.goods_exchange_value);
        goodsFormat = (TextView) findViewById(R.id.goods_exchange_format);
        goodsNum = (TextView) findViewById(R.id.goods_exchange_num);

        detailsLy = (LinearLayout) findViewById(R.id.goods_exchange_detailsLy);

        // The offset passed is 50dp converted to pixels plus the status bar height. detailsLy is
        // the area that TemaiScrollView checks against this offset.
        scroll.setCheckScrollView(detailsLy, Utils.getInstance().dip2px(getApplicationContext(), 50) + Utils.getInstance().getStatusBarHeight(getApplicationContext()));
        goodsStatus = (TextView) findViewById(R.id.goods_exchange_status);
        goodsExchangeScore = (TextView) findViewById(R.id.goods_exchange_score);

        content_layout = (ContentLayout) findViewById(R.id.content_layout);
        shadow.setVisibility(View.VISIBLE);
        jp_horizontal_scrollview = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
        pagers = (CustomViewPager) findViewById(R.id.pagers);

        // Makes the picture square at full screen width; for example, a 1080 px wide screen gives
        // a 1080 x 1080 image.
        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
        imgParam.width = Utils.getInstance().getWidth(mContext);
        imgParam.height = imgParam.width;
        goodsImg.setLayoutParams(imgParam);

        goodsValue.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);

        // Any NullPointerException from this focus request is swallowed, so initViews still
        // finishes.
        try {
            scroll.requestChildFocus(goodsTitle, null);
        } catch (NullPointerException e) {

        }

    }

    /**
     * Runs only when the user is logged in. It colors just the digits after the 5-character
     * prefix: points "120" gives "我的积分:120" with the color span on characters 5 to 8. It is called
     * from setGoodsInfo and again from every onResume, so the line shows the stored count each
     * time the page returns to the foreground.
     */
    private void setMScoreUi() {
        boolean isLogin = UserPrefs.getInstance(getApplicationContext()).isLogin();//是否登录
        if (isLogin && goodsExchangeScore != null) {
            String points = UserPrefs.getInstance(getApplicationContext()).getJDcount();//用户的积分
            goodsExchangeScore.setVisibility(View.VISIBLE);
            SpannableStringBuilder builderScore = new SpannableStringBuilder("我的积分:" +points);
            builderScore.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), "我的积分:".length(), points.length() + "我的积分:".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsExchangeScore.setText(builderScore);
        }
    }

    /**
     * Fills the header from a loaded bean and then, on the first load only, sizes the details area
     * and builds the tabs.
     */
    private void setGoodsInfo(JPMallGoodsBean goods) {
        JPLog.i("","goods_picurl="+goods.getGoods_picurl());
        GlideImageManager.getInstance().displayImage(mContext, goods.getGoods_picurl(),GlideImageManager.LOAD_DEFAULT,goodsImg);

        if (!TextUtils.isEmpty(goods.getTitle())) {
            goodsTitle.setText(goods.getTitle());
        }

        // The number is turned into text before the span length is taken. For example, point 300
        // gives "300积分", with characters 0 to 3 colored and sized to 24dp.
        String point = String.valueOf(goods.getPoint());
        if (!TextUtils.isEmpty(point)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(goods.getPoint() + "积分");
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 0, point.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(mContext, 24)), 0, point.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsJifen.setText(builder);
        } else {
            goodsJifen.setText("积分");
        }

        if (!TextUtils.isEmpty(goods.getAmount())) {
            goodsValue.setText("价值：" + goods.getAmount() + "元");
        } else {
            goodsValue.setText("价值：");
        }

        if (!TextUtils.isEmpty(goods.getFormat())) {
            goodsFormat.setText("宝贝属性：" + goods.getFormat());
        } else {
            goodsFormat.setText("");
        }
        // Stock "5" gives "份数：5": the span runs from 3, the prefix length, to 4 and is colored and
        // set to 14dp.
        String num = goods.getStock();
        if (!TextUtils.isEmpty(num)) {
            SpannableStringBuilder builder = new SpannableStringBuilder("份数：" + num);
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), "份数：".length(), "份数：".length() + num.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(mContext, 14)), "份数：".length(), "份数：".length() + num.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsNum.setText(builder);
        } else {
            goodsNum.setText("份数：");
        }

        // Status 1 gets a green background, 2 the app color, and 3 or 4 grey. Any other value
        // keeps the current background. The button text always comes from status_msg.
        int status = goods.getStatus();
        switch (status) {
            case 1:// 未开始
                goodsStatus.setBackgroundResource(R.drawable.common_green_btn);
                break;
            case 2://兑换中
                goodsStatus.setBackgroundResource(com.pelvolin.im.R.drawable.common_app_btn);
                break;
            case 3:
                goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
                break;
            case 4:
                goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
                break;

            default:
                break;
        }
        String status_msg = goods.getStatus_msg();
        JPLog.i("jiong", "status_msg=" + status_msg);
        goodsStatus.setText(status_msg);

        setMScoreUi();

        // mFragments is null only before the first successful load. Later reloads from the reload
        // listener or from a share refresh update the header but never rebuild the tabs. The
        // details area height is the content layout's measured height minus the title bar's; for
        // example, 1700 - 150 gives 1550 px.
        if (mFragments == null) {
            ViewGroup.LayoutParams params = detailsLy.getLayoutParams();
            params.height = content_layout.getMeasuredHeight() - getTitleBar().mainLayout.getMeasuredHeight() ;
            detailsLy.setLayoutParams(params);

            setTabAndPager(goods);

        }
    }

    /**
     * The detail URL goes first and the rule URL second, matching the tab titles in strarry. The
     * off-screen limit equals the title count (2), which keeps both pages alive. onPageSelected(0)
     * is called directly before the listener is attached, and it hooks up the first page only if
     * that fragment already has a view.
     */
    private void setTabAndPager(JPMallGoodsBean goods) {
        mFragments = new ArrayList<BaseFragment>();
        List<String> list = new ArrayList<String>();
        list.add(goods.getDetail_url());
        list.add(goods.getRule_url());
        int margr = Utils.getInstance().dip2px(mContext, 35);
        int widthinit = Utils.getInstance().dip2px(mContext, 8);
        jp_horizontal_scrollview.setParams(margr, widthinit, strarry, pagers, true, true, null, null);
        for (int i = 0; i < list.size(); i++) {
            mFragments.add(JPTemaiWebViewFragment.newInstance(list.get(i), -1, false, false, false));
        }
        pagers.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        pagers.setOffscreenPageLimit(strarry.length);
        pagers.setScroll(false);
        vLis.onPageSelected(0);
        jp_horizontal_scrollview.setOnPageChangeListener(vLis);
        pagers.setCurrentItem(0);
    }

    /**
     * Serves pages straight from mFragments, so the page count is whatever setTabAndPager added,
     * here 2.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * Created with content_layout, so it needs initViews to have run first.
     */
    private void initCallBack() {
        callBack = new ContentCallBack(content_layout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                // When handleHttpCode returns true, nothing more is done here.
                if (handleHttpCode()) {

                } else {
                    // Code "1000" with a goods object shows the content layer and fills the page.
                    // "1000" without goods and "2001" both show the empty state, and every other
                    // code shows the error state.
                    if ("1000".equals(code)) {
                        goodsBean = (JPMallGoodsBean) response.getOfType("goods");
                        if (goodsBean != null) {
                            content_layout.setViewLayer(IContentLayout.LAYER_CONTENT);
                            setGoodsInfo(goodsBean);
                        } else {
                            handleEmpty();
                        }
                    } else if ("2001".equals(code)) {
                        handleEmpty();
                    } else {
                        handleError();
                    }
                }

            }
        };
    }

    /**
     * A reload repeats the detail request with the id stored from the intent.
     */
    private void addListener() {
        content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getGoodsInfo(goods_id);
            }
        });

    }

    /**
     * Switches to the loading layer before sending, so the user sees loading until callBack picks
     * the content, empty or error layer.
     */
    private void getGoodsInfo(String id) {
        content_layout.setViewLayer(IContentLayout.LAYER_LOADING);
        JPIntegralMallManager.requestGoodsExchangeDetialData("mall/exchange/detail", id,callBack);
    }

    @Override
    public void onClick(View v) {

        // Acts only when isLogin() returns true. For status 2 the button is disabled, so repeated
        // taps can't send duplicate requests, until userScoreCallback enables it again. Status 1
        // shows a not-yet toast, and other statuses do nothing.
        if (v.getId() == R.id.goods_exchange_status) {//兑换中 跳兑换页面
            if (isLogin()) {
                if (null != goodsBean && goodsBean.getStatus() == 2) {
                    goodsStatus.setEnabled(false);
                    getUserScore();
                } else if (null != goodsBean && goodsBean.getStatus() == 1) {
                    Utils.getInstance().showShort(getString(R.string.exchange_not_yet),mContext);
                }
            }
        }
    }

    /**
     * While the share popup is showing, back closes only the popup; otherwise it leaves the page.
     * The method returns false in every case.
     */
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {

        switch (keyCoder) {
            case KeyEvent.KEYCODE_BACK: //返回键的code
                if (null!=sharePopupWin&&sharePopupWin.isShowing()) {
                    sharePopupWin.dismiss();
                } else {
                    onBackPressed();
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        // A refresh from the share dialog reloads the detail when an id is known. With a loaded
        // bean the item's share text, content, fixed link and picture are shared; otherwise the
        // app is shared. The popup is kept in sharePopupWin so that onKeyDown can close it.
        if (resId == R.id.jp_title_rightLy) {


            JPShareDialog shareDialog = new JPShareDialog(this);
            shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {

                @Override
                public void onRefresh() {
                    if (!TextUtils.isEmpty(goods_id)) {
                        getGoodsInfo(goods_id);
                    }
                }
            });
            if (null!=goodsBean) {

                sharePopupWin = shareDialog.shareExchange(goodsBean.getShareText(), goodsBean.getShareContent(), "http://m.mallapp.example/apps", goodsBean.getGoods_picurl());
                shareDialog.showPopupWin(mainLy);
            } else {
                sharePopupWin = shareDialog.shareApp();
                shareDialog.showPopupWin(mainLy);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data, true);
    }

    /**
     * Shows the loading view, which userScoreCallback hides again when the answer arrives.
     */
    private void getUserScore() {
        content_layout.getLoadingView().setVisibility(View.VISIBLE);
        JPIntegralMallManager.requestUserScoreData(JPUrl.Member_Point,userScoreCallback);

    }

    /**
     * On code "1000" the total_points string is compared with the item's price: a total of 300 for
     * an item of 300 goes on to the address step, and a total of 250 shows the not-enough tip and
     * leaves the button disabled. A total that fails to parse, or any other response code, also
     * goes on to the address step.
     */
    CallBack<MapBean> userScoreCallback = new CallBack<MapBean>() {

        @Override
        public void callBack(MapBean response) {
            content_layout.getLoadingView().setVisibility(View.GONE);
            goodsStatus.setEnabled(true);
            String code = response.getCode();
            if ("1000".equals(code)) {

                String totalStr = (String) response.getOfType("total_points");
                try {
                    int totalPoints = Integer.parseInt(totalStr);
                    if (totalPoints >= goodsBean.getPoint()) {
                        getDefaultAddress();
                    } else {//没有足够的积分来兑换
                        goodsStatus.setEnabled(false);
                        showunExchangeTips();
                    }
                } catch (Exception e) {
                    getDefaultAddress();
                }
            } else {
                goodsStatus.setEnabled(true);
                getDefaultAddress();//以正常状态进入兑换 的 填写订单页面
            }
        }
    };

    /**
     * Greys out and disables the status button. The notice text fades in, and when that animation
     * ends the text is set to GONE and the hide animation is started on it.
     */
    private void showunExchangeTips() {
        goodsStatus.setEnabled(false);
        goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.exchange_draw_appear);
        final Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.tab_footer_disappear);
        scoreNoticeText.setVisibility(View.VISIBLE);
        scoreNoticeText.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scoreNoticeText.setVisibility(View.GONE);

                scoreNoticeText.startAnimation(hideAnim);
            }
        });
    }

    /**
     * Its only result goes to defaultAddressCallback, which opens the trade screen or shows a
     * toast.
     */
    public void getDefaultAddress() {
        JPIntegralMallManager.requestDefaultAddress(defaultAddressCallback);
    }

    /**
     * Code "1000" opens the trade detail with the returned address, and "2001" opens it with a
     * null address. Any other code shows a network-error toast when there is no connection and a
     * data-error toast otherwise.
     */
    CallBack<MapBean> defaultAddressCallback = new CallBack<MapBean>() {

        @Override
        public void callBack(MapBean response) {
            String code = response.getCode();
            if ("1000".equals(code)) {
                JPDeliverInfo info = (JPDeliverInfo) response.getOfType("deliver");
                JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsExchangeActivity.this, info, goodsBean, 0);
            } else if ("2001".equals(code)) {//不存在默认地址
                JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsExchangeActivity.this, null, goodsBean, 0);
            } else {
                if (!Utils.getInstance().isNetWorkAvailable(JPMallGoodsExchangeActivity.this)) {
                    Utils.getInstance().showShort(com.pelvolin.im.R.string.network_error2, JPMallGoodsExchangeActivity.this);
                } else {
                    Utils.getInstance().showShort(R.string.data_error2, JPMallGoodsExchangeActivity.this);
                }
            }
        }
    };
    private CustomViewPager pagers;
    private ViewPagerIndicator jp_horizontal_scrollview;
    /**
     * Tab titles; the order must match the URL order added in setTabAndPager, detail first and
     * rule second.
     */
    private String[] strarry = new String[]{"商品详情", "兑换规则"};
    /**
     * Null until the first successful load; setGoodsInfo uses this null check to build the tabs
     * only once.
     */
    private ArrayList<BaseFragment> mFragments;

    @Override
    protected void onResume() {
        super.onResume();
        setMScoreUi();
        JPStatistParams.getInstance().setPageInfo(true,page_name,"");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true,page_name,"");
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false,page_name,"");
    }

    /**
     * When a page is selected, this finds jp_tbinfo_body inside that page's fragment view and
     * hands it to the outer scroll view as its bottom scroll view. Nothing happens if the tabs are
     * not built yet or the fragment has no view.
     */
    ViewPager.SimpleOnPageChangeListener vLis = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            Fragment currentfrag = null;
            if (mFragments != null) {
                currentfrag = mFragments.get(position);
            }
            if (currentfrag != null && currentfrag.getView() != null) {
                View webView = currentfrag.getView().findViewById(R.id.jp_tbinfo_body);
                scroll.setBottomScrollView(webView);
            }
        }

    };
}
