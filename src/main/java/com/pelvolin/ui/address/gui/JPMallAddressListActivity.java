/*
 * Shows the user's delivery addresses, loaded from the "address/lists" endpoint. The caller either
 * picks one, which is sent back through setResult, or, in manager mode, taps one to open it for
 * editing. startAddressListAct packs the current address, the manager switch, flag and source into
 * extras, and onCreate reads them back. Every onResume reloads the list through getData. The
 * shared callback stores count, limitNum, limitTips and list, which addAddress, onItemClick and
 * onBackPressed read later. When flag is 3, a header row and a confirm button are added, and the
 * choice is returned as an "addId" extra instead.
 */
package com.pelvolin.ui.address.gui;
import com.pelvolin.ui.JPMallDeliverAddressActivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.ContentResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.TitleBar;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.ApiUrlBuilder;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.adapter.JPAddressAdapter;
import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.ui.address.manager.AddressListManager;

import java.util.List;

/**
 * Besides the two declared listeners, onClick overrides the base activity's handler, and
 * drawConfirm is bound to that handler.
 */
public class JPMallAddressListActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, TitleBar.OnTitleBarBtnClickListener {

    private ContentLayout contentLayout;
    private Context mContext;
    private String page_name = "";
    private JPAddressAdapter mAdapter;
    private ListView mListView;
    /**
     * The address the caller passed in as the current one; it may be null. It is handed to the
     * adapter and compared against the reloaded list in onBackPressed.
     */
    private JPDeliverInfo info;
    /**
     * True means tapping an item opens the editor; false means tapping returns the address to the
     * caller.
     */
    private boolean manager = false;
    private boolean isRequest = false;
    /**
     * Last list received from the server. It stays null until the first response with code 1000
     * and is emptied on code 2001.
     */
    List<JPDeliverInfo> list;

    /**
     * limitNum, count and limitTips come from each list response and gate addAddress; a limitNum
     * of 0 means no cap is applied.
     */
    private int limitNum;
    private int count;
    private String limitTips;
    /**
     * Defaults to -1; the value 3 switches the screen to header-plus-confirm mode.
     */
    private int flag = -1;
    private int source;

    /**
     * Built in initCallback, which runs during onCreate, so it is already set when onResume first
     * calls getData.
     */
    private ContentResponseCallback callBack;

    public interface RefreshAddressListListener {
        void refreshAddresslist();
    }

    /**
     * @param usManager true 为管理收货地址, false 为选择收货地址
     */
    public static void startAddressListAct(Activity activity, JPDeliverInfo info, boolean usManager,
                                           int requestCode, int flag, int source) {
        Intent intent = new Intent(activity, JPMallAddressListActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("manager", usManager);
        intent.putExtra("flag", flag);
        intent.putExtra("source", source);
        // A requestCode of -1 starts the screen without expecting a result; any other value uses
        // startActivityForResult so the result codes set here reach the caller.
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_address_list);
        mContext = JPMallAddressListActivity.this;
        Intent i = getIntent();
        info = (JPDeliverInfo) i.getSerializableExtra("info");
        manager = i.getBooleanExtra("manager", false);
        source = i.getIntExtra("source", 0);
        // Extras must be read before initView, because initView checks flag to decide whether to
        // add the header.
        flag = i.getIntExtra("flag", -1);
        page_name = "page_raffle_choaddress";
        getTitleBar().setTitle(R.string.select_my_address);
        // The right-hand "add" text is handled in disposeTitleBarBtn; the list callback shows or
        // hides it depending on the response code.
        getTitleBar().setRightText(mContext.getResources().getString(R.string.add), null, getResources().getColor(R.color.common_grey_33));
        initView();
        // The callback wraps contentLayout, so it has to be built after initView has looked that
        // view up.
        initCallback();
    }

    @Override
    public void disposeTitleBarBtn(int flag) {
        // Only the right-hand text button reacts, and both manager and picking modes lead to
        // addAddress.
        if (R.id.jp_title_right_text == flag) {
            if (manager) {
                addAddress();
            } else {
                addAddress();
            }
        }
    }

