/*
 * Shows where an after-sales refund's money goes. It reads the order, goods and type ids from the
 * launching intent, asks AftersalesRefundManager.moneyTrace for the trace, and fills a
 * SellFlowView plus two text rows from the reply. The ContentLayout switches between loading,
 * content, empty and error layers, and its reload hook calls getData again. The callback must be
 * built before the first request because getData hands it to moneyTrace, which is why onCreate
 * calls initCallBack before getData. Page statistics use the key type + "_" + gid.
 */
package com.pelvolin.aftersales.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesWhereMoneyBean;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.aftersales.util.UserPrefs;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.aftersales.view.SellFlowView;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;

public class AftersalesWhereMoneyActivity extends SwipeBackActivity implements ContentLayout.OnReloadListener {

    /**
     * Page name reported to statistics when the page starts and ends.
     */
    private final String page_name = "page_temai_refund";

    private ContentLayout contentLayout;
    private SellFlowView sfv;

    private TextView sell_money_to_txt;
    private TextView sell_money_to;

    private MyAsyncTask<Void, Void, MapBean> task;
    private com.pelvolin.lib.Callback<MapBean> callback;
    String boid;
    String type;
    String gid;

    /**
     * Trace bean from the last "1000" reply; setupViews fills the views from this field.
     */
    private AftersalesWhereMoneyBean swmb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aftersales_where_money);
        // These keys match the extras put by startWhereMoneyActivity; an absent extra leaves its
        // field null.
        boid = getIntent().getStringExtra("boid");
        gid = getIntent().getStringExtra("gid");
        type = getIntent().getStringExtra("type");

        sfv = (SellFlowView) findViewById(R.id.sfv);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(this);

        sell_money_to_txt = (TextView) findViewById(R.id.sell_money_to_txt);
        sell_money_to = (TextView) findViewById(R.id.sell_money_to);

        getTitleBar().showCenterText(getString(R.string.sell_where_money));

        initCallBack();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // With type "2" and gid "88", the page key sent is "2_88".
        JPStatistParams.getInstance().setPageInfo(true, page_name, type + "_" + gid);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();

        // The page info is marked active again, the time span from starttime to endtime is
        // reported, and only after that report is the page info marked inactive.
        JPStatistParams.getInstance().setPageInfo(true, page_name, type + "_" + gid);
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, type + "_" + gid);
    }

    /**
     * Static launcher; its extra keys must stay in step with the ones onCreate reads.
     */
    public static void startWhereMoneyActivity(Context mContext, String boid, String type, String gid){
        Intent intent = new Intent(mContext, AftersalesWhereMoneyActivity.class);
        intent.putExtra("boid", boid);
        intent.putExtra("type", type);
        intent.putExtra("gid",gid);
        mContext.startActivity(intent);
    }

    private void getData(){
        // A new request starts only when MyAsyncTask.isFinish reports the stored task done, so a
        // reload while a request is running does nothing; the loading layer is shown before the
        // call.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.moneyTrace(
                    boid, gid, type, UserPrefs.getInstance(this).getUid(), callback);
        }
    }

    private void initCallBack() {

        callback = new ContentCallback(contentLayout) {
            @Override
            public void handleResponse(String code,MapBean returns) {

                // Codes are checked only when handleCode() returns false: "1000" with a "data"
                // bean shows content, "1000" without one and "2002" show the empty layer, and any
                // other code shows the error layer.
                if (!handleCode()) {
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        swmb = (AftersalesWhereMoneyBean) returns.get("data");
                        if(swmb != null){
                            setupViews(swmb);
                        }else{
                            handleEmpty();
                        }
                    }
                    else if("2002".equals(code)){
                        handleEmpty();
                    }
                    else{
                        handleError();
                    }
                }
            }
        };
    }

    public void setupViews(AftersalesWhereMoneyBean bean){

        sfv.setupViews(swmb.getSfbs(),swmb.getSvib());
        // The label becomes "退至" plus the exit channel; an empty value keeps the layout's own
        // text.
        if(!TextUtils.isEmpty(swmb.getExitFrom())){
            sell_money_to_txt.setText("退至"+swmb.getExitFrom());
        }
        if(!TextUtils.isEmpty(swmb.getOrderAmount())){
            // The amount is inserted through the sell_moneys format string and left unchanged in
            // the layout when empty.
            sell_money_to.setText(String.format(getString(R.string.sell_moneys), swmb.getOrderAmount()));
        }
    }


    @Override
    public void onReload() {
        // Retries through getData, so the same running-task guard applies.
        getData();
    }
}
