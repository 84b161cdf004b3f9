/*
 * Declares the address screen's MVP contract: a presenter with no extra methods, and a view that
 * supplies its Activity and takes an address list with an apply flag.
 */
package com.pelvolin.ui.address.gui;

import android.app.Activity;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.ViewContract;
import com.pelvolin.bean.JPDeliverInfo;

import java.util.List;

public class AddressContract {
    interface Presenter extends BasePresenter {
    }

    public interface View extends ViewContract<Presenter> {
        Activity getNowActivity();

        void setViewData(List<JPDeliverInfo> infos, boolean isApply);
    }
}
