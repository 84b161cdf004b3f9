/*
 * Screen that shows the user's shopping bag, rebuilt in full from the JPShoppingBag the presenter
 * hands to setViewData. It acts as the IShoppingBagView for JPShoppingBagActivityPresent: it sends
 * user actions and reload requests to the presenter, and the presenter pushes data, layer changes,
 * bottom-bar totals and overlay content back. Many triggers start a reload: creation, login
 * updates, Boolean and CouponBean events on the shopping bag event bus, countdown expiry, a new
 * intent, the reload button and pull-to-refresh. Each reload passes the current mCouponCode and
 * cancelCoupon fields. Event-bus subscriptions end on DESTROY. The quick-pay and brand-coupon
 * overlays are created lazily and stacked over the content with addContentView.
 */
package com.pelvolin.sell.shoppingbag.gui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.bean.BrandCoupon;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.sell.bean.ActivityGoods;
import com.pelvolin.sell.bean.CouponBean;
import com.pelvolin.sell.bean.JPCoupon;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.sell.bean.JPShoppingGoodsBean;
import com.pelvolin.ui.shoppingcart.bean.QuickPayBean;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.sell.shoppingbag.view.ActivityView;
import com.pelvolin.sell.shoppingbag.view.BrandCouponView;
import com.pelvolin.sell.shoppingbag.view.CouponView;
import com.pelvolin.sell.shoppingbag.view.GetBrandCouponLayout;
import com.pelvolin.sell.shoppingbag.view.IShoppingBagView;
import com.pelvolin.sell.shoppingbag.view.QuickPayLayout;
import com.pelvolin.sell.shoppingbag.view.SellShoppingBagItemView;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.APresenterView;
import com.pelvolin.sell.util.CountDownTimer;
import com.pelvolin.view.NoticeView;
import com.pelvolin.sell.view.SellGoodsView;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.manager.PerformanceStatistic;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;
import rx.functions.Func1;

