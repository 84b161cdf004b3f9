/*
 * Presenter behind the address list view. It loads the list, sets an address as default, deletes
 * an address after confirmation, and checks the server's limit before adding. Each request has its
 * own MyAsyncTask field and starts only when MyAsyncTask.isFinish reports that the previous one is
 * done. Results flow back through mIView. The list load stores count, limitNum, limitTips and
 * list, which addAddress and refreshList read later.
 */
package com.pelvolin.ui.address.gui;
import com.pelvolin.ui.JPMallDeliverAddressActivity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.ContentResponseCallback;
import com.base.ib.callback.HttpResponseCallback;
import com.base.ib.utils.ApiUrlBuilder;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.ui.address.manager.AddressListManager;
import com.pelvolin.ui.common.callback.IContentLayout;

import java.util.List;

public class UserAddressPresenter implements AddressContract.Presenter {

    /**
     * The view must already return its content layer from getContent() when this presenter is
     * constructed, because initCallBack binds to it.
     */
    private AddressContract.View mIView;
    private List<JPDeliverInfo> list;
    private int limitNum;
    private int count;
    private String limitTips;

    ContentResponseCallback mAddressListCallBack;
    MyAsyncTask<Void, Void, MapBean> mAddressListTask;
    HttpResponseCallback mUpdateCallBack;
    HttpResponseCallback mDeleteCallBack;
    MyAsyncTask<Void, Void, MapBean> mDeleteTask;
    /**
     * Task for the set-default request; requestUpdateAddress ignores new taps while it is running.
     */
    MyAsyncTask<Void, Void, MapBean> mUpdateTast;

    public UserAddressPresenter(AddressContract.View view) {
        mIView = view;
        initCallBack();
    }

    private void initCallBack() {
        mAddressListCallBack = new ContentResponseCallback(mIView.getContent()) {
            @Override
            public void handleResponse(String code, MapBean res) {
                // When handleCode() returns true, the response code is not inspected further here.
                if (!handleCode()) {
                    if ("1000".equals(code)) {
                        mIView.getContent().setViewLayer(IContentLayout.LAYER_CONTENT);
                        // The (int) casts unbox the stored values, so a missing count or limitNum
                        // entry would throw a NullPointerException.
                        count = (int) res.getOfType("count");
                        limitNum = (int) res.getOfType("limitNum");
                        limitTips = (String) res.getOfType("limitTips");
                        list = (List<JPDeliverInfo>) res.getOfType("data");
                        // The view is only redrawn for non-empty data, with isRequest true so it
                        // scrolls back.
                        if (!CommonUtils.isEmpty(list)) {
                            mIView.setViewData(list, true);
                        }
                    } else if ("2001".equals(code)) {

                        handleEmpty();
                        // Clearing the list makes addAddress take the first-address path and
                        // leaves refreshList nothing to update.
                        if (list != null) {
                            list.clear();
                        }
                    } else {
                        handleError();
                    }
                }

            }
        };
    }

    @Override
    public void start() {
        getAddressList(true);
    }

    public void getAddressList(boolean showLoding) {
        // Skips the call while a list load is still running.
        if (MyAsyncTask.isFinish(mAddressListTask)) {
            if (showLoding) {
                mIView.getContent().setViewLayer(IContentLayout.LAYER_LOADING);
            }
            mAddressListTask = AddressListManager.getAddressList(ApiUrlBuilder.build("address/lists"), mAddressListCallBack);
        }
    }

    public void requestUpdateAddress(final JPDeliverInfo info, final int type) {
        if (MyAsyncTask.isFinish(mUpdateTast)) {
            // The callback is rebuilt on each request so it captures the address being updated.
            mUpdateCallBack = new HttpResponseCallback() {
                @Override
                public void handleResponse(String code, MapBean res) {
                    // Loading is hidden before any code checks, so every response clears it.
                    mIView.getContent().hideLoading(IContentLayout.LAYER_LOADING);
                    if (handleCode()) {
                        ToastUtils.showShort("设置失败");
                    } else {
                        if (res.isCodeSuccess()) {
                            // On success the list is not reloaded. The local copy is re-marked and
                            // redrawn.
                            refreshList(info.getId());
                            ToastUtils.showShort("设置成功");
                        } else {
                            ToastUtils.showShort("设置失败");
                        }
                    }
                }
            };
            mIView.getContent().showLoading(IContentLayout.LAYER_LOADING);
            mUpdateTast = AddressListManager.updateAddress(info.getId(),
                    info.getUsername(),
                    info.getMobile(),
                    info.getCdcode(),
                    info.getProvince(),
                    !TextUtils.isEmpty(info.getCity()) ? info.getCity() : info.getProvince(),
                    info.getTown(),
                    info.getAddr(),
                    info.getPostcode(), 1, info.getCertificateName(), info.getCertificateNo(),
                    info.getCard_front_img(), info.getCart_back_img(), type,
                    info.getPaperId(),0,mUpdateCallBack);
        }
    }

    private void refreshList(String id) {
        // Before the first successful load there is nothing to mark.
        if (list == null) {
            return;
        }
        // Example: list ids A, B and C with id B set select to "0", "1" and "0", marking B as the
        // only default.
        for (JPDeliverInfo infoo : list) {
            if (id.equals(infoo.getId())) {
                infoo.setSelect("1");
            } else {
                infoo.setSelect("0");
            }
        }
        // isRequest is false so the view keeps its scroll position.
        mIView.setViewData(list, false);
    }

    public void requestDeleteAddress(final String id) {
        if (MyAsyncTask.isFinish(mDeleteTask)) {
            mDeleteCallBack = new HttpResponseCallback() {
                @Override
                public void handleResponse(String code, MapBean res) {
                    mIView.getContent().hideLoading(IContentLayout.LAYER_LOADING);
                    // After a successful delete the list reloads without the loading layer; on
                    // failure the rows stay as they were.
                    if (!handleCode() && res.isCodeSuccess()) {
                        getAddressList(false);
                    }
                }
            };
            mIView.getContent().showLoading(IContentLayout.LAYER_LOADING);
            mDeleteTask = AddressListManager.delAddress(id, mDeleteCallBack);
        }
    }

    public void deleteAddressDialog(final String id) {
        CustomDialog.AlertDialogBuilder alert = new CustomDialog.AlertDialogBuilder(mIView.getNowActivity());
        // The delete only happens from the positive button; cancelling just dismisses the dialog.
        alert.setCancelable(false).setMessage("确认删除该收货地址吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDeleteAddress(id);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void addAddress() {
        // Example: with limitNum 5 and count 5 the dialog is shown and no editor opens; a limitNum
        // of 0 disables the check.
        if (limitNum != 0 && count >= limitNum) {
            if (TextUtils.isEmpty(limitTips)) {
                limitTips = "地址数量已达到上限,请先删除部分地址再添加";
            }
            CustomDialog.AlertDialogBuilder alert = new CustomDialog.AlertDialogBuilder(mIView.getNowActivity());
            alert.setCancelable(false).setMessage(limitTips).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog dialog = alert.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (list != null && list.size() != 0) {
            // The second argument is 0 when addresses exist and 1 when there are none. No current
            // address is passed, and flag and source are both -1.
            JPMallDeliverAddressActivity.startDeliverAddressAct(mIView.getNowActivity(), 0, false, null, 0, -1,-1);
        } else {
            JPMallDeliverAddressActivity.startDeliverAddressAct(mIView.getNowActivity(), 1, false, null, 0, -1,-1);
        }
    }
}
