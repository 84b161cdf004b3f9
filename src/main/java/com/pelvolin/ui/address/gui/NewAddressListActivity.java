/*
 * Address list screen that acts as the View in AddressContract. It builds a UserAddressPresenter,
 * which loads the data and calls back into setViewData, getContent and getNowActivity. Each
 * address is drawn as a NewAddressItemView inside a LinearLayout. The edit, delete and set-default
 * buttons on each item all go through mClick, which reads the address from the view's tag. The
 * presenter reloads on onResume and when the empty view's retry is used.
 */
package com.pelvolin.ui.address.gui;
import com.pelvolin.ui.JPMallDeliverAddressActivity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.Logger;
import com.base.ib.ViewContent;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.PageStatManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.ui.address.view.NewAddressItemView;

import java.util.List;

public class NewAddressListActivity extends SwipeBackActivity implements AddressContract.View {
    private ContentLayout contentLayout;
    private String page_name = "page_address";
    private UserAddressPresenter mPresenter;
    private LinearLayout mContainerLayout;
    private TextView mAddBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_address_list);
        getTitleBar().setTitle("收货地址");
        initView();
        // The presenter is created after initView because its constructor builds a callback from
        // getContent(), which returns contentLayout.
        mPresenter = new UserAddressPresenter(NewAddressListActivity.this);
    }

    public void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.ReloadListener() {
            @Override
            public void onReload() {
                // Reload uses the same entry point as onResume and shows the loading layer.
                mPresenter.start();
            }
        });

        mContainerLayout = (LinearLayout) findViewById(R.id.address_list_ll);
        mAddBtn=(TextView)findViewById(R.id.address_list_addbtn);
        // The activity itself handles the add button through its onClick override.
        mAddBtn.setOnClickListener(this);
        setEmptyView();
    }

    private void setEmptyView() {
        Drawable icon = getResources().getDrawable(R.drawable.ic_empty_address);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, icon, null, null);
        // Unlike the picking screen, the empty state shows only the icon and the add button, with
        // no tips line.
        contentLayout.getEmptyTipsView().setVisibility(View.GONE);
        TextView refreshtv = (TextView) contentLayout.getEmptyView().findViewById(R.id.refresh_try_again);
        refreshtv.setText("添加地址");
        refreshtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.addAddress();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.start();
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

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.address_list_addbtn:
                // Adding goes through the presenter, so the server's address limit is checked
                // first.
                mPresenter.addAddress();
                break;
        }
    }

    @Override
    public void setPresenter(AddressContract.Presenter presenter) {
        // The cast means only a UserAddressPresenter can be supplied here.
        mPresenter = (UserAddressPresenter) presenter;
    }

    @Override
    public ViewContent getContent() {
        return contentLayout;
    }

    @Override
    public Activity getNowActivity() {
        return this;
    }

    @Override
    public void setViewData(List<JPDeliverInfo> list, boolean isRequest) {
        // All rows are rebuilt on every call, so an empty list leaves the container empty.
        mContainerLayout.removeAllViews();
        if (isRequest) {
            // isRequest is true after a fresh load and false after a local default change, so the
            // scroll position is only reset after a load.
            findViewById(R.id.mScrollView).scrollTo(10, 10);
        }
        NewAddressItemView itemView = null;
        for (JPDeliverInfo info : list) {
            itemView = new NewAddressItemView(this);
            itemView.setClick(mClick);
            itemView.setData(info);
            // Item views also get the activity's onClick, which only acts on the add button id.
            itemView.setOnClickListener(this);
            mContainerLayout.addView(itemView);
        }
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The address is read from the tag stored under address_main_layout; a view without
            // that tag is ignored.
            JPDeliverInfo infoo = (JPDeliverInfo) v.getTag(R.id.address_main_layout);
            if (infoo == null) return;
            String id = infoo.getId();
            if (v.getId() == R.id.address_edit_btn) {
                Logger.d(TAG, "onClick# edit id=" + id);
                // Opens the editor in edit mode with flag and source both -1.
                JPMallDeliverAddressActivity.startDeliverAddressAct(NewAddressListActivity.this, 0, true, infoo, 0, -1,-1);
            } else if (v.getId() == R.id.address_delete_btn) {
                Logger.d(TAG, "onClick# delete id=" + id);
                mPresenter.deleteAddressDialog(infoo.getId());
            } else if (v.getId() == R.id.address_default_btn) {
                Logger.d(TAG, "onClick# default id=" + id);
                // Passes type 0 to requestUpdateAddress, which sends the full address back with
                // that type.
                mPresenter.requestUpdateAddress(infoo, 0);
            }
        }
    };

}
