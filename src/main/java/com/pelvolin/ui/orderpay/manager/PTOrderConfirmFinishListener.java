/*
 * Click handler that posts an event on the cart hub and then closes the order-confirm activity it
 * reaches through the given presenter.
 */
package com.pelvolin.ui.orderpay.manager;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.shoppingcart.manager.CartEventHub;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;

class PTOrderConfirmFinishListener implements View.OnClickListener {
    final PTOrderConfirmActivityPresenter presenter;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    PTOrderConfirmFinishListener(PTOrderConfirmActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // The cart event is posted before finish runs; getDependType() must return an RxActivity
        // or the cast on the next line throws ClassCastException.
        CartEventHub.getInstance().getBus().post(Integer.class, 1);
        ((RxActivity) presenter.iOrderConfirmView.getDependType()).finish();
    }
}