    /**
     * The list request in flight; getData starts a new one only when there is none yet or the last
     * one has FINISHED, so repeated resumes do not stack requests.
     */
    private MyAsyncTask<Void, Void, MapBean> task;

    public void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.ReloadListener() {
            @Override
            public void onReload() {
                getData(true);
            }
        });
        drawConfirm = (TextView) findViewById(R.id.draw_confirm);
        mListView = (ListView) findViewById(R.id.address_list);
        // The header takes position 0, which is why onItemClick subtracts 1 from the position when
        // flag is 3.
        if (flag == 3) {
            View f = View.inflate(this, R.layout.exchange_draw_header, null);
            mListView.addHeaderView(f);
        }
        mListView.setOnItemClickListener(this);
        drawConfirm.setOnClickListener(this);
        setEmptyView();
    }

    private void setEmptyView() {
        Drawable icon = getResources().getDrawable(R.drawable.address_tip);
        // setCompoundDrawables needs explicit bounds, so they are taken from the drawable's
        // minimum size.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, icon, null, null);
        contentLayout.getEmptyMainView().setText("还没有收货地址哦~");
        contentLayout.getEmptyTipsView().setText("填一个地址吧，以便我们将宝贝送到您手中");
        // The empty view's retry button is repurposed to start adding an address.
        TextView refreshtv = (TextView) contentLayout.getEmptyView().findViewById(R.id.refresh_try_again);
        refreshtv.setText("添加地址");
        refreshtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddress();
            }
        });
    }

    /**
     * showLoading only decides whether the loading layer is shown first; both reload and onResume
     * pass true.
     */
    public void getData(boolean showLoading) {
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (showLoading) {
                contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            }
            task = AddressListManager.getAddressList(ApiUrlBuilder.build("address/lists"), callBack);
        }
    }

    public void initCallback() {
        callBack = new ContentResponseCallback(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean res) {
                // When handleCode() returns true, the response code is not inspected further here.
                if (!handleCode()) {
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        // The (int) casts unbox the stored values, so a missing count or limitNum
                        // entry would throw a NullPointerException.
                        count = (int) res.getOfType("count");
                        limitNum = (int) res.getOfType("limitNum");
                        limitTips = (String) res.getOfType("limitTips");
                        list = (List<JPDeliverInfo>) res.getOfType("data");
                        // initList only runs for non-empty data; with an empty list the existing
                        // adapter is left in place.
                        if (!CommonUtils.isEmpty(list)) {
                            initList(list);
                        }
                        getTitleBar().setRightTextVisible(true);
                    } else if ("2001".equals(code)) {
                        // On code 2001 the add button is hidden, because the empty layer offers
                        // its own add button. The list is cleared so that addAddress takes the
                        // first-address path and onBackPressed sees no addresses.
                        getTitleBar().setRightTextVisible(false);
                        handleEmpty();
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
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up addresses that were added or edited in
        // JPMallDeliverAddressActivity.
        getData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().recordPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().recordPage(true, page_name, "");
        PageStatistics.reportDuration(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, "");
    }

    private void initList(List<JPDeliverInfo> list) {
        // A fresh adapter is built on each successful load, using the caller's info as the
        // selected address.
        mAdapter = new JPAddressAdapter(this, list, info, manager);
        if (flag == 3) {
            mAdapter.setisDraw(true);
            drawConfirm.setVisibility(View.VISIBLE);
            // In flag-3 mode the confirm button starts disabled and is only enabled by a tap in
            // onItemClick.
            drawConfirm.setEnabled(false);
        }
        mListView.setAdapter(mAdapter);
        if (list.size() == 0) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        // Only picking mode sets a result on back.
        if (!manager) {
            // Result code 1 means no addresses remain.
            if (isRequest && (list == null || list.size() == 0)) {
                setResult(1);
            } else if (list != null && list.size() > 0) {
                for (JPDeliverInfo infoo : list) {
                    // Nothing is compared when info is null, the entry is null, or info has an
                    // empty id.
                    if (!(info == null || infoo == null || TextUtils.isEmpty(info.getId()))) {
                        if (info.getId().equals(infoo.getId())) {
                            if (info.equals(infoo)) {
                                finish();
                                continue;
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("JPDeliverInfo", infoo);
                                setResult(2, intent);
                                finish();
                                continue;
                            }
                        }
                        // Reached only for entries whose id differs from info's. need records
                        // whether info's id appears anywhere in the list.
                        boolean need = false;
                        for (JPDeliverInfo localInfo : list) {
                            if (info.getId().equals(localInfo.getId())) {
                                need = true;
                            }
                        }
                        // If the caller's address no longer exists, the entry marked select "1" is
                        // returned instead. Example: info id "5", list ids "3" and "7", with "7"
                        // selected, gives need false, so result code 2 carries "7".
                        if (!need && !list.contains(info)) {
                            if ("1".equals(infoo.getSelect())) {
                                Intent intent = new Intent();
                                intent.putExtra("JPDeliverInfo", infoo);
                                setResult(2, intent);
                            }
                        }
                    }
                }
            }
        }
        // Runs in every mode after any result has been set.
        super.onBackPressed();
    }

    public void addAddress() {
        // Example: with limitNum 10 and count 10, the limit dialog is shown instead of the editor.
        // A limitNum of 0 skips the check.
        if (limitNum != 0 && count >= limitNum) {
            // A default message is used when the server sent no limitTips.
            if (TextUtils.isEmpty(limitTips)) {
                limitTips = "地址数量已达到上限,请先删除部分地址再添加";
            }
            CustomDialog.AlertDialogBuilder alert = new CustomDialog.AlertDialogBuilder(mContext);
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
            JPMallDeliverAddressActivity.startDeliverAddressAct(this, 0, false, info, 1, flag,source);
        } else {
            JPMallDeliverAddressActivity.startDeliverAddressAct(this, 1, false, info, 1, flag,source);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In picking mode a tap either selects the address for the confirm button (flag 3) or
        // returns it immediately.
        if (!manager) {
            if (flag == 3) {
                // Position 0 is the header row, so it is ignored and the other positions are
                // shifted down by one to index the list.
                if (position != 0 && !CommonUtils.isEmpty(list)) {
                    JPDeliverInfo info = list.get(position - 1);
                    if (info != null) {
                        // The tapped address becomes the adapter's current one, and the confirm
                        // button carries it as its tag.
                        mAdapter.setInfo(info);
                        mAdapter.notifyDataSetChanged();
                        drawConfirm.setEnabled(true);
                        drawConfirm.setTag(info);
                    }
                }
                return;
            }
            if (!CommonUtils.isEmpty(list)) {
                Intent intent = new Intent();
                // No header exists outside flag 3, so position indexes the list directly; the
                // result code is 8.
                intent.putExtra("JPDeliverInfo", list.get(position));
                this.setResult(8, intent);
                finish();
            }
        } else {
            if (!CommonUtils.isEmpty(list)) {
                // Manager mode opens the editor for the tapped address, with the edit argument set
                // to true.
                JPMallDeliverAddressActivity.startDeliverAddressAct(this, 0, true, list.get(position), 0, flag,source);
            }
        }
    }

    private TextView drawConfirm;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.draw_confirm:
                // The tag is only set in onItemClick, so a confirm with nothing selected does
                // nothing.
                JPDeliverInfo info = (JPDeliverInfo) v.getTag();
                if (info != null) {
                    Intent intent = new Intent();
                    intent.putExtra("addId", info.getId());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
        }
    }


    /**
     * Asks for confirmation first; only the positive button returns addId with RESULT_OK and
     * closes the screen.
     */
    public void getPrize(final String addId) {
        CustomDialog.AlertDialogBuilder alertDialogBuilder = new CustomDialog.AlertDialogBuilder(mContext);
        alertDialogBuilder.setMessage("确认选择这个地址？").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("addId", addId);
                JPMallAddressListActivity.this.setResult(Activity.RESULT_OK, intent);
                dialog.dismiss();
                JPMallAddressListActivity.this.finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
}
