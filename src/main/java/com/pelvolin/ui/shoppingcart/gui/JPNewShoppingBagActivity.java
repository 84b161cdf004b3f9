/*
 * Shows the shopping bag screen and serves as the view half of a presenter pair. onCreate builds
 * the views first, then creates ShoppingBagPresenter and asks it to load the bag using the SKU ids
 * and count kept by the ShoppingBagManager singleton. The presenter calls back through the
 * ShoppingBagView methods here: renderShoppingBag rebuilds the scrolling content, and the other
 * callbacks update the bottom price bar, the stored SKU selection and two overlay panels. Those
 * panels, quick pay and brand coupons, are created on first use and then consulted by
 * onBackPressed. Events from the manager's own event bus go to four subscriber objects, each bound
 * until the DESTROY lifecycle event.
 */
package com.pelvolin.ui.shoppingcart.gui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.util.JPLog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.bean.BrandCoupon;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.SlideAdView;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.bean.UserBean;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingBagPresenter;
import com.pelvolin.sell.bean.ActivityGoods;
import com.pelvolin.ui.shoppingcart.bean.FreebuyGoodItemBean;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.ui.shoppingcart.bean.QuickPayBean;
import com.pelvolin.ui.shoppingcart.event.ShoppingBagEvents;
import com.pelvolin.sell.shoppingbag.view.ActivityView;
import com.pelvolin.sell.shoppingbag.view.BrandCouponView;
import com.pelvolin.ui.shoppingcart.view.CouponView;
import com.pelvolin.ui.shoppingcart.view.FreeFreightView;
import com.pelvolin.ui.shoppingcart.view.FreebuyItemView;
import com.pelvolin.sell.shoppingbag.view.GetBrandCouponLayout;
import com.pelvolin.ui.shoppingcart.view.QuickPayLayout;
import com.pelvolin.ui.shoppingcart.view.SellGoodsView;
import com.pelvolin.sell.shoppingbag.view.SellShoppingBagItemView;
import com.pelvolin.ui.shoppingcart.view.ShoppingBagView;
import com.pelvolin.ui.start.bean.SlideAdBean;
import com.pelvolin.statist.manager.PerformanceStatistic;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.view.MyScrollView;
import com.pelvolin.view.NoticeView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPNewShoppingBagActivity extends RxActivity implements View.OnClickListener, ShoppingBagView, ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Created only by a render whose bag has is_free_buy equal to 1. showFreebuyItems appends into
     * it, so such a render must come first.
     */
    private LinearLayout freebuyContainer;
    private TextView savePrice;
    /**
     * Inflated only when the rendered bag has no cart SKUs. showFreebuyItems hides it, and the
     * empty-state sizing at the end of renderShoppingBag resizes a layout inside it.
     */
    private View blankView;
    ShoppingBagPresenter presenter;
    /**
     * The bag from the most recent render. onClick hands it back to the presenter, and
     * getShoppingBag exposes it.
     */
    private JPShoppingBag shoppingBag;
    TextView goPayButton;
    MyScrollView scrollView;
    private LinearLayout contentContainer;
    private RelativeLayout bottomLayout;
    private JPBaseTitle titleBar;
    /**
     * Set by the presenter and read only while renderShoppingBag runs, so a change shows only
     * after the next render.
     */
    private boolean tbInfoEnabled;
    private ContentLayout contentLayout;
    /**
     * Replaced by a fresh empty builder each time bindShoppingBagEvents runs.
     */
    StringBuilder buffer;
    private SlideAdView slideAdView;
    /**
     * 10dp in pixels, computed in initViews, and zero before then. It is used for every spacer and
     * padding in the rendered content.
     */
    private int itemSpacing = 0;
    private TextView totalPrice;
    private PullToRefreshLayout refreshLayout;
    private CouponView couponView;

    // Keeps a reference to the hotfix hack class.
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object getDependType() {
        return getActivity();
    }
    /**
     * Created on the first showBrandCoupons call and added over the whole activity.
     * updateBrandCoupons dereferences it without a check, so showBrandCoupons must have run first.
     */
    private GetBrandCouponLayout brandCouponLayout;
    /**
     * Created on the first showQuickPay call and reused after that.
     */
    QuickPayLayout quickPayLayout;
    @Override
    protected void onDestroy() {
        // Balances the register call in onCreate.
        LoginRefreshManager.getInstance().unRegister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The presenter always hears about the back press, even when an overlay then consumes it.
        // The flag comes from the "push_noti" extra, which defaults to 0.
        if (presenter != null) {
            presenter.onBack(getIntent().getIntExtra("push_noti", 0));
        }
        // Java's && evaluates left to right, so isBackHandled() runs before the visibility test
        // whenever the layout exists. The brand coupon panel is checked before the quick pay
        // panel, and the activity finishes only when neither branch applies.
        if (brandCouponLayout != null && brandCouponLayout.isBackHandled() && brandCouponLayout.getVisibility() == View.VISIBLE) {
            JPLog.print(getClass().getSimpleName(), "处理按钮返回事件");
        } else if (quickPayLayout != null && quickPayLayout.onBackPressed() && quickPayLayout.getVisibility() == View.VISIBLE) {
            JPLog.print(getClass().getSimpleName(), "快捷支付处理按钮返回事件");
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Views must exist before the presenter can call back into them, and
        // shoppingBagManager must be assigned before loadBag reads its SKU ids and count. The
        // count is turned into a string by concatenation, so a count of 3 is sent as "3".
        super.onCreate(savedInstanceState);
        PerformanceStatistic.getInstance().pageStart("page_temai_bag");
        setContentView(R.layout.sell_shoppingbag_activity_layout);
        LoginRefreshManager.getInstance().register(this);
        // Posts the value false under the tag "RedCount" on the default EventBus.
        EventBus.getDefault().post(false, "RedCount");
        initViews();
        presenter = new ShoppingBagPresenter(this);
        presenter.init();
        shoppingBagManager = ShoppingBagManager.getInstance();
        presenter.loadBag(getIntent().getBooleanExtra("reset", false), shoppingBagManager.getSkuIds(), "" + shoppingBagManager.getCount());
        bindShoppingBagEvents();
        bindBooleanEvents();
        bindStringEvents();
        bindIntegerEvents();
    }

    @Subscriber
    public void updateLoginUI(UserBean event) {
        presenter.loadBag(false, shoppingBagManager.getSkuIds(), "" + shoppingBagManager.getCount());
    }

    private void bindBooleanEvents() {
        // Subscribes to Boolean events on the manager's bus. The bindUntilEvent(DESTROY)
        // transformer ties the subscription to this activity's lifetime, and the String, Integer
        // and ShoppingBagEvent bindings below follow the same pattern.
        ShoppingBagManager.getInstance().getEventBus().registerType(Boolean.class).a(bindUntilEvent(ActivityEvent.DESTROY)).b(new BooleanEventSubscriber(this));
    }

    private void bindIntegerEvents() {
        ShoppingBagManager.getInstance().getEventBus().registerType(Integer.class).a(bindUntilEvent(ActivityEvent.DESTROY)).b(new IntegerEventSubscriber(this));
    }

    private void bindStringEvents() {
        ShoppingBagManager.getInstance().getEventBus().registerType(String.class).a(bindUntilEvent(ActivityEvent.DESTROY)).b(new StringEventSubscriber(this));
    }

    private void bindShoppingBagEvents() {
        buffer = new StringBuilder();
        ShoppingBagManager.getInstance().getEventBus().registerType(ShoppingBagEvents.ShoppingBagEvent.class).a(bindUntilEvent(ActivityEvent.DESTROY)).b(new ShoppingBagEventSubscriber(this));
    }

    public void initViews() {
        // Type 3 is passed to the slide ad view as given.
        slideAdView = (SlideAdView) findViewById(R.id.shopping_slide_ad);
        slideAdView.setType(3);
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.jp_shoppingbag_bottomRl);
        totalPrice = (TextView) findViewById(R.id.jp_shoppingbag_totalPrice);
        goPayButton = (TextView) findViewById(R.id.jp_shoppingbag_bottom_gopay);
        goPayButton.setOnClickListener(this);
        savePrice = (TextView) findViewById(R.id.savePrice);
        scrollView = (MyScrollView) findViewById(R.id.mScrollView);
        contentContainer = (LinearLayout) findViewById(R.id.mLinearLayout);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Hands the scroll view to the refresh layout, which is what receives the pull gesture.
        refreshLayout.setScroller(scrollView);
        // Starts in the loading layer. Making the loading view clickable lets it consume taps, so
        // they do not reach the views beneath it while loading.
        contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
        contentLayout.getLoadingView().setClickable(true);
        itemSpacing = Utils.getInstance().dip2px(this, 10);
        // One listener is shared by every dynamically built direct-URL button. Each button carries
        // its own URL in its view tag.
        directUrlClickListener = new DirectUrlClickListener(this);
        // Sets the empty view of the content layout, and its go button is handled by
        // GoBtnClickListener.
        View view = View.inflate(this, R.layout.not_login_blank, null);
        view.findViewById(R.id.jp_shoppingbag_head_blank_goBtn).setOnClickListener(new GoBtnClickListener(this));
        contentLayout.setEmptyView(view);
        titleBar.showCenterText("购物车");
    }

    @Override
    public void setTbInfoEnabled(boolean tbInfoEnabled) {
        this.tbInfoEnabled = tbInfoEnabled;
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        // The loading layer goes through showViewLayer, and every other layer goes through
        // setViewLayer.
        if (layer == IContentLayout.LAYER_LOADING) {
            contentLayout.showViewLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void renderShoppingBag(JPShoppingBag shoppingBag) {
        this.shoppingBag = shoppingBag;
        contentContainer.removeAllViews();

        //通知栏
        Map<String, String> noticeData = shoppingBag.getNoticeData();
        // The notice view is added only when the map has entries. If the "txt" value is empty, the
        // view is still added but set to GONE.
        if (noticeData.size() != 0) {
            NoticeView noticeView = new NoticeView(this);
            if (!TextUtils.isEmpty(noticeData.get("txt"))) {
                noticeView.setVisibility(View.VISIBLE);
                noticeView.setData(noticeData);
                noticeView.setStatisticalMark("click_temai_shoppingbag_notice");
            } else {
                noticeView.setVisibility(View.GONE);
            }
            contentContainer.addView(noticeView);
        }
        View tbInfoView = null;
        if (tbInfoEnabled) {
            tbInfoView = LayoutInflater.from(this).inflate(R.layout.sell_tbinfo_enter, null);
            // A tap on this row reaches onClick and calls presenter.openTbInfo().
            tbInfoView.findViewById(R.id.jp_tbinfo_enterRl).setOnClickListener(this);
            contentContainer.addView(tbInfoView);
        }
        if (shoppingBag.getIs_free_buy() == 1) {
            // Added empty here. It is filled later by showFreebuyItems, after the
            // loadGiftActivities call at the end of this method.
            freebuyContainer = new LinearLayout(this);
            freebuyContainer.setOrientation(LinearLayout.VERTICAL);
            contentContainer.addView(freebuyContainer);
        }
        // A cart with zero SKUs takes the empty-state branch. The buttons are looked up through
        // the activity's view tree right after blankView has been added to it.
        if (shoppingBag.getCart_sku() == 0) {
            blankView = View.inflate(this, R.layout.sell_shoppingbag_blank, null);
            contentContainer.addView(blankView);
            findViewById(R.id.jp_shoppingbag_head_blank_goBtn).setOnClickListener(this);
            findViewById(R.id.jp_shoppingbag_head_blank_goHistoryBtn).setOnClickListener(this);
            // When the bag supplies direct URLs, the default buttons are hidden and replaced by
            // custom ones. Each is 138x40dp, and every button except the first gets a 14dp left
            // margin, so three URLs give margins of 0, 14 and 14dp.
            if (shoppingBag.getDirectUrl().size() != 0) {
                findViewById(R.id.defultButtonLayouts).setVisibility(View.GONE);

                LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.customButtonsLayouts);
                buttonsLayout.removeAllViews();
                for (int i = 0; i < shoppingBag.getDirectUrl().size(); i++) {
                    TextView direcView = new TextView(this);
                    direcView.setTextSize(14);
                    direcView.setTextColor(getResources().getColor(R.color.common_appcolor_text));
                    direcView.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_appstroke_transbg_btn));
                    direcView.setText(shoppingBag.getDirectUrl().get(i).getTitle());
                    direcView.setTag(shoppingBag.getDirectUrl().get(i).getUrl());
                    direcView.setOnClickListener(directUrlClickListener);
                    direcView.setGravity(Gravity.CENTER);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getInstance().dip2px(getApplicationContext(), 138), Utils.getInstance().dip2px(getApplicationContext(), 40));
                    if (i != 0) {
                        params.leftMargin = Utils.getInstance().dip2px(getApplicationContext(), 14);
                    }
                    buttonsLayout.addView(direcView, params);
                }

            } else {
                findViewById(R.id.defultButtonLayouts).setVisibility(View.VISIBLE);
            }
            // With nothing in the cart, the selection stored for type 0 is overwritten with an
            // empty string.
            updateSelectedSku(0, "", false);
        } else {
            // For each activity group, a white padding view and an ActivityView are shown only
            // when activity_id is non-zero. Otherwise the padding is added but set to GONE.
            View itemSpaceView1 = new View(this);
            itemSpaceView1.setMinimumHeight(itemSpacing);
            contentContainer.addView(itemSpaceView1);
            for (int i = 0; i < shoppingBag.getActivity_goods().size(); i++) {
                int cartGoodsSize = shoppingBag.getActivity_goods().get(i).getCart_goods().size();
                View padding = new View(this);
                padding.setBackgroundColor(Color.WHITE);
                padding.setMinimumHeight(itemSpacing);
                contentContainer.addView(padding);
                if (shoppingBag.getActivity_goods().get(i).getActivity_id() != 0) {
                    ActivityView activityView = new ActivityView(this);
                    activityView.setActivityInfo(shoppingBag.getActivity_goods().get(i));
                    contentContainer.addView(activityView);
                } else {
                    padding.setVisibility(View.GONE);
                }
                for (int j = 0; j < cartGoodsSize; j++) {
                    SellShoppingBagItemView itemView = new SellShoppingBagItemView(this);
                    // The false flag marks a current cart item. History items further down pass
                    // true.
                    itemView.setData(false, shoppingBag.getActivity_goods().get(i).getCart_goods().get(j), presenter);
                    if (j == 0) {
                        itemView.showFirstDivider();
                    }
                    contentContainer.addView(itemView);
                    // A BrandCouponView is placed directly under each item that has brand coupons.
                    if (shoppingBag.getActivity_goods().get(i).getCart_goods().get(j).getBrandCoupon().size() != 0) {
                        BrandCouponView brandCouponView = new BrandCouponView(this);
                        brandCouponView.setData(presenter, shoppingBag.getActivity_goods().get(i).getCart_goods().get(j).getBrandCoupon());
                        contentContainer.addView(brandCouponView);
                    }
                }
                // Spacers go only between groups, so two groups get exactly one Space.
                if (i != shoppingBag.getActivity_goods().size() - 1) {
                    Space spaceView = new Space(this);
                    spaceView.setMinimumHeight(itemSpacing);
                    contentContainer.addView(spaceView);
                }
            }
        }
        //优惠
        if (!TextUtils.isEmpty(shoppingBag.getTotal_act_price()) && !shoppingBag.getTotal_act_price().equals("0")) {
            View reduceView = View.inflate(this, R.layout.sell_shoppingbag_reduce_money_layout, null);
            TextView reduceMoney = (TextView) reduceView.findViewById(R.id.reduceMoney);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = itemSpacing;
            if (!TextUtils.isEmpty(shoppingBag.getTotal_act_reduce_money()) && !shoppingBag.getTotal_act_reduce_money().equals("0")) {
                reduceMoney.setText(shoppingBag.getTotal_goods_price() + " - " + shoppingBag.getTotal_act_reduce_money() + " = " + "¥" + shoppingBag.getTotal_act_price());
                contentContainer.addView(reduceView, params);
            } else {
                reduceMoney.setText("¥" + shoppingBag.getTotal_act_price());
                contentContainer.addView(reduceView, params);
            }
        }
        // Gift entries are read by index and cast to JSONObject. A JSONException skips only that
        // entry.
        if (shoppingBag.getGiftList() != null) {
            View line = new View(this);
            line.setMinimumHeight(Utils.getInstance().dip2px(this, 0.67f));
            line.setBackgroundColor(getResources().getColor(R.color.common_line));
            contentContainer.addView(line);

            LinearLayout giftroot = new LinearLayout(this);
            giftroot.setOrientation(LinearLayout.VERTICAL);
            giftroot.setBackgroundColor(Color.WHITE);
            giftroot.setPadding(0, itemSpacing, 0, itemSpacing);
            contentContainer.addView(giftroot);
            for (int k = 0; k < shoppingBag.getGiftList().length(); k++) {
                try {
                    TextView giftView = new TextView(this);
                    giftView.setTextAppearance(this, R.style.text_zeng);
                    giftView.setSingleLine();
                    giftView.setEllipsize(TextUtils.TruncateAt.END);
                    giftView.setBackgroundColor(Color.WHITE);
                    giftView.setPadding(itemSpacing, 0, itemSpacing, Utils.getInstance().dip2px(this, 3f));
                    JSONObject jobject = (JSONObject) shoppingBag.getGiftList().get(k);
                    // A non-empty tag is shown in brackets before the title, so tag "A" with title
                    // "B" gives "[A]  B".
                    if (!TextUtils.isEmpty(jobject.optString("tag"))) {
                        giftView.setText("[" + jobject.optString("tag") + "]  " + jobject.optString("title"));
                    } else {
                        giftView.setText(jobject.optString("title"));
                    }
                    giftroot.addView(giftView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        //优惠券
        if (shoppingBag.getCart_sku() != 0) {
            couponView = new CouponView(this);
            couponView.setData(presenter, shoppingBag.getSelectedCoupon());
            contentContainer.addView(couponView);
        }

        // The free-freight row is added only when the postage title is non-empty.
        if (!TextUtils.isEmpty(shoppingBag.getPostageBean().getTitle())) {
            FreeFreightView freeFreightView = new FreeFreightView(this);
            freeFreightView.setData(presenter, shoppingBag.getPostageBean());
            contentContainer.addView(freeFreightView);
        }

        int showshopping = shoppingBag.getHistoryGoodsbean().size();
        if (showshopping != 0) {
            View historyHeadView = View.inflate(this, R.layout.sell_shoppingbag_item_history_head, null);
            contentContainer.addView(historyHeadView);
            for (int i = 0; i < showshopping; i++) {
                SellShoppingBagItemView itemView = new SellShoppingBagItemView(this);
                itemView.setData(true, shoppingBag.getHistoryGoodsbean().get(i), presenter);
                contentContainer.addView(itemView);
            }
        }

        // Recommended goods are shown two per row.
        List<JPGoodsBean> goods = shoppingBag.getGoods();
        int size = goods.size();
        if (size != 0) {
            // An odd count is padded with a null so every row has a right slot. For example, 5
            // goods get a null appended, size becomes 6 and 3 rows are built, and the last row's
            // right bean is null.
            if (size % 2 != 0) {
                goods.add(null);
                size = size + 1;
            }
            View productHeadView = View.inflate(this, R.layout.sell_shoppingbag_item_history_head, null);
            TextView goodsMyfav = (TextView) productHeadView.findViewById(R.id.jp_shoppinhbag_coupon);
            goodsMyfav.setText("猜你喜欢");
            contentContainer.addView(productHeadView);
            SellGoodsView itemView;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = Utils.getInstance().dip2px(this, 4f);
            int[] goodslayout = new int[size / 2];
            for (int i = 0; i < goodslayout.length; i++) {
                itemView = null;
                // This loop runs exactly once per row, because j starts at i*2 and steps by 2 past
                // the i*2+2 bound. It builds one SellGoodsView for goods j and j+1.
                for (int j = i * 2; j < i * 2 + 2; j = j + 2) {
                    itemView = new SellGoodsView(this);
                    AdapterGoodsBean item = new AdapterGoodsBean(goods.get(j));
                    item.setRightBean(goods.get(j + 1) == null ? null : new AdapterGoodsBean(goods.get(j + 1)));
                    itemView.setData(item, presenter);
                }
                contentContainer.addView(itemView, params);
                // The runnable is posted to the container's message queue, so it runs after this
                // method returns. It receives the shared goodslayout array and its row index.
                contentContainer.post(new SellGoodsLayoutRunnable(this, goodslayout, i, itemView));
            }
            Rect globalVisibleRect = new Rect();
            contentLayout.getGlobalVisibleRect(globalVisibleRect);
            // Moves the content layout's visible rectangle to the origin. For example, top 200 and
            // bottom 1800 become top 0 and bottom 1600, so the presenter gets the visible height.
            // It also receives the same array object the row runnables receive.
            globalVisibleRect.bottom -= globalVisibleRect.top;
            globalVisibleRect.top = 0;
            presenter.setGoodsPositions(globalVisibleRect, goodslayout);
            contentContainer.post(new LayoutReadyRunnable(this));
            // The touch and scroll-stopped listeners are attached only when recommended goods
            // exist.
            scrollView.setOnTouchListener(new ScrollTouchListener(this));
            scrollView.setOnScrollStoppedListener(new ScrollStoppedListener(this));
        }
        // The empty state is stretched only when there is no history, no cart SKU and no
        // recommended goods. Its height is the loading view's last measured height, minus 50dp
        // when the tb info row is shown. For example, 1600px minus 150px at a 3x density gives
        // 1450px.
        if (showshopping == 0 && shoppingBag.getCart_sku() == 0) {
            if (blankView != null) {
                if (size == 0) {
                    RelativeLayout mEmptyLayout = (RelativeLayout) blankView.findViewById(R.id.mEmptyLayout);
                    FrameLayout.LayoutParams blankParams = (FrameLayout.LayoutParams) mEmptyLayout.getLayoutParams();
                    blankParams.height = contentLayout.getLoadingView().getMeasuredHeight() - (tbInfoView == null ? 0 : Utils.getInstance().dip2px(this, 50));
                    mEmptyLayout.setLayoutParams(blankParams);
                    contentContainer.requestLayout();
                }
            }
        }
        // Loaded last, because the response fills freebuyContainer, which this render has just
        // created.
        if (shoppingBag.getIs_free_buy() == 1) {
            presenter.loadGiftActivities(shoppingBag.getGift_activity_ids());
        }
    }

    @Override
    public void updateTotalPrice(boolean type, String total_act_price, String total_act_reduce_money) {
        // When type is false, the whole bottom bar is hidden and the text is left untouched. When
        // it is true, the total is shown with a trailing space.
        if (type) {
            bottomLayout.setVisibility(View.VISIBLE);
            totalPrice.setText("¥" + total_act_price + " ");
            if (!TextUtils.isEmpty(total_act_reduce_money) && !total_act_reduce_money.equals("0") && !total_act_reduce_money.equals("0.00")) {
                // When the saving is empty, "0" or "0.00", savePrice is cleared.
                savePrice.setText("(已省¥" + total_act_reduce_money + ")");
            } else {
                savePrice.setText("");
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopRefresh() {
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void updateSelectedSku(int type, String skuIds, boolean unselect) {
        // With unselect false, the given ids are stored for the type. With unselect true, the
        // stored ids are cleared only if they differ from the given ones as a comma-separated set,
        // compared by length and then by indexOfSku lookups.
        if (unselect) {
            if (!TextUtils.isEmpty(shoppingBagManager.getSkuIds())) {
                String[] skus = shoppingBagManager.getSkuIds().split(",");
                String[] skus1 = skuIds.split(",");
                // For example, stored "1,2" and given "2,1" keeps the selection, while given "1,3"
                // or "1" clears it. Nothing is done when the stored ids are empty.
                if (skus1.length != skus.length) {
                    ShoppingBagManager.getInstance().setSku(type, "");
                } else {
                    for (String ids : skus1) {
                        if (presenter.indexOfSku(skus, ids) == -1) {
                            ShoppingBagManager.getInstance().setSku(type, "");
                        }
                    }
                }
            }
        } else {
            ShoppingBagManager.getInstance().setSku(type, skuIds);
        }
    }

    @Override
    public void showQuickPay(QuickPayBean payBean, String paySku) {
        // The panel is added only once, full-screen over the content through addContentView. Every
        // call rebinds it with the new data.
        if (quickPayLayout == null) {
            quickPayLayout = new QuickPayLayout(this);
            addContentView(quickPayLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        quickPayLayout.bindData(presenter, payBean, paySku);
    }

    @Override
    public void setQuickPayLoading(boolean isLoadding) {
        if (quickPayLayout != null) {
            quickPayLayout.setIsLoadding(isLoadding);
        }
    }

    @Override
    public void setQuickPayPanelShown(boolean shown) {
        // Only hiding is handled here, and a true value does nothing.
        if (quickPayLayout != null && !shown) {
            quickPayLayout.hideWithAnimation();
        }
    }

    @Override
    public void showBrandCoupons(List<BrandCoupon> brandCoupons) {
        if (brandCouponLayout == null) {
            brandCouponLayout = new GetBrandCouponLayout(this);
            addContentView(brandCouponLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Each call rebinds the existing panel with the latest coupon list.
        brandCouponLayout.setData(presenter, brandCoupons);
    }

    @Override
    public void updateBrandCoupons(boolean isVisible, String url, int sku_id) {
        brandCouponLayout.update(isVisible, url, sku_id);
    }

    @Override
    public RxActivity getActivityContext() {
        return this;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() still returns the original intent because setIntent is not called, so
        // onBackPressed keeps reading the first intent's "push_noti". The reset flag here,
        // however, comes from the new intent.
        super.onNewIntent(intent);
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
        presenter.loadBag(intent.getBooleanExtra("reset", false), shoppingBagManager.getSkuIds(), "" + shoppingBagManager.getCount());
    }

    @Override
    public void disableItemView(SellShoppingBagItemView view) {
        // Only the item's contentView is disabled, not the whole item view.
        view.contentView.setEnabled(false);
    }

    /**
     * Assigned in onCreate. Every load and refresh reads the SKU ids and count from it.
     */
    ShoppingBagManager shoppingBagManager;

    @Override
    public void onReload() {
        // Triggered by the content layout's reload action, and loads without reset.
        presenter.loadBag(false, shoppingBagManager.getSkuIds(), "" + shoppingBagManager.getCount());
    }

    @Override
    public void onRefresh() {
        // Runs for a pull-to-refresh. The presenter's completion path is expected to end the
        // spinner through stopRefresh.
        presenter.refresh(false, false, shoppingBagManager.getSkuIds(), "" + shoppingBagManager.getCount());
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. Each presenter call receives the bag from the last render.
        super.onClick(v);
        if (v.getId() == R.id.jp_tbinfo_enterRl) {
            presenter.openTbInfo();
        } else if (v.getId() == R.id.jp_shoppingbag_bottom_gopay) {
            presenter.goPay(shoppingBag);
        } else if (v.getId() == R.id.jp_shoppingbag_head_blank_goBtn) {
            presenter.goShopping(shoppingBag);
        } else if (v.getId() == R.id.jp_shoppingbag_head_blank_goHistoryBtn) {
            presenter.goHistory(shoppingBag);
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Checked because the presenter is only assigned partway through onCreate.
        if (presenter != null) {
            presenter.pageStart();
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if (presenter != null) {
            presenter.pageEnd();
        }
    }

    private View.OnClickListener directUrlClickListener;

    @Override
    public JPShoppingBag getShoppingBag() {
        return shoppingBag;
    }

    @Override
    public void showSlideAd(SlideAdBean adBean) {
        slideAdView.bindAd(adBean);
    }

    @Override
    public void showFreebuyItems(ArrayList<FreebuyGoodItemBean> goods) {
        // The blank view is hidden even when the list is empty.
        if (blankView != null) {
            blankView.setVisibility(View.GONE);
        }
        // Items are appended to whatever the container already holds: a Space before the first
        // item and one between items, so 3 items give Space, item, Space, item, Space, item. A new
        // render replaces the container.
        for (int i = 0; i < goods.size(); i++) {
            if (i == 0) {
                Space itemSpaceView1 = new Space(this);
                itemSpaceView1.setMinimumHeight(itemSpacing);
                freebuyContainer.addView(itemSpaceView1);
            }
            FreebuyItemView itemView = new FreebuyItemView(this);
            itemView.setData(presenter, goods.get(i));
            freebuyContainer.addView(itemView);

            if (i != goods.size() - 1) {
                Space spaceView = new Space(this);
                spaceView.setMinimumHeight(itemSpacing);
                freebuyContainer.addView(spaceView);
            }
        }
    }
}
