/*
 * Shows the particulars of one transfer. startParticularActivity opens the screen with trade_no
 * and paysign; the presenter stores both and builds one ContentCallback in its constructor.
 * builderData shows the loading layer and runs the request through PresentParticularManager with
 * that callback. In the callback, a true handleCode() ends handling; otherwise success shows the
 * content built from the "data" bean, code 2004 opens the failure screen with the server message,
 * and any other code goes to handleError.
 */
package com.pelvolin.ui.moneybag.manager;

import android.content.Context;
import android.content.Intent;

import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.BaseCallback;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.moneybag.bean.PresentParticularsBean;
import com.pelvolin.ui.moneybag.gui.PresentParticularsActivity;
import com.pelvolin.ui.moneybag.gui.PticularsFailActivtiy;
import com.pelvolin.ui.moneybag.iView.IPresentParticularView;

public class PresentParticularPresenter {

    private IPresentParticularView iPresentParticularView;
    /**
     * Built once in the constructor and reused for every builderData call, so it must exist before
     * builderData runs.
     */
    private Callback<MapBean> callback;
    private String trade_no;
    private String paysign;
    
    public static void startParticularActivity(Context context, String trade_no, String paysign) {
        Intent intent = new Intent(context, PresentParticularsActivity.class);
        intent.putExtra("trade_no", trade_no);
        intent.putExtra("paysign", paysign);
        context.startActivity(intent);
    }


    public PresentParticularPresenter(IPresentParticularView iPresentParticularView, String trade_no, String paysign) {
        this.iPresentParticularView = iPresentParticularView;
        this.trade_no = trade_no;
        this.paysign = paysign;

        callback = initCallback();
    }

    private BaseCallback initCallback(){

        return new ContentCallback(iPresentParticularView.getContentLayout()) {
            @Override
            public void handleResponse(String code, MapBean response) {
                // When handleCode() returns true the response has already been dealt with, so
                // nothing below runs.
                if (handleCode()) return;
                if (response.isCodeSuccess()) {
                    iPresentParticularView.getContentLayout().setViewLayer(IContentLayout.LAYER_CONTENT);
                    // The "data" entry is cast to PresentParticularsBean, so a success response
                    // has to carry that type under that key.
                    PresentParticularsBean particularsBean = (PresentParticularsBean)response.get("data");
                    iPresentParticularView.builderView(particularsBean);
                } else if("2004".equals(code)){//转账异常
                    goFailActivity(response.getMsg());
                }else {
                    handleError();
                }
            }
        };
    }

    /**
     * The view's dependent type serves both as the Intent's Context and as the object that starts
     * the activity, and the message goes under the key "msg".
     */
    private void goFailActivity(String msg) {
        Intent mIntent = new Intent(iPresentParticularView.getDependType(), PticularsFailActivtiy.class);
        mIntent.putExtra("msg", msg);
        iPresentParticularView.getDependType().startActivity(mIntent);
    }

    public void builderData(){
        iPresentParticularView.getContentLayout().setViewLayer(IContentLayout.LAYER_LOADING);
        // Each call starts a new background task that reuses the same callback.
        PresentParticularManager.presentParticulars(trade_no, paysign, callback);
        
    }
}
