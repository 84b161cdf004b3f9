/*
 * Shows the detail screen of one points-mall item, which is either a physical good or a coupon
 * depending on whether the "is_coupon" extra equals "1". onCreate binds the views, builds the
 * shared response callback and then requests the item's detail. The callback stores the matching
 * bean, asks for recommendations when the user's score is below the item's price, and fills one of
 * two detail panels plus a web-page pager underneath. Tapping the status button starts an
 * exchange: coupons go through a direct exchange request, while goods open the order screen or
 * first look up a default address and then open the trade screen. onResume redraws the score line
 * and the button state from the stored bean.
 */
package com.pelvolin.ui.score.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.Callback;
import com.base.ib.Logger;
import com.pelvolin.bean.MapBean;
import com.base.ib.callback.ContentResponseCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.manager.BaseFragment;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.ApiUrlBuilder;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.view.ContentLayout;
import com.base.ib.view.HackyViewPager;
import com.base.ib.webview.gui.WebFragment;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.view.TemaiScrollView;
import com.pelvolin.ui.goodslist.view.JPBrandTitle;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.score.bean.JPIntegralBean;
import com.pelvolin.ui.score.bean.JPMallCouponsBean;
import com.pelvolin.score.bean.JPMallGoodsBean;
import com.pelvolin.ui.score.bean.TradeInfoBean;
import com.pelvolin.score.manager.JPIntegralMallManager;
import com.pelvolin.ui.score.manager.ScoreExchangeConfirmPresenter;
import com.pelvolin.ui.score.ui.adapter.MallGoodsRecycleAdapter;
import com.pelvolin.ui.score.view.MallGoodsBottomGroupView;
import com.pelvolin.view.ViewPagerIndicator;
import com.pelvolin.ui.share.manager.JPShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives title clicks (a no-op here) and taps on recommended items. onClick(View) handles the
 * three views registered in initViews.
 */
public class JPMallGoodsExchangeActivity extends SwipeBackActivity implements JPBrandTitle.OnBrandTitleClickListener, MallGoodsRecycleAdapter.MallGoodsRecommandClick {
    /**
     * Page name reported to PageStatManager when the page starts and ends.
     */
    private String page_name = "page_exchange_details";
    /**
     * Outer scroll view. Its bottom scroll view is repointed to the web body of whichever pager
     * page is selected.
     */
    private TemaiScrollView scroll;
    private JPBaseTitle mJPBrandTitle;
    private View shadow;
    private LinearLayout bottomLy;
    private TextView scoreNoticeText;
    /**
     * goods_detail_lls is the panel for goods and goods_detail_lls1 the panel for coupons. The
     * views ending in "1" below belong to the coupon panel.
     */
    private LinearLayout goods_detail_lls;
    private LinearLayout goods_detail_lls1;
    private ImageView goodsImg;
    private TextView goodsTitle;
    private TextView goodsJifen;
    private TextView goodsValue;
    private TextView goodsFormat;
    private TextView goodsNum;
    private TextView goodsTitle1;
    private TextView goodsJifen1;
    private TextView goodsValue1;
    private TextView goodsNum1;
    private LinearLayout detailsLy;
    private TextView tvFreight;
    private TextView goodsStatus;
    private TextView goodsExchangeScore;
    private String goods_id;
    /**
     * True only when the extra is exactly "1". It picks the endpoint, the bean that is read, the
     * panel shown and the pager layout.
     */
    private boolean is_coupon;
    private Context mContext;
    private ViewPagerIndicator jp_horizontal_scrollview;
    private HackyViewPager pagers;
    private RelativeLayout mainLy;
    private PopupWindow sharePopupWin;
    /**
     * Tab labels, goods details then exchange rules, in the same order as the URLs added in
     * setTabAndPager. The array length is also used as the offscreen page limit by both pager
     * setups.
     */
    private String[] strarry = new String[]{"商品详情", "兑换规则"};
    /**
     * Only one of goodsBean and couponsBean is filled by a response, chosen by is_coupon, so code
     * that reads one bean must check which mode the screen is in.
     */
    private JPMallGoodsBean goodsBean;
    private JPMallCouponsBean couponsBean;

