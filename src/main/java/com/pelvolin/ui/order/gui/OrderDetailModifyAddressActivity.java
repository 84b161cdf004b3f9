/*
 * Lets the user choose a new delivery address for an existing order. init reads the address, order
 * number and tips from the intent extras, wires up the views, and then creates an
 * AddressPresenter. The presenter fills the address list and drives the page state through the
 * tagged methods. Picking an address in the list stores it through modifyAddress, and the confirm
 * button sends that choice with the order number to the presenter, which reports the outcome as a
 * toast.
 */
package com.pelvolin.ui.order.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.APresenterView;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.sell.view.AddressListView;
import com.pelvolin.sell.order.manager.AddressPresenter;

import java.util.List;

/**
 * 修改地址
 */
public class OrderDetailModifyAddressActivity extends RxActivity implements TitleBar.OnTitleBarClickListener,
        ContentLayout.ReloadListener, AddressListView.OnModifyAddressListener {
    private String address;
    private Button confirm_modify;
    public ContentLayout mContentLayout;
    private AddressListView address_List;
    private String order_no;
    /**
     * Address picked in the list. It stays null until modifyAddress receives a non-null value, and
     * it is sent as-is on confirm.
     */
    private JPDeliverInfo info;
    private AddressPresenter addressPresenter;

    private TextView address_tips;
    private String tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_modify_address);
        init();
    }

    public void init(){
        getTitleBar().setTitle("修改收货地址");
        address = getIntent().getStringExtra("address");
        order_no = getIntent().getStringExtra("order_no");
        tips = getIntent().getStringExtra("tips");

        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);

        confirm_modify = (Button)findViewById(R.id.confirm_modify);
        confirm_modify.setOnClickListener(this);

        address_List = (AddressListView)findViewById(R.id.address_List);
        address_List.setOnModifyAddressLinstener(this);

        // The list starts hidden here.
        address_List.setVisiable(View.GONE);

        address_tips = (TextView)findViewById(R.id.address_tips);
        address_tips.setText(tips);
        // Created last, after every view and listener is set, and given the address from the
        // intent.
        addressPresenter = new AddressPresenter(this,address);
    }

    @Override
    public void onReload() {
        // Retry from the error or empty layer reloads the address list.
        addressPresenter.loadData();

    }

    @APresenterView(tagName = "setNowContentViewLayer")
    public void setNowContentViewLayer(int i, String errorMsg){
        mContentLayout.setViewLayer(i);
        // For a server error, a non-empty message replaces the default error text, and an empty
        // message keeps the default.
        if (i == IContentLayout.LAYER_SERVER_ERROR) {
            if(!TextUtils.isEmpty(errorMsg)) {
                TextView errorText = (TextView) mContentLayout.getServerErrorView().findViewById(R.id.errorText);
                errorText.setText(errorMsg);
            }
        } else if (i == IContentLayout.LAYER_EMPTY) {
            Drawable topDrawable = this.getResources().getDrawable(R.drawable.address_tip);
            // setCompoundDrawables draws with the drawable's own bounds. They are set to its
            // minimum size first, because without bounds the icon would draw at zero size.
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            mContentLayout.getEmptyMainView().setCompoundDrawables(null, topDrawable, null, null);
            mContentLayout.getEmptyMainView().setText(this.getResources().getString(R.string.add_tip));
            mContentLayout.getEmptyTipsView().setText(this.getResources().getString(R.string.add_tip_bottom));
        }
    }

    @APresenterView(tagName = "setHideRefreshBtn")
    public void setHideRefreshBtn(){
        mContentLayout.getEmptyView().findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
    }

    @APresenterView(tagName = "setData")
    public void  setData(List<JPDeliverInfo> data,int defaultSelect,int lastSelect,String errMsg,String errMsg_weixin,AddressPresenter addressPresenter,String actmd){
        // Forwards every argument to the list and adds a fixed trailing 0.
        address_List.setData(data, defaultSelect, lastSelect, errMsg, errMsg_weixin, addressPresenter, actmd,0);
    }

    @APresenterView(tagName = "setEditAddressResult")
    public void setEditAddressResult(String msg){
        ToastUtils.showToast(msg);
    }

    @APresenterView(tagName = "setCommtBtnVisb")
    public void setCommtBtnVisb(boolean isSelect){
        // Enabled and clickable always change together, following whether an address is selected.
        confirm_modify.setEnabled(isSelect);
        confirm_modify.setClickable(isSelect);
    }

    @APresenterView(tagName = "setRightBtnIsShow")
    public void setRightBtnIsShow(boolean showIcon){
        getTitleBar().setRightVisible(showIcon);
        if (showIcon){
            getTitleBar().setRightText(getResources().getString(R.string.add), null, getResources().getColor(R.color.common_grey_33));
        }
    }



    @Override
    public void modifyAddress(JPDeliverInfo deliverInfo) {
        // A null selection is ignored, so the previous choice stays in info.
        if (deliverInfo != null){
            info = deliverInfo;
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.confirm_modify){
            // Sends the selected address and the order number. info is null if nothing was ever
            // selected.
            addressPresenter.loadEditAddrData(info,order_no);
        }
    }

    public String getAddress() {
        return address ;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        if (R.id.jp_title_right_text == id) {

            // Opens the deliver address screen from the title's right text, which
            // setRightBtnIsShow labels with the add string.
            JPMallDeliverAddressActivity.startDeliverAddressAct(OrderDetailModifyAddressActivity.this, 0, false, null,
                    1, -1, 0);
        }
    }
}
