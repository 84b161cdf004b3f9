/*
 * Shows the coupons the user can apply and lets them type a code to activate a new one. onCreate
 * builds the views, registers for refresh events and then creates CanUseActivityPresenter, which
 * loads the list and calls back into the methods tagged with @APresenterView. Those callbacks
 * switch content layers, set the empty text and refill the adapter. The activation box sits inside
 * the empty view given to the content layout; its text is mirrored into actNum, and confirming
 * sends that code to the presenter. An activation that reports success posts on
 * CouponRefreshManager's bus, which this activity turns into a fresh list load.
 */
package com.pelvolin.sell.coupon.gui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.sell.bean.CouponBean;
import com.pelvolin.sell.coupon.manager.ActivationCouponActivityPresenter;
import com.pelvolin.sell.coupon.manager.CanUseActivityPresenter;
import com.pelvolin.sell.coupon.manager.CouponRefreshManager;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.APresenterView;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class UseCouponActivity extends RxActivity implements ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener, TitleBar.TitleItemClickLinstener, View.OnClickListener, TextWatcher {

    private RefreshListView mListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private CanUseCouponAdapter mCanUseCouponAdapter;
    private ContentLayout mContentLayout;

    private CanUseActivityPresenter mCanUseActivityPresenter;
    /**
     * The one list instance shared with the adapter; setViewData refills it in place instead of
     * replacing it.
     */
    private List<CouponBean> mData;
    // 空布局代码
    private TextView emptyTextView;
    private EditText mEditText;
    private TextView okTextView;
    private ImageView actCleanImg;
    /**
     * Mirror of the activation edit text, kept in step by onTextChanged and cleared by reset; this
     * is the code the ok button submits.
     */
    private String actNum = "";
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because setContentView and the findViewById calls fill the view
        // fields that the presenter's callbacks later write to.
        initView();
        // The callback reads mCanUseActivityPresenter only when an event arrives, so it can be
        // registered before that field is assigned below.
        initRefreshListener();
        // Constructing the presenter hooks it to this activity's lifecycle, and it starts the
        // first list load itself when it sees CREATE.
        mCanUseActivityPresenter = new CanUseActivityPresenter(this);
        mData = new ArrayList<>();
        mCanUseCouponAdapter = new CanUseCouponAdapter(mData, mCanUseActivityPresenter);
        // The "id" extra is the coupon code put there by
        // CanUseActivityPresenter.startCouponActivity; it is handed to the adapter as the selected
        // code.
        mCanUseCouponAdapter.setSelectCode(getIntent().getStringExtra("id"));
        mListView.setAdapter(mCanUseCouponAdapter);
    }

    public void initRefreshListener() {
        // Any Boolean posted on the coupon bus triggers a full reload with the loading layer, and
        // the value itself is ignored. bindUntilEvent(DESTROY) ends the subscription when the
        // activity is destroyed.
        mSubscription = CouponRefreshManager.getInstance().getmJpEventBus().registerType(Boolean.class).compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                mCanUseActivityPresenter.doGetCanUseCouponData();
            }
        });
    }

    private void initView() {
        setContentView(R.layout.sell_use_coupon);
        getTitleBar().showCenterText("使用优惠券");

        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);

        // The empty view holds both the empty-message text and the activation box, so all of the
        // input wiring below is done on it rather than on the main layout.
        View emptyView = View.inflate(this, R.layout.sell_coupon_empty, null);
        mContentLayout.setEmptyView(emptyView);
        // This text id comes from com.pelvolin.im.R, not from this module's R.
        emptyTextView = (TextView) emptyView.findViewById(com.pelvolin.im.R.id.jp_nolist_text);
        mEditText = (EditText) emptyView.findViewById(R.id.activation_coupon_edit);
        okTextView = (TextView) emptyView.findViewById(R.id.activation_coupon_text);
        actCleanImg = (ImageView) emptyView.findViewById(R.id.activation_coupon_clean);
        mEditText.addTextChangedListener(this);
        actCleanImg.setOnClickListener(this);
        okTextView.setOnClickListener(this);

        mListView = (RefreshListView) findViewById(R.id.mListView);
        mListView.isEnd(false);
        // The list is only pulled to refresh: dividers are removed and the footer view is hidden.
        mListView.setDividerHeight(0);
        mListView.getmFooterView().setViewIsShow(false);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * A null or empty server message falls back to the default no-coupons text.
     */
    @APresenterView(tagName = "setEmptyTextView")
    public void setEmptyTextView(String data) {
        if (TextUtils.isEmpty(data)) {
            emptyTextView.setText("暂无可用的优惠券");
        } else {
            emptyTextView.setText(data);
        }
    }

    /**
     * Tag names must match the strings the presenter passes to PresenterHelper.doRefreshView. The
     * loading layer goes through showViewLayer, and every other layer goes through setViewLayer.
     */
    @APresenterView(tagName = "setNowContentViewLayer")
    public void setNowContentViewLayer(int nowLayer) {
        if (nowLayer == IContentLayout.LAYER_LOADING) {
            mContentLayout.showViewLayer(nowLayer);
        } else {
            mContentLayout.setViewLayer(nowLayer);
        }
    }

    @APresenterView(tagName = "hideNowContentViewLayer")
    public void hideNowContentViewLayer(int nowLayer) {
        mContentLayout.hideViewLayer(nowLayer);
    }

    /**
     * The incoming items are copied into mData, so the caller's list is not kept; the same mData
     * is then given to the adapter before redrawing.
     */
    @APresenterView(tagName = "setViewData")
    public void setViewData(List<CouponBean> mViewData) {
        mData.clear();
        mData.addAll(mViewData);
        mCanUseCouponAdapter.setCouponBeans(mData);
        mCanUseCouponAdapter.notifyDataSetChanged();
    }

    /**
     * The presenter calls this on every list reply, success or not, so the pull indicator always
     * stops.
     */
    @APresenterView(tagName = "loadDataEnd")
    public void loadDataEnd() {
        mPullToRefreshLayout.onRefreshComplete();
    }

    @Override
    public void onRefresh() {
        // A pull already shows its own indicator, so passing false skips the loading layer.
        mCanUseActivityPresenter.doGetCanUseCouponData(false);
    }

    @Override
    public void onReload() {
        // Reload from the content layout uses the no-argument overload, which does show the
        // loading layer.
        mCanUseActivityPresenter.doGetCanUseCouponData();
    }

    /***
     * 标题栏点击事件
     */
    @Override
    public void disposeTitleBarBtn(int resId) {
        if (resId == R.id.jp_title_back) {
            onBackPressed();
        }
    }

    private void goBack() {
        if (mCanUseCouponAdapter != null) {
            if (mCanUseCouponAdapter.getSelectCouponBean() == null) {
                ShoppingBagManager.getInstance().getShoppingBagEventBus().post(CouponBean.class, new CouponBean());
            } else {
                ShoppingBagManager.getInstance().getShoppingBagEventBus().post(CouponBean.class, mCanUseCouponAdapter.getSelectCouponBean());
            }
        }
    }

    private void clickActivationCoupon(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JPStatistical.getInstance().actionStatist("click_temai_coupon_activation", "");
                ActivationCouponActivityPresenter.startActivationActivity(UseCouponActivity.this, false);
            }
        });
    }

    private void clickOkButton(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clear only resets the box. Ok submits actNum with the source "1" and then resets; the
        // string has already been passed, so clearing the field afterwards does not change the
        // request.
        if (v.getId() == R.id.activation_coupon_clean) {
            reset();
        } else if (R.id.activation_coupon_text == v.getId()) {
            mCanUseActivityPresenter.doActivationCouponData(actNum, "1");
            reset();
        }
    }

    /**
     * setText("") also fires onTextChanged, which works out the same hidden icon and disabled
     * button; the explicit lines keep reset correct on their own.
     */
    public void reset() {
        actNum = "";
        mEditText.setText(actNum);
        actCleanImg.setVisibility(View.GONE);
        okTextView.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: typing "A" gives actNum "A", shows the clear icon and enables ok; deleting back
        // to "" hides the icon and disables ok.
        actNum = mEditText.getText().toString();
        if (!TextUtils.isEmpty(actNum)) {
            okTextView.setEnabled(true);
            actCleanImg.setVisibility(View.VISIBLE);
        } else {
            actCleanImg.setVisibility(View.GONE);
            okTextView.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