    private MallGoodsBottomGroupView mJPTemaiBottomGroupView;
    private ViewStub mBottomGroupViewStub;
    /**
     * Stays null until the first successful response. setGoodsInfo and setCouponsInfo use it as a
     * guard, so the tabs and pager are built at most once per activity instance.
     */
    private ArrayList<BaseFragment> mFragments;
    private boolean isShowLoading = true;
    /**
     * Built once in initCallBack and reused by both the first load and every reload.
     */
    private ContentResponseCallback callBack;
    private ContentLayout content_layout;

    /**
     * Keeps nested scrolling tied to the visible tab by handing the selected page's webview_body
     * to the outer scroll view. The null checks skip the update when a fragment's view has not
     * been created yet.
     */
    ViewPager.SimpleOnPageChangeListener vLis = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Fragment f = null;
            if (mFragments != null) {
                // position must be a valid index into mFragments. The coupon layout has only index
                // 0.
                f = (Fragment) mFragments.get(position);
            }
            if (f != null && f.getView() != null) {
                View scrollerView = f.getView().findViewById(R.id.webview_body);
                scroll.setBottomScrollView(scrollerView);
            }
        }
    };

    /**
     * @param goodsId 商品ID
     * @param isCoupon 是否是优惠券
     */
    public static void startGoodsExchangeAct(Context context, String goodsId, String isCoupon) {
        Intent mIntent = new Intent(context, JPMallGoodsExchangeActivity.class);
        mIntent.putExtra("goods_id", goodsId);
        mIntent.putExtra("is_coupon", isCoupon);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The callback and the reload listener both need content_layout from
        // initViews. is_coupon must be read before getGoodsInfo, because it picks the endpoint.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_goodsinfo_exchange);
        mContext = this;
        initViews();
        initCallBack();
        addListener();

        Intent intent = getIntent();
        goods_id = intent.getStringExtra("goods_id");
        // For example, "1" gives true, while "0" or a missing extra gives false.
        is_coupon = "1".equals(intent.getStringExtra("is_coupon"));
        // A missing or empty id only shows a toast. No request is sent, so content_layout keeps
        // its initial layer.
        if (!TextUtils.isEmpty(goods_id)) {
            getGoodsInfo(goods_id);
        } else {
            ToastUtils.showToast("参数错误，请稍后重试");
        }
    }

    private void initViews() {
        mJPBrandTitle = (JPBaseTitle) findViewById(R.id.title);
        mJPBrandTitle.showCenterText(R.string.score_goodsinfo);
        // With no bean loaded yet, the app itself is shared. Otherwise the loaded bean's share
        // text, content and picture go with the fixed link.
        mJPBrandTitle.setRightIcon(R.drawable.top_share_blackbtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsBean == null && couponsBean == null) {
                    JPShareManager.shareApp();
                } else if (is_coupon) {
                    JPShareManager.startShareActivity("https://m.mall.example/apps", couponsBean.getShare_text(), couponsBean.getShare_content(), couponsBean.getPic(), null, 4);
                } else {
                    JPShareManager.startShareActivity("https://m.mall.example/apps", goodsBean.getShareText(), goodsBean.getShareContent(), goodsBean.getGoods_picurl(), null, 4);
                }
            }
        });

        scroll = (TemaiScrollView) findViewById(R.id.goods_exchange_content);
        mBottomGroupViewStub = (ViewStub) findViewById(R.id.mall_bottom_group);
        mainLy = (RelativeLayout) findViewById(R.id.my_content_view);
        CommonUtils.resetScrollState(scroll);
        shadow = findViewById(R.id.goods_shadow);
        bottomLy = (LinearLayout) findViewById(R.id.goods_exchange_bottom);
        scoreNoticeText = (TextView) findViewById(R.id.jp_exchange_noticeText);
        CommonUtils.resetScrollState(scroll);
        goods_detail_lls = (LinearLayout) findViewById(R.id.goods_detail_lls);
        goods_detail_lls1 = (LinearLayout) findViewById(R.id.goods_detail_lls1);
        goodsImg = (ImageView) findViewById(R.id.goods_exchange_img);
        goodsTitle = (TextView) findViewById(R.id.goods_exchange_title);
        goodsJifen = (TextView) findViewById(R.id.goods_exchange_jifen);
        tvFreight = (TextView) findViewById(R.id.tv_freight);
        goodsValue = (TextView) findViewById(R.id.goods_exchange_value);
        goodsFormat = (TextView) findViewById(R.id.goods_exchange_format);
        goodsNum = (TextView) findViewById(R.id.goods_exchange_num);
        goodsTitle1 = (TextView) findViewById(R.id.goods_exchange_title1);
        goodsJifen1 = (TextView) findViewById(R.id.goods_exchange_jifen1);
        goodsValue1 = (TextView) findViewById(R.id.goods_exchange_value1);
        goodsNum1 = (TextView) findViewById(R.id.goods_exchange_num1);
        detailsLy = (LinearLayout) findViewById(R.id.goods_exchange_detailsLy);
        // Registers detailsLy with the scroll view, using an offset of 50dp plus the status bar
        // height. For example, at 2px per dp with a 48px status bar the offset is 100 + 48 =
        // 148px.
        scroll.setOffset(detailsLy, CommonUtils.dp2px(50.0F) + CommonUtils.statusBarHeight());
        goodsStatus = (TextView) findViewById(R.id.goods_exchange_status);
        goodsExchangeScore = (TextView) findViewById(R.id.goods_exchange_score);
        content_layout = (ContentLayout) findViewById(R.id.content_layout);
        jp_horizontal_scrollview = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
        pagers = (HackyViewPager) findViewById(R.id.pagers);

        // Makes the image a square as wide as the screen. For example, a 1080px-wide screen gives
        // 1080 x 1080.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
        params.width = CommonUtils.screenWidth();
        params.height = params.width;
        goodsImg.setLayoutParams(params);

        // All three clicks go to onClick(View), but only the status button and score view ids are
        // acted on there.
        goodsValue.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);
        goodsExchangeScore.setOnClickListener(this);
        // Scrolls so the title gets focus, passing null as the focused view. A
        // NullPointerException from this call is ignored so view setup still finishes.
        try {
            scroll.requestChildFocus(goodsTitle, null);
        } catch (NullPointerException e) {
        }
    }

    /**
     * "我的积分:" is 5 characters long, so the score is colored from index 5 to 5 + its length. For
     * example, a score of "120" gives the text "我的积分:120" with the span covering 5..8. Logged-out
     * users see a log-in prompt instead.
     */
    private void setMScoreUi() {
        if (UserManager.getInstance(getApplicationContext()).isLogin() && goodsExchangeScore != null) {
            String score = UserManager.getInstance(getApplicationContext()).getScore();
            SpannableStringBuilder builder = new SpannableStringBuilder("我的积分:" + score);
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 5, score.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsExchangeScore.setText(builder);
        } else {
            goodsExchangeScore.setText("登录查看积分");
        }
    }

    /**
     * Fills the goods panel and hides the coupon panel. Empty fields fall back to bare labels, so
     * text from an earlier bean is overwritten, except the title, which is kept.
     */
    private void setGoodsInfo(JPMallGoodsBean goodsBean) {
        Logger.log("", "goods_picurl=" + goodsBean.getGoods_picurl());
        ImageLoader.getInstance().display(mContext, goodsBean.getGoods_picurl(), 0, goodsImg);
        goods_detail_lls.setVisibility(View.VISIBLE);
        goods_detail_lls1.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(goodsBean.getTitle())) {
            goodsTitle.setText(goodsBean.getTitle());
        }

        String point = String.valueOf(goodsBean.getPoint());
        if (!TextUtils.isEmpty(point)) {
            goodsJifen.setText(point + "积分");
        } else {
            goodsJifen.setText("积分");
        }

        // The freight line is shown only when is_postage is 1, and the bean's postage goes into
        // the freight_price string. Otherwise its visibility is left as the layout sets it.
        if (1 == goodsBean.getIs_postage()) {
            tvFreight.setVisibility(View.VISIBLE);
            tvFreight.setText(mContext.getString(R.string.freight_price, goodsBean.getPostage()));
        }

        if (!TextUtils.isEmpty(goodsBean.getAmount()) ) {
            goodsValue.setText("价值：¥" + goodsBean.getAmount());
        } else {
            goodsValue.setText("价值：");
        }

        if (!TextUtils.isEmpty(goodsBean.getFormat())) {
            goodsFormat.setText("宝贝属性：" + goodsBean.getFormat());
        } else {
            goodsFormat.setText("");
        }

        String stock = goodsBean.getStock();
        if (!TextUtils.isEmpty(stock)) {
            // "份数：" is 3 characters long, so the stock number takes the app color and 14dp size
            // from index 3. For example, stock "25" gives the span 3..5.
            SpannableStringBuilder builder = new SpannableStringBuilder("份数：" + stock);
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 3, stock.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(CommonUtils.dp2px(14.0F)), 3, stock.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsNum.setText(builder);
        } else {
            goodsNum.setText("份数：");
        }

        // Button state comes first and then the score line. Both read the current login and score
        // from UserManager.
        builderGoods(goodsBean);
        setMScoreUi();

        // Tab 和ViewPager的信息
        if (mFragments == null) {
            ViewGroup.LayoutParams params = detailsLy.getLayoutParams();
            params.height = content_layout.getMeasuredHeight() - mJPBrandTitle.jp_goodsinfo_titleLy.getMeasuredHeight();
            detailsLy.setLayoutParams(params);
            setTabAndPager(goodsBean);
        }
    }

    /**
     * Sets the status button for each status code. Status 1 gets a green background. Status 2 can
     * be exchanged unless the user is logged in with fewer points than the price: for example,
     * price 500 against score "300" greys out the button, shows "积分不足" (not enough points) and
     * returns before status_msg is applied. Statuses 3 and 4 are greyed and disabled. Any other
     * code only gets the status text.
     */
    private void builderGoods(JPMallGoodsBean goodsBean) {
        switch (goodsBean.getStatus()) {
            case 1:
                goodsStatus.setBackgroundColor(getResources().getColor(R.color.common_green_s));
                break;
            case 2:
                int score = CommonUtils.parseScore(UserManager.getInstance(getApplicationContext()).getScore());
                if (UserManager.getInstance(getApplicationContext()).isLogin() && goodsBean.getPoint() > score) {
                    goodsStatus.setBackgroundColor(getResources().getColor(R.color.common_grey_db));
                    goodsStatus.setText("积分不足");
                    goodsStatus.setEnabled(false);
                    return;
                }
                goodsStatus.setBackgroundResource(R.drawable.common_app_rectangle_btn);
                goodsStatus.setEnabled(true);
                break;
            case 3:
            case 4:
                goodsStatus.setBackgroundColor(getResources().getColor(R.color.common_grey_db));
                goodsStatus.setEnabled(false);
                break;
            default:
                break;
        }
        String status_msg = goodsBean.getStatus_msg();
        Logger.log("jiong", "status_msg="+status_msg);
        goodsStatus.setText(status_msg);
    }

    /**
     * Coupon counterpart of setGoodsInfo. It shows the coupon panel and takes the stock from the
     * inventory count.
     */
    private void setCouponsInfo(JPMallCouponsBean couponsBean) {
        Logger.log("", "coupons_picurl=" + couponsBean.getPic());
        ImageLoader.getInstance().display(mContext, couponsBean.getPic(), 0, goodsImg);
        goods_detail_lls.setVisibility(View.GONE);
        goods_detail_lls1.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(couponsBean.getTitle())) {
            goodsTitle1.setText(couponsBean.getTitle());
        }

        String point = String.valueOf(couponsBean.getPoint());
        if (!TextUtils.isEmpty(point)) {
            goodsJifen1.setText(point + "积分");
        } else {
            goodsJifen1.setText("积分");
        }

        if (!TextUtils.isEmpty(couponsBean.getAmount())) {
            goodsValue1.setText("价值：¥" + couponsBean.getAmount());
        } else {
            goodsValue1.setText("价值：");
        }

        // The inventory is turned into a string so it can be measured for the same 3-character
        // span offset used for goods.
        String stock = couponsBean.getInventory() + "";
        if (!TextUtils.isEmpty(stock)) {
            SpannableStringBuilder builder = new SpannableStringBuilder("份数：" + stock);
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 3, stock.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(CommonUtils.dp2px(14.0F)), 3, stock.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsNum1.setText(builder);
        } else {
            goodsNum1.setText("份数：");
        }

        builderCoupons(couponsBean);
        setMScoreUi();

        // Tab 和ViewPager的信息
        if (mFragments == null) {
            ViewGroup.LayoutParams params = detailsLy.getLayoutParams();
            params.height = content_layout.getMeasuredHeight() - mJPBrandTitle.jp_goodsinfo_titleLy.getMeasuredHeight();
            detailsLy.setLayoutParams(params);
            setTabAndPager1(couponsBean);
        }
    }

    /**
     * Follows the same status rules as builderGoods, applied to the coupon's price and status
     * message.
     */
    private void builderCoupons(JPMallCouponsBean couponsBean) {
        switch (couponsBean.getStatus()) {
            case 1:
                goodsStatus.setBackgroundColor(getResources().getColor(R.color.common_green_s));
                break;
            case 2:
                int score = CommonUtils.parseScore(UserManager.getInstance(getApplicationContext()).getScore());
                if (UserManager.getInstance(getApplicationContext()).isLogin() && couponsBean.getPoint() > score) {
                    goodsStatus.setBackgroundColor(getResources().getColor(R.color.common_grey_db));
                    goodsStatus.setEnabled(false);
                    goodsStatus.setText("积分不足");
                    return;
                }
                goodsStatus.setBackgroundResource(R.drawable.common_app_rectangle_btn);
                goodsStatus.setEnabled(true);
                break;
            case 3:
            case 4:
                goodsStatus.setBackgroundColor(getResources().getColor(R.color.common_grey_db));
                goodsStatus.setEnabled(false);
                break;
            default:
                break;
        }
        String status_msg = couponsBean.getStatus_msg();
        Logger.log("jiong", "status_msg="+status_msg);
        goodsStatus.setText(status_msg);
    }

    /**
     * Builds two web pages, the detail URL then the rule URL, matching the tab labels in strarry.
     * A tab click logs an event carrying the URL of the tapped tab.
     */
    private void setTabAndPager(final JPMallGoodsBean goods) {
        mFragments = new ArrayList<BaseFragment>();

        List<String> mUrlList = new ArrayList<>();
        mUrlList.add(goods.getDetail_url());  // 商品详情
        mUrlList.add(goods.getRule_url());  // 兑换规则
        int width = CommonUtils.dp2px(35.0F);
        int position = CommonUtils.dp2px(8.0F);
        jp_horizontal_scrollview.setParams(width, position, strarry, pagers, true, true, new ViewPagerIndicator.OnVPICommonListener() {
            @Override
            public void refreshTabPosition(int iPos) {
            }

            @Override
            public void doStatisticalWhenClickTab(int iPos) {
                PageStatistics.onEvent("click_exchange_details", iPos == 0?goods.getDetail_url():goods.getRule_url());
            }

            @Override
            public void clickTab(int iPos, boolean reClick) {

            }
        }, null);
        for (int i = 0; i < mUrlList.size(); i++) {
            // Each page is a WebFragment loading one URL. The list must be complete before the
            // adapter below reads it.
            mFragments.add(WebFragment.newInstance(mUrlList.get(i), 100, false, false, false, ""));
        }

        pagers.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // A limit of 2 keeps both web pages alive while the user switches tabs.
        pagers.setOffscreenPageLimit(strarry.length);
        pagers.setLocked(true);
        // Runs the page-selected logic for page 0 directly. Selecting the page that is already
        // current does not report a page change.
        vLis.onPageSelected(0);
        jp_horizontal_scrollview.setOnPageChangeListener(vLis);
        pagers.setCurrentItem(0);
    }

    /**
     * A coupon has only the rules page, so the tab strip is hidden and the pager holds a single
     * fragment.
     */
    private void setTabAndPager1(final JPMallCouponsBean coupons) {
        mFragments = new ArrayList<BaseFragment>();

        List<String> mUrlList = new ArrayList<>();
        jp_horizontal_scrollview.setVisibility(View.GONE);
        mUrlList.add(coupons.getRule_url());  // 兑换规则
        for (int i = 0; i < mUrlList.size(); i++) {
            mFragments.add(WebFragment.newInstance(mUrlList.get(i), 100, false, false, false, ""));
        }

        pagers.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        pagers.setOffscreenPageLimit(strarry.length);
        pagers.setLocked(true);
        vLis.onPageSelected(0);
        jp_horizontal_scrollview.setOnPageChangeListener(vLis);
        pagers.setCurrentItem(0);
    }

    @Override
    public void onClick(View v, String key) {

    }

    @Override
    public void clickMallGoodsRecommand(JPIntegralBean bean) {
        Intent intent = new Intent(this, JPMallGoodsExchangeActivity.class);
        intent.putExtra("goods_id", bean.getGoods_id());
        intent.putExtra("is_coupon", bean.getIs_coupon());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void initCallBack() {
        // Code "1000" means success, "2001" shows the empty layer and any other code shows the
        // error layer. The method returns early when the base class's handleCode() reports that it
        // has handled the response.
        callBack = new ContentResponseCallback(content_layout) {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                if (handleCode())
                    return;
                if ("1000".equals(code)) {
                    if (is_coupon) {
                        couponsBean = (JPMallCouponsBean) mapBean.getOfType("coupons");
                    } else {
                        goodsBean = (JPMallGoodsBean) mapBean.getOfType("goods");
                    }
                    // Both beans stay null when the expected key is missing from the map, and that
                    // case is treated as an empty result.
                    if (couponsBean == null && goodsBean == null) {
                        handleEmpty();
                    } else {
                        content_layout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        if (is_coupon) {
                            // The recommendation check runs before the panel is filled. It may
                            // show a loading layer, which mallExchangeCallback later hides.
                            mallExchangePromotion(couponsBean.getPoint());
                            setCouponsInfo(couponsBean);
                        } else {
                            mallExchangePromotion(goodsBean.getPoint());
                            setGoodsInfo(goodsBean);
                        }
                    }
                } else if ("2001".equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }
            }
        };
    }

    private void addListener() {
        // A reload repeats the same detail request for the id read in onCreate.
        content_layout.setOnReloadListener(new ContentLayout.ReloadListener() {
            @Override
            public void onReload() {
                getGoodsInfo(goods_id);
            }
        });
    }

    /**
     * Shows the loading layer and sends the request for the current mode. The coupon request also
     * passes the mall's current tab. Either response goes to callBack.
     */
    private void getGoodsInfo(String goods_id) {
        content_layout.setViewLayer(IContentLayout.LAYER_LOADING);
        if (is_coupon) {
            JPIntegralMallManager.requestCouponsExchangeDetialData(ApiUrlBuilder.build("mall/exchangecoupon/detail"), goods_id, JPPointsMallFragment.currentTab, callBack);
        } else {
            JPIntegralMallManager.requestGoodsExchangeDetialData(ApiUrlBuilder.build("mall/exchange/detail"), goods_id, callBack);
        }
    }

    /**
     * Hides the loading layer shown by mallExchangePromotion. On success, a non-empty list fills
     * the bottom recommendation strip. On failure, title_msg is shown as a warning when present.
     */
    Callback<MapBean> mallExchangeCallback = new Callback<MapBean>() {
        @Override
        public void call(MapBean obj) {
            content_layout.hideLayer(IContentLayout.LAYER_LOADING);
            List<JPIntegralBean> data = (List<JPIntegralBean>) obj.getOfType("data");
            String title_msg = (String) obj.getOfType("title_msg");
            if ("1000".equals(obj.getCode())) {
                if (data != null && data.size() > 0) {
                    showBottomRecommand(data);
                }
            } else {
                if (!TextUtils.isEmpty(title_msg)) {
                    ToastUtils.showWarning(title_msg);
                }
            }
        }
    };

    /**
     * Re-enables the status button and removes the loading layer that onClick set. It always shows
     * the server message. On success it redraws the score line from UserManager.
     */
    Callback<MapBean> getCouponsCallback = new Callback<MapBean>() {
        @Override
        public void call(MapBean obj) {
            goodsStatus.setEnabled(true);
            content_layout.hideLayer(IContentLayout.LAYER_LOADING);
            ToastUtils.showToast(obj.getMsg());
            isShowLoading = false;
            String code = obj.getCode();
            if ("1000".equals(code)) {
                setMScoreUi();
            }
        }
    };

    /**
     * Compares the parsed total_points with the goods price. For example, "800" against 500 goes
     * on to the order screen (when is_postage is 1) or to the address lookup, while "300" disables
     * the button and shows a toast. A parse failure or a non-"1000" code falls back to the address
     * lookup.
     */
    Callback<MapBean> userScoreCallback = new Callback<MapBean>() {
        @Override
        public void call(MapBean obj) {
            content_layout.hideLayer(IContentLayout.LAYER_LOADING);
            goodsStatus.setEnabled(true);
            String code = obj.getCode();
            if ("1000".equals(code)) {
                String totalPoints = (String) obj.getOfType("total_points");
                try {
                    if (Integer.parseInt(totalPoints) >= goodsBean.getPoint()) {
                        if (1 == goodsBean.getIs_postage()) {
                            ScoreExchangeConfirmPresenter.startJPOrderDetailAct(mContext, goods_id);
                        } else {
                            getDefaultAddress();
                        }
                    } else {
                        goodsStatus.setEnabled(false);
                        ToastUtils.showToast("您当前可用积分不足");
                    }
                } catch (Exception e) {
                    getDefaultAddress();
                }
            } else {
                goodsStatus.setEnabled(true);
                getDefaultAddress();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Exchanging requires a login according to LoginManager. Logged-out taps do nothing here.
        if (v.getId() == R.id.goods_exchange_status) {
            if (LoginManager.getInstance().isLogin()) {
                if (is_coupon) {
                    if (couponsBean != null) {
                        // The button stays disabled while the coupon exchange is in flight.
                        // getCouponsCallback re-enables it.
                        goodsStatus.setEnabled(false);
                        content_layout.showLayer(IContentLayout.LAYER_LOADING);
                        JPIntegralMallManager.requestCouponsExchange(ApiUrlBuilder.build("mall/doexchangecoupon"), goods_id, JPPointsMallFragment.currentTab + "", getCouponsCallback);
                    }
                } else {
                    // Goods can be exchanged only in status 2. Status 1 gets a "not yet" toast,
                    // and other statuses are ignored. The button stays disabled after this;
                    // onResume's builderGoods enables it again for status 2 unless a logged-in
                    // user's points fall short of the price.
                    if (goodsBean != null && goodsBean.getStatus() == 2) {
                        goodsStatus.setEnabled(false);
                        if (1 == goodsBean.getIs_postage()) {
                            ScoreExchangeConfirmPresenter.startJPOrderDetailAct(mContext, goods_id);
                        } else {
                            getDefaultAddress();
                        }
                    } else if (goodsBean != null && goodsBean.getStatus() == 1) {
                        ToastUtils.showToast(getString(R.string.exchange_not_yet));
                    }
                }
            }
        } else if (v.getId() == R.id.goods_exchange_score) {
            LoginManager.getInstance().isLogin();
        }
    }

    /**
     * 获取推荐列表
     */
    private void mallExchangePromotion(int point) {
        if (point > CommonUtils.parseScore(UserManager.getInstance(getApplicationContext()).getScore())) {
            //积分不足
            content_layout.showLayer(IContentLayout.LAYER_LOADING);
            JPIntegralMallManager.mallExchangePromotion(mallExchangeCallback);
        }
    }

    /**
     * Back first closes the share popup if it is showing; otherwise it leaves the screen. The
     * method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sharePopupWin != null && sharePopupWin.isShowing()) {
                sharePopupWin.dismiss();
            } else {
                onBackPressed();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Disables and greys out the status button, then plays the appear animation on the notice
     * text. When that ends, the text is set to GONE and the disappear animation is started on it.
     */
    private void showunExchangeTips() {
        goodsStatus.setEnabled(false);
        goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.exchange_draw_appear);
        final Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.tab_footer_disappear);
        scoreNoticeText.setVisibility(View.VISIBLE);
        scoreNoticeText.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scoreNoticeText.setVisibility(View.GONE);
                scoreNoticeText.startAnimation(hideAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The result is handled by defaultAddressCallback, which opens the trade screen or reports an
     * error.
     */
    public void getDefaultAddress() {
        JPIntegralMallManager.requestDefaultAddress(defaultAddressCallback);
    }

    Callback<MapBean> defaultAddressCallback = new Callback<MapBean>() {
        @Override
        public void call(MapBean obj) {
            // The trade bean is built from goodsBean, so this path serves goods only.
            TradeInfoBean bean = new TradeInfoBean(goodsBean);
            String code = obj.getCode();
            if ("1000".equals(code)) {
                JPDeliverInfo deliver = (JPDeliverInfo) obj.getOfType("deliver");
                JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsExchangeActivity.this, deliver, bean, 0);
            } else if ("2001".equals(code)) {
                // "2001" still opens the trade screen, but without a delivery address.
                JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsExchangeActivity.this, null, bean, 0);
            } else {
                // Other codes re-enable the button and toast, choosing the message by current connectivity.
                goodsStatus.setEnabled(true);
                if (!CommonUtils.isNetworkConnected()) {
                    ToastUtils.showToast(R.string.network_error2);
                } else {
                    ToastUtils.showToast(R.string.data_error2);
                }
            }
        }
    };

    /**
     * Runs each time the screen returns to the front, so the score line and button reflect the
     * latest score after an exchange elsewhere. On the first resume no bean is loaded yet, so only
     * the score line changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setMScoreUi();
        if (is_coupon && couponsBean != null) {
            builderCoupons(couponsBean);
        } else if (goodsBean != null) {
            builderGoods(goodsBean);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().record(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().record(true, page_name, "");
        // starttime and endtime are not declared in this class, so they are inherited.
        PageStatistics.onPageDuration(starttime, endtime);
        PageStatManager.getInstance().record(false, page_name, "");
    }

    /**
     * The ViewStub is inflated only on the first call, and later calls reuse the inflated view.
     * Passing this routes item taps to clickMallGoodsRecommand.
     */
    public void showBottomRecommand(List<JPIntegralBean> data) {
        if (mJPTemaiBottomGroupView == null) {
            mJPTemaiBottomGroupView = (MallGoodsBottomGroupView) mBottomGroupViewStub.inflate();
        }
        mJPTemaiBottomGroupView.setVisibility(View.VISIBLE);
        mJPTemaiBottomGroupView.showRecommandView(data, this);
    }

    /**
     * Reads mFragments live, so the list must be filled before the adapter is set on the pager.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return (Fragment) mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
