/*
 * Shows a screen for changing the delivery address of one order, identified by the order number in
 * the launching intent. init reads the current address, order number and tip text from the intent,
 * binds the views, and then builds an AddressPresenter with that address. The @APresenterView
 * methods, each tagged by name, are the entry points the presenter uses to switch content layers,
 * fill the address list, and enable the confirm button or the title's add button. The address list
 * reports the chosen address through modifyAddress into info. Pressing confirm hands info and the
 * order number to the presenter's loadEditAddrData.
 */
package com.pelvolin.sell.order.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.sell.order.manager.AddressPresenter;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.APresenterView;
import com.pelvolin.sell.view.AddressListView;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;

import java.util.List;

public class OrderDetailModifyAddressActivity extends RxActivity implements ContentLayout.OnReloadListener, AddressListView.OnModifyAddressListener, TitleBar.TitleItemClickLinstener {

    /**
     * Passed to the AddressPresenter constructor and exposed again through getAddress.
     */
    private String address;//收货地址
    private AddressListView address_List;
    private ContentLayout mContentLayout;
    private Button confirm_modify;
    /**
     * Last non-null address the list reported through modifyAddress; stays null until the list
     * reports one.
     */
    private JPDeliverInfo info;
    private TextView address_tips;
    private String order_no;//订单号
    private String tips;//地址提示
    private AddressPresenter addressPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_modify_address);
        init();
    }

    /**
     * The intent extras must be read before the presenter is built, because its constructor
     * receives address.
     */
    public void init() {
        getTitleBar().showCenterText("修改收货地址");

        address = getIntent().getStringExtra("address");
        order_no = getIntent().getStringExtra("order_no");
        tips = getIntent().getStringExtra("tips");

        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);

        confirm_modify = (Button) findViewById(R.id.confirm_modify);
        confirm_modify.setOnClickListener(this);

        address_List = (AddressListView) findViewById(R.id.address_List);
        address_List.setOnModifyAddressLinstener(this);
        // The address list starts hidden.
        address_List.setVisiable(View.GONE);

        address_tips = (TextView) findViewById(R.id.address_tips);
        address_tips.setText(tips);

        // Built last, after every view field is assigned.
        addressPresenter = new AddressPresenter(this, address);
    }

    @Override
    public void onReload() {
        // A reload from the content layout asks the presenter to request the address data again.
        addressPresenter.loadData();
    }

    @APresenterView(tagName = "setNowContentViewLayer")
    public void setNowContentViewLayer(int nowLayer, String msg) {
        // The layer switches first; only the server-error and empty layers then get custom
        // content, and any other layer is shown as the layout defines it.
        mContentLayout.setViewLayer(nowLayer);
        if (nowLayer == IContentLayout.LAYER_SERVER_ERROR) {
            // An empty or null message leaves the layout's default error text in place.
            if (!TextUtils.isEmpty(msg)) {
                TextView errorText = (TextView) mContentLayout.getServerErrorView().findViewById(R.id.errorText);
                errorText.setText(msg);
            }

        } else if (nowLayer == IContentLayout.LAYER_EMPTY) {
            Drawable drawable = getResources().getDrawable(R.drawable.address_tip);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first, or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mContentLayout.getEmptyMainView().setCompoundDrawables(null, drawable, null, null);
            mContentLayout.getEmptyMainView().setText(getResources().getString(com.pelvolin.im.R.string.add_tip));
            mContentLayout.getEmptyTipsView().setText(getResources().getString(com.pelvolin.im.R.string.add_tip_bottom));
        }
    }

    @APresenterView(tagName = "setHideRefreshBtn")
    public void setHideRefreshBtn() {
        // Hides the retry button inside the empty view.
        mContentLayout.getEmptyView().findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
    }

    @APresenterView(tagName = "setData")
    public void setData(List<JPDeliverInfo> list, int address_nub, int address_max, String help_link, String need_id_list, AddressPresenter turnPresenter, String addr_no) {
        // Every argument, including the presenter, goes to the list view unchanged.
        address_List.setData(list, address_nub, address_max, help_link, need_id_list, turnPresenter, addr_no);
    }

    @APresenterView(tagName = "setEditAddressResult")
    public void setEditAddressResult(String error) {
        Utils.getInstance().showShort(error, this);
    }

    @APresenterView(tagName = "setCommtBtnVisb")
    public void setCommtBtnVisb(boolean visb) {
        // Background and clickability change together: false gives the grey background and the
        // button ignores taps.
        if (visb) {
            confirm_modify.setBackgroundResource(com.pelvolin.im.R.drawable.common_app_btn);
        } else {
            confirm_modify.setBackgroundResource(com.pelvolin.im.R.drawable.common_app_grey_btn);
        }
        confirm_modify.setClickable(visb);
    }

    @APresenterView(tagName = "setRightBtnIsShow")
    public void setRightBtnIsShow(boolean show) {
        // Visibility is always applied; the label and colour are set only when the button is
        // shown.
        getTitleBar().setRightTextVisi(show);
        if (show) {
            getTitleBar().setRightText(getResources().getString(com.pelvolin.im.R.string.add), null, getResources().getColor(R.color.common_grey_4a));
        }
    }

    @Override
    public void modifyAddress(JPDeliverInfo info) {
        // A null report is ignored, so the earlier choice is kept.
        if (info != null) {
            this.info = info;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_modify) {
            // Sends the current selection, which is still null if the list never reported one,
            // together with the order number.
            addressPresenter.loadEditAddrData(info, order_no);
        }
    }

    public String getAddress() {
        return address;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void disposeTitleBarBtn(int viewID) {
        // Only the right title text reacts; it opens the add-address screen.
        if (R.id.jp_title_right_text == viewID) {// 添加地址
            JPMallDeliverAddressActivity.startDeliverAddressAct(this, 0, false, null, 1, -1);
        }
    }
}