public class JPNewShoppingBagActivity extends RxActivity implements IShoppingBagView,
        ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener, View.OnClickListener{

    /**
     * Last bag passed to setViewData. It is null until the first load and is passed to the
     * presenter for statistics and click handling.
     */
    private JPShoppingBag mJpShoppingBag;

    /**
     * Quick-pay overlay. It stays null until setQuickPayDataInfo first runs, so every other use
     * checks for null.
     */
    private QuickPayLayout mQuickPayLayout;

    /**
     * Brand-coupon overlay. It is created by setBrandCouponLayout on its first call.
     */
    private GetBrandCouponLayout mGetBrandCouponLayout;

    private CouponView couponView;

    /**
     * Coupon flag sent with each reload as a string. The coupon listener sets 0 when a coupon code
     * is chosen and 1 when it is cleared.
     */
    private int cancelCoupon = 0;

    private RelativeLayout mBottomLayout;

    /**
     * Coupon code sent with each reload and to the quick-pay overlay. It is empty when no coupon
     * is selected.
     */
    private String mCouponCode = "";

    private TextView totalPriceTextView;

    private TextView mGoPayBtn;

    private ScrollView mScrollView;

    private LinearLayout mainLayout;

    private TextView savePriceTextView;

    private PullToRefreshLayout mPullToRefreshLayout;

    private ContentLayout mContentLayout;

    /**
     * Spacing of 14dp converted to pixels in initView. It is used for spacer heights and gift text
     * padding.
     */
    private int topMargin = 0;

    /**
     * Set by the presenter through setTaoBaoCarState and read only while setViewData builds the
     * list, so it affects the next rebuild.
     */
    private boolean isShowTaobaoTitle;

    private JPShoppingBagActivityPresent manager;

    /**
     * Sends page info to statistics on each resume, with the SKU string the presenter derives from
     * the current bag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true,"page_temai_bag",manager.getSkuStr(mJpShoppingBag));

    }

    /**
     * Reports the page with the flag true, records the page statistics, and then sets the flag
     * false. It then ends performance tracking for the page.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true,"page_temai_bag",manager.getSkuStr(mJpShoppingBag));
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false,"page_temai_bag",manager.getSkuStr(mJpShoppingBag));
        PerformanceStatistic.getInstance().pageEnd();
    }

    /**
     * Removes the login-refresh registration made in onCreate before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        LoginRefreshManager.getInstance().unRegister(JPNewShoppingBagActivity.this);
        super.onDestroy();
    }

    /**
     * The presenter always hears about the back press first, with the intent's "push_noti" extra
     * (default 0). Then a visible overlay may take the event instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if(manager != null){
            manager.goBack(getIntent().getIntExtra("push_noti", 0));
        }
        // onbackPress is evaluated before the visibility test, so it runs even when the overlay is
        // hidden. The screen stays open only if it returns true and the overlay is visible.
        if(mGetBrandCouponLayout != null && mGetBrandCouponLayout.onbackPress() && mGetBrandCouponLayout.getVisibility() == View.VISIBLE) {
            JPLog.e(this.getClass().getSimpleName(), "处理按钮返回事件");
        }else if(mQuickPayLayout != null && mQuickPayLayout.onbackPress() && mQuickPayLayout.getVisibility() == View.VISIBLE) {
            JPLog.e(this.getClass().getSimpleName(), "快捷支付处理按钮返回事件");
        }else {
            finish();
        }
    }

    /**
     * Views are looked up before the presenter is created and the first load starts, because the
     * presenter's callbacks write into these fields. The "reset" extra (default false) is
     * forwarded only on this first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceStatistic.getInstance().pageStart("page_temai_bag");
        setContentView(R.layout.sell_shoppingbag_list_new);
        LoginRefreshManager.getInstance().register(JPNewShoppingBagActivity.this);
        initView();
        manager = new JPShoppingBagActivityPresent(this,this);
        // The Taobao cart check runs before the first data request, so setTaoBaoCarState can set
        // the flag that setViewData reads.
        manager.checkNeedShowTaobaoCart();
        manager.getShoppingBagData(JPNewShoppingBagActivity.this,getIntent().getBooleanExtra("reset",false), mCouponCode, "" + cancelCoupon);
        initCountTimeListener();
        initRefreshListener();
        initCouponListener();
    }

    /**
     * Receives login refresh events after the registration in onCreate. It reloads the bag with
     * the current coupon state and no reset.
     */
    @Subscriber
    public void updateLoginUI(UserBean returnBean) {
        manager.getShoppingBagData(JPNewShoppingBagActivity.this,false, mCouponCode, "" + cancelCoupon);
    }

    /**
     * 刷新 购物车的监听
     */
    private void initRefreshListener(){
        // A Boolean event asks for a reload; true also scrolls to the top first. bindUntilEvent
        // ends the subscription when the activity is destroyed.
        ShoppingBagManager.getInstance().getShoppingBagEventBus().registerType(Boolean.class).
                compose(JPNewShoppingBagActivity.this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isScrollTop) {
                        if(isScrollTop) {
                            mScrollView.scrollTo(0, 0);
                        }
                        manager.getShoppingBagData(JPNewShoppingBagActivity.this, false, mCouponCode, "" + cancelCoupon);
                    }
                });
    }

    private void initCouponListener(){
        // CouponBean events are first mapped to a JPCoupon. A null coupon code leaves the JPCoupon
        // without a code, which the subscriber treats as clearing the coupon.
        ShoppingBagManager.getInstance().getShoppingBagEventBus()
                .registerType(CouponBean.class)
                .map(new Func1<CouponBean, JPCoupon>() {
                    @Override
                    public JPCoupon call(CouponBean couponBean) {
                        JPCoupon mJpCoupon=new JPCoupon();
                        if(couponBean.getCouponCode()!=null) {
                            mJpCoupon.setCoupon_code(couponBean.getCouponCode());
                            mJpCoupon.setCoupon_name(couponBean.getCouponName());
                        }
                        return mJpCoupon;
                    }
                })
                .compose(JPNewShoppingBagActivity.this.<JPCoupon>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<JPCoupon>() {
                    @Override
                    public void call(JPCoupon mJpCoupon) {
                        // The coupon fields must be updated before the reload, because
                        // getShoppingBagData reads them. A non-empty code gives (0, code) and
                        // anything else gives (1, "").
                        if (!TextUtils.isEmpty(mJpCoupon.getCoupon_code())) {
                            setCouponInfo(0, mJpCoupon.getCoupon_code());
                        }else {
                            setCouponInfo(1, "");
                        }
                        manager.getShoppingBagData(JPNewShoppingBagActivity.this,false, mCouponCode, "" + cancelCoupon);
                    }
                });
    }

    /**
     * 更新倒计时的监听，可根据时间做一些 确定更新显示的 生命周期
     */
    private void initCountTimeListener(){
        // Countdown ticks drive the pay button labels. State 0 is a running tick, 1 means time ran
        // out and -1 resets the labels; any other state is ignored.
        ShoppingBagManager.getInstance().getShoppingBagEventBus().registerType(CountDownTimer.CountTimeInfo.class)
                .compose(JPNewShoppingBagActivity.this.<CountDownTimer.CountTimeInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
                    @Override
                    public void call(CountDownTimer.CountTimeInfo countTimeInfo) {
                        switch (countTimeInfo.state){
                            case 0:
                                // At or under 5 minutes (300000 ms) the label also shows
                                // milliseconds, as "minute:second.millis". Above that it shows
                                // only minute:second. For example, 240000 ms takes the first
                                // branch.
                                if(countTimeInfo.time <= 5*60*1000){
                                    mGoPayBtn.setText("去结算("+countTimeInfo.minute+":"+countTimeInfo.second + "." +countTimeInfo.millis+ ")");
                                    if(mQuickPayLayout != null){
                                        mQuickPayLayout.setPayButtonText("去付款("+countTimeInfo.minute+":"+countTimeInfo.second + "." +countTimeInfo.millis+ ")");
                                    }
                                }else {
                                    mGoPayBtn.setText("去结算("+countTimeInfo.minute+":"+countTimeInfo.second + ")");
                                    if(mQuickPayLayout != null){
                                        mQuickPayLayout.setPayButtonText("去付款("+countTimeInfo.minute+":"+countTimeInfo.second + ")");
                                    }
                                }
                                break;
                            case 1:
                                // After expiry, the label reset, scroll to top and reload wait 500
                                // ms, while the quick-pay overlay starts its exit animation at
                                // once.
                                mGoPayBtn.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mGoPayBtn.setText("去结算");
                                        mScrollView.scrollTo(0, 0);
                                        manager.getShoppingBagData(JPNewShoppingBagActivity.this,false, mCouponCode, "" + cancelCoupon);
                                    }

                                },500);
                                if(mQuickPayLayout != null){
                                    mQuickPayLayout.exitAnimation();
                                }
                                break;
                            case -1:
                                mGoPayBtn.setText("去结算");
                                if(mQuickPayLayout != null){
                                    mQuickPayLayout.setPayButtonText("去付款");
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Swipe-back is turned off and the content layout starts on the loading layer until the
     * presenter moves it on. The pull-to-refresh layout is given the scroll view it watches.
     */
    public void initView() {
        setSwipeBackEnable(false);
        getTitleBar().showCenterText(R.string.sell_shoppingbag);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        mBottomLayout = (RelativeLayout) findViewById(R.id.jp_shoppingbag_bottomRl);
        totalPriceTextView = (TextView) findViewById(R.id.jp_shoppingbag_totalPrice);
        mGoPayBtn = (TextView) findViewById(R.id.jp_shoppingbag_bottom_gopay);
        mGoPayBtn.setOnClickListener(this);
        savePriceTextView = (TextView) findViewById(R.id.savePrice);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mainLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setScroller(mScrollView);
        mContentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
        // A clickable loading view takes the touches, so taps don't reach the views beneath it.
        mContentLayout.getLoadingView().setClickable(true);//设置该按钮能拦截点击事件，防止透射到下层的View
        topMargin = Utils.getInstance().dip2px(this,14);
    }

    @Override
    public void setTaoBaoCarState(boolean isShow) {
        isShowTaobaoTitle = isShow;
    }

    /**
     * The loading layer goes through showViewLayer and every other layer goes through
     * setViewLayer.
     */
    @Override
    public void setNowContentViewLayer(int nowLayer) {
        if(nowLayer == IContentLayout.LAYER_LOADING) {
            mContentLayout.showViewLayer(nowLayer);
        }else {
            mContentLayout.setViewLayer(nowLayer);
        }
    }

    /**
     * Rebuilds the whole list on each call, clearing earlier views so repeated loads don't stack.
     * Sections are added in this order: notice, Taobao entry, empty page or activity groups,
     * reduction line, gifts, coupon, history and hot goods. Last comes the empty-page sizing.
     */
    @Override
    public void setViewData(JPShoppingBag mJpShoppingBag) {
        this.mJpShoppingBag = mJpShoppingBag;
        mainLayout.removeAllViews();
        /**
         * 公告栏
         */
        Map<String, String> notice_map = mJpShoppingBag.getNoticeData();
        // A notice view is added whenever the map has entries. It stays hidden when its "txt"
        // entry is empty.
        int noticesize = notice_map.size();
        if (noticesize != 0) {
            NoticeView notice_view = new NoticeView(this);
            if (!TextUtils.isEmpty(notice_map.get("txt"))) {
                notice_view.setVisibility(View.VISIBLE);
                notice_view.setData(notice_map);
                notice_view.setStatisticalMark("click_temai_shoppingbag_notice");
            } else {
                notice_view.setVisibility(View.GONE);
            }
            mainLayout.addView(notice_view);
        }
        /** 淘宝购物车提示 **/
        View tbInfoView = null;
        if (isShowTaobaoTitle) {
            tbInfoView = LayoutInflater.from(this).inflate(R.layout.sell_tbinfo_enter, null);
            // Taps on the Taobao entry reach onClick, which passes them to the presenter.
            tbInfoView.findViewById(R.id.jp_tbinfo_enterRl).setOnClickListener(this);
            mainLayout.addView(tbInfoView);
        }

        View emptyView = null;

        // The blank page is used when the cart has zero SKUs. Its buttons can be found through the
        // activity because the view is already attached to mainLayout.
        if (mJpShoppingBag.getCart_sku() == 0) {
            emptyView = View.inflate(JPNewShoppingBagActivity.this, R.layout.sell_shoppingbag_blank, null);
            mainLayout.addView(emptyView);
            findViewById(R.id.jp_shoppingbag_head_blank_goBtn).setOnClickListener(this);
            findViewById(R.id.jp_shoppingbag_head_blank_goHistoryBtn).setOnClickListener(this);
        } else {
            View space = new View(JPNewShoppingBagActivity.this);
            space.setMinimumHeight(topMargin);
            mainLayout.addView(space);
            //循环活动的个数
            for (int i = 0; i < mJpShoppingBag.getActivity_goods().size(); i++) {
                //循环活动商品的个数
                int count = mJpShoppingBag.getActivity_goods().get(i).getCart_goods().size();
                // White spacer before each activity group. It is hidden when the activity id is 0,
                // because no ActivityView follows it then.
                View space1 = new View(JPNewShoppingBagActivity.this);
                space1.setBackgroundColor(Color.WHITE);
                space1.setMinimumHeight(topMargin);
                mainLayout.addView(space1);
                //活动id 不等于 0 的时候才会显示这个活动的提醒信息
                if (mJpShoppingBag.getActivity_goods().get(i).getActivity_id() != 0) {
                    ActivityView activityView = new ActivityView(JPNewShoppingBagActivity.this);
                    activityView.setActivityInfo(mJpShoppingBag.getActivity_goods().get(i));
                    mainLayout.addView(activityView);
                }else {
                    space1.setVisibility(View.GONE);
                }
                //一个活动下购物车商品的循环
                for (int j = 0; j < count; j++) {
                    SellShoppingBagItemView itemView = new SellShoppingBagItemView(JPNewShoppingBagActivity.this);
                    itemView.setInfo(false, mJpShoppingBag.getActivity_goods().get(i).getCart_goods().get(j),manager);
                    // Only the first item of each group is marked as the first item.
                    if (j == 0) {
                        itemView.setFirstItem();
                    }
                    mainLayout.addView(itemView);
                    // A brand-coupon entry follows any item whose brand coupon list is not empty.
                    if(mJpShoppingBag.getActivity_goods().get(i).getCart_goods().get(j).getBrandCoupon().size() != 0 ){
                        //商品有品牌优惠券时显示领券入口
                        BrandCouponView brandCouponView = new BrandCouponView(JPNewShoppingBagActivity.this);
                        brandCouponView.setBrandCouponInfo(manager, mJpShoppingBag.getActivity_goods().get(i).getCart_goods().get(j).getBrandCoupon());
                        mainLayout.addView(brandCouponView);
                    }
                }
                //间隔线
                if(i != mJpShoppingBag.getActivity_goods().size() - 1){
                    LinearLayout layout = new LinearLayout(JPNewShoppingBagActivity.this);
                    layout.setBackgroundColor(Color.WHITE);
                    View bottomLine = new View(JPNewShoppingBagActivity.this);
                    int margin = Utils.getInstance().dip2px(JPNewShoppingBagActivity.this,18);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    bottomLine.setMinimumHeight(Utils.getInstance().dip2px(this, 0.67f));
                    bottomLine.setBackgroundColor(getResources().getColor(com.pelvolin.im.R.color.common_line));
                    layout.addView(bottomLine, params);
                    mainLayout.addView(layout);
                }
            }
        }
        //已减
        if (!TextUtils.isEmpty(mJpShoppingBag.getTotal_act_price()) && !mJpShoppingBag.getTotal_act_price().equals("0")) {
            View reduceView = View.inflate(JPNewShoppingBagActivity.this, R.layout.sell_shoppingbag_reduce_money_layout, null);
            TextView reduceTextView = (TextView) reduceView.findViewById(R.id.reduceMoney);
            if (!TextUtils.isEmpty(mJpShoppingBag.getTotal_act_reduce_money()) && !mJpShoppingBag.getTotal_act_reduce_money().equals("0")) {
                reduceTextView.setText(mJpShoppingBag.getTotal_goods_price() + " - " + mJpShoppingBag.getTotal_act_reduce_money() + " = ¥" + mJpShoppingBag.getTotal_act_price());
                mainLayout.addView(reduceView);
            } else {
                reduceTextView.setText("¥" + mJpShoppingBag.getTotal_act_price());
                mainLayout.addView(reduceView);
            }
        }
        /** 赠品 **/
        if (mJpShoppingBag.getGiftList() != null) {
            View bottomLine = new View(JPNewShoppingBagActivity.this);
            bottomLine.setMinimumHeight(Utils.getInstance().dip2px(this, 0.67f));
            bottomLine.setBackgroundColor(getResources().getColor(com.pelvolin.im.R.color.common_line));
            mainLayout.addView(bottomLine);
            LinearLayout linearLayout = new LinearLayout(JPNewShoppingBagActivity.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setPadding(0, Utils.getInstance().dip2px(this, 14), 0, Utils.getInstance().dip2px(this, 14));
            mainLayout.addView(linearLayout);
            for (int i = 0; i < mJpShoppingBag.getGiftList().length(); i++) {
                try {
                    TextView textView = new TextView(JPNewShoppingBagActivity.this);
                    textView.setTextAppearance(JPNewShoppingBagActivity.this, R.style.text_zeng);
                    textView.setSingleLine();
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setBackgroundColor(Color.WHITE);
                    textView.setPadding(topMargin, 0, topMargin, Utils.getInstance().dip2px(this, 3));
                    // Each entry is read as a JSONObject. A non-empty tag gives "[tag]  title",
                    // and otherwise the title alone is shown.
                    JSONObject gift = (JSONObject) mJpShoppingBag.getGiftList().get(i);
                    if (!TextUtils.isEmpty(gift.optString("tag"))) {
                        textView.setText("[" + gift.optString("tag") + "]  " + gift.optString("title"));
                    } else {
                        textView.setText(gift.optString("title"));
                    }
                    linearLayout.addView(textView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        /** 优惠券 **/
        if (mJpShoppingBag.getCart_sku() != 0) {
            couponView = new CouponView(JPNewShoppingBagActivity.this);
            couponView.setCouponInfo(manager, mJpShoppingBag.getCoupon());
            mainLayout.addView(couponView);
        }

        int historyCount = mJpShoppingBag.getHistoryGoodsbean().size();
        if (historyCount != 0) {
            View historyView = View.inflate(JPNewShoppingBagActivity.this, R.layout.sell_shoppingbag_item_history_head, null);
            mainLayout.addView(historyView);
            for (int i = 0; i < historyCount; i++) {
                SellShoppingBagItemView itemView = new SellShoppingBagItemView(JPNewShoppingBagActivity.this);
                // History items are set up with the first argument true, which marks them apart
                // from the cart items above.
                itemView.setInfo(true, mJpShoppingBag.getHistoryGoodsbean().get(i), manager);
                mainLayout.addView(itemView);
                if (i == 0) {
                    itemView.setFirstItem();
                }
            }
        }

        List<JPShoppingGoodsBean> hot_goods = mJpShoppingBag.getGoods();

        int hot_goods_size = hot_goods.size();

        if (hot_goods_size != 0) {
            // An odd count is padded with a null so the goods fill pairs. For example, 5 goods
            // become 6, giving 3 rows with an empty second slot in the last row.
            if(hot_goods_size % 2 != 0){
                hot_goods.add(null);
                hot_goods_size++;
            }
            View recommendView = View.inflate(JPNewShoppingBagActivity.this, R.layout.sell_shoppingbag_item_history_head, null);
            ((TextView)recommendView.findViewById(R.id.jp_shoppinhbag_coupon)).setText("爆款推荐");
            mainLayout.addView(recommendView);
            SellGoodsView item;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = Utils.getInstance().dip2px(this, 4);
            for (int i = 0; i < (hot_goods_size) / 2; i++) {
                item = null;
                // This loop runs once per row, because j steps by 2 over a range of 2. Each row
                // therefore gets goods j and j+1.
                for (int j = i * 2; j < i * 2 + 2; j+=2) {
                    item = new SellGoodsView(JPNewShoppingBagActivity.this);
                    item.setInfo(hot_goods.get(j), hot_goods.get(j + 1), manager);
                }
                mainLayout.addView(item, params);
            }

        }

        //如果没有任何商品，设置空白页的大小
        if(historyCount == 0 && mJpShoppingBag.getCart_sku() == 0 && emptyView != null && hot_goods_size == 0){
            RelativeLayout mainEmptyRelativeLayout = (RelativeLayout) emptyView.findViewById(R.id.mEmptyLayout);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainEmptyRelativeLayout.getLayoutParams();
            params.height = mContentLayout.getLoadingView().getMeasuredHeight() - (tbInfoView == null? 0 : Utils.getInstance().dip2px(this,50));
            mainEmptyRelativeLayout.setLayoutParams(params);
            mainLayout.requestLayout();
        }

    }


    /**
     * When shown, the bottom bar displays the total as "¥price " with a trailing space. When not
     * shown, the whole bar is hidden.
     */
    @Override
    public void setBootmViewData(boolean isShow, String price, String saveInfo) {
        if (isShow) {
            mBottomLayout.setVisibility(View.VISIBLE);
            totalPriceTextView.setText("¥" + price + " ");
            // The savings text is set only when there is a saving that is not "0" or "0.00";
            // otherwise it is cleared.
            if (!TextUtils.isEmpty(saveInfo) && !saveInfo.equals("0") && !saveInfo.equals("0.00")) {
                savePriceTextView.setText("(已省¥" + saveInfo + ")");
            } else {
                savePriceTextView.setText("");
            }
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a load finishes so the pull-to-refresh indicator stops.
     */
    @Override
    public void loadShoppingListDataEnd() {
        mPullToRefreshLayout.onRefreshComplete();
    }

    /**
     * Stores the coupon state that every later reload sends and that the quick-pay overlay
     * receives.
     */
    @Override
    public void setCouponInfo(int cancelCoupon,String mCouponCode){
        this.cancelCoupon = cancelCoupon;
        this.mCouponCode = mCouponCode;
    }

    /**
     * A new intent reuses this screen. The "reset" flag is read from the new intent, but
     * getIntent() still returns the intent that first started the activity, so onBackPressed keeps
     * reading its "push_noti".
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(mScrollView != null){
            mScrollView.scrollTo(0,0);
        }
        manager.getShoppingBagData(JPNewShoppingBagActivity.this,intent.getBooleanExtra("reset",false), mCouponCode, "" + cancelCoupon);
    }

    /**
     * Disables the item's increase control.
     */
    @Override
    public void setAddButtonEnable(SellShoppingBagItemView itemView){
        itemView.goodsSkuUp.setEnabled(false);
    }

    @Override
    public void onReload() {
        manager.getShoppingBagData(JPNewShoppingBagActivity.this,false, mCouponCode, "" + cancelCoupon);
    }

    /**
     * Pull-to-refresh uses the getShoppingBagData overload that takes an extra false argument. The
     * reload button and the other triggers use the shorter overload.
     */
    @Override
    public void onRefresh() {
        manager.getShoppingBagData(JPNewShoppingBagActivity.this,false,false, mCouponCode, "" + cancelCoupon);
    }

    /**
     * Each handled click passes to the presenter, and the pay and blank-page buttons also send the
     * current bag.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.jp_tbinfo_enterRl) { //跳转到淘宝购物车
            manager.clickTaoBaoCartEvent(JPNewShoppingBagActivity.this);
        }else if(v.getId() == R.id.jp_shoppingbag_bottom_gopay) {//去结算
            manager.clickGoToPay(mJpShoppingBag);
        }else if(v.getId() == R.id.jp_shoppingbag_head_blank_goBtn) {//点击去逛逛
            manager.clickBlankGoButton(mJpShoppingBag);
        }else if(v.getId() == R.id.jp_shoppingbag_head_blank_goHistoryBtn){//点击查看往期收藏
            manager.clickBlankGoHistoryButton(mJpShoppingBag);
        }
    }

    /**
     * Called by the presenter through the tag name. The overlay is created and added over the
     * whole content on the first call, then reused and refilled with the current coupon code.
     */
    @APresenterView(tagName = "setQuickPayDataInfo")
    public void setQuickPayDataInfo(QuickPayBean quickPayDataInfo){
        if(mQuickPayLayout == null){
            mQuickPayLayout = new QuickPayLayout(this);
            addContentView(mQuickPayLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mQuickPayLayout.setAndShowData(manager,quickPayDataInfo,mCouponCode);
    }

    /**
     * Loading updates are dropped until the quick-pay overlay exists.
     */
    @APresenterView(tagName = "setQuickPayViewIsLoadingInfo")
    public void setQuickPayViewIsLoadingInfo(boolean isLoading){
        if(mQuickPayLayout != null){
            mQuickPayLayout.setIsLoadding(isLoading);
        }
    }

    /**
     * The overlay is created on the first call, as with quick pay, and then refilled with the
     * given coupon list.
     */
    @APresenterView(tagName = "setBrandCouponLayout")
    public void setBrandCouponLayout(List<BrandCoupon> brandCouponList){
        if(mGetBrandCouponLayout == null){
            mGetBrandCouponLayout = new GetBrandCouponLayout(this);
            addContentView(mGetBrandCouponLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mGetBrandCouponLayout.setAndShowData(manager, brandCouponList);
    }

    /**
     * There is no null check, so this may only be called after setBrandCouponLayout has created
     * the overlay.
     */
    @APresenterView(tagName = "setBrandCouponItemViewIsLoadding")
    public void setBrandCouponItemViewIsLoadding(boolean isLoading,String couponId,int state){
        mGetBrandCouponLayout.setItemLoddingViewState(isLoading,couponId,state);
    }

}
