/*
 * Shows where the money of one after-sales refund went, using boid, gid and type passed in by
 * startWhereMoneyActivity. onCreate binds the views, builds the callback and then calls getData,
 * which asks AftersalesRefundManager.moneyTrace with the stored user id. The callback sends each
 * reply code to the content, empty or error layer of ContentLayout, and onReload repeats the
 * request. onResume and onPause report page statistics under page_name and a "type_gid" id.
 */
package com.pelvolin.aftersales;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.aftersales.bean.AftersalesWhereMoneyBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.manager.core.CallBack;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.ui.manager.ContentCallBack;
import com.pelvolin.aftersales.util.UserPrefs;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.aftersales.view.SellFlowView;

public class AftersalesWhereMoneyActivity extends SwipeBackActivity implements ContentLayout.OnReloadListener {
    /**
     * These come from intent extras and are null if missing. gid and type also form the statistics
     * id.
     */
    String boid;
    String gid;
    String type;
    private SellFlowView sfv;
    private ContentLayout contentLayout;
    private TextView sell_money_to_txt;
    private TextView sell_money_to;
    private AftersalesWhereMoneyBean swmb;
    private final String page_name = "page_temai_refund";
    private CallBack<MapBean> callBack;
    private AsyncTask<Void, Void, MapBean> task;

    public AftersalesWhereMoneyActivity() {
        Class<Hack> c = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_where_money);
        boid = getIntent().getStringExtra("boid");
        gid = getIntent().getStringExtra("gid");
        type = getIntent().getStringExtra("type");
        sfv = (SellFlowView) findViewById(R.id.sfv);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(this);
        sell_money_to_txt = (TextView) findViewById(R.id.sell_money_to_txt);
        sell_money_to = (TextView) findViewById(R.id.sell_money_to);
        getTitleBar().showCenterText(getString(R.string.sell_where_money));
        // The callback must exist before getData, because getData passes it to the request.
        initCallBack();
        getData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // type "1" and gid "55" give the id "1_55".
        JPStatistParams.getInstance().setPageInfo(true, page_name, type + "_" + gid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, type + "_" + gid);
        // starttime and endtime come from the superclass. The page is marked active for this
        // report, then inactive after it.
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, type + "_" + gid);
    }

    public static void startWhereMoneyActivity(Context mContext, String boid, String type, String gid) {
        Intent mIntent = new Intent(mContext, AftersalesWhereMoneyActivity.class);
        mIntent.putExtra("boid", boid);
        mIntent.putExtra("type", type);
        mIntent.putExtra("gid", gid);
        mContext.startActivity(mIntent);
    }

    private void getData(boolean isShowProgress) {

        // Starts a request only when none exists or the last one has finished, so a reload during
        // a fetch is ignored.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            }
            // The user id comes from UserPrefs and is sent with the three extras.
            task = AftersalesRefundManager.moneyTrace(boid, gid, type, UserPrefs.getInstance(this).getUid(), callBack);
        }
    }

    private void initCallBack() {
        callBack = new ContentCallBack(contentLayout) {
            {
                Class<Hack> c = Hack.class;
            }

            @Override
            public void handleResponse(String code, MapBean response) {
                // The response code is read only when handleHttpCode returns false.
                if (!handleHttpCode()) {
                    if ("1000".equals(code)) {
                        AftersalesWhereMoneyActivity.this.contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        // The "data" entry is cast to the bean; if it is null, the empty layer is
                        // shown instead.
                        swmb = (AftersalesWhereMoneyBean) response.get("data");
                        if(swmb != null) {
                            setupViews(swmb);
                        }else{
                            handleEmpty();
                        }
                    } else if ("2002".equals(code)) {
                        // "2002" is shown as empty, like a "1000" reply with no data.
                        handleEmpty();
                    } else {
                        handleError();
                    }
                }
            }
        };
    }

    /**
     * Reads the swmb field, not its parameter; handleResponse sets the field just before this
     * call.
     */
    public void setupViews(AftersalesWhereMoneyBean upViews) {
        sfv.setupViews(swmb.getSfbs(), swmb.getSvib());
        if (!TextUtils.isEmpty(swmb.getExitFrom())) {
            // An empty value leaves the label's layout text in place.
            sell_money_to_txt.setText("退至" + swmb.getExitFrom());
        }
        if (!TextUtils.isEmpty(swmb.getOrderAmount())) {
            // The amount is inserted into the sell_moneys string resource.
            sell_money_to.setText(String.format(getString(R.string.sell_moneys), swmb.getOrderAmount()));
        }
    }

    @Override
    public void onReload() {
        getData(true);
    }
}
