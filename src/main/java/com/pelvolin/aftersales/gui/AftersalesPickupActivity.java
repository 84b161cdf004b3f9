/*
 * Lets the buyer choose how returned goods travel, courier pickup or sending them personally, and
 * submits that choice for an order's after-sales request. onCreate loads the pickup details from
 * the server into spb. The choice buttons, the address editor result, the help button and the
 * submit call all read or update spb. One task field serves both the load and the submit, so a
 * second request is ignored while one runs. A successful submit opens the refund info screen,
 * calls sendRefreshReceiver and closes this one; back opens the same screen without submitting.
 */
package com.pelvolin.aftersales.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.bean.AftersalesPickupBean;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.TitleBar;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.AftersalesRefundInfoActivity;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.util.AftersalesUtils;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.aftersales.view.SellSendInfoView;
import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;

public class AftersalesPickupActivity extends SwipeBackActivity implements TitleBar.TitleItemClickLinstener, View.OnClickListener, ContentLayout.OnReloadListener{
    private String boid;
    private String sgid;
    private String type;
    private String reasonid;
    /**
     * Read from the intent's spb extra, which startPickupAct never sets, so on that path it is
     * null until the load succeeds and the server's bean replaces it.
     */
    private AftersalesPickupBean spb;
    /**
     * Shared by the load and the submit; checking MyAsyncTask.isFinish on it keeps them from
     * overlapping.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private ContentLayout contentLayout;
    private SellSendInfoView siv;
    private TextView apply_text;
    private ImageView send_pickup_img,send_self_img;
    /**
     * 1 for courier pickup, 2 for sending personally, and null until one option is tapped; it goes
     * to siv and to the submit request.
     */
    private String pickupType;
    private Callback<MapBean> callBack;
    private Callback<MapBean> applyCallBack;
    /**
     * Matched in onActivityResult to pick out the address editor's result.
     */
    public   static   final  int START_UPDATE_PICKUP_ADDRESS_ACTIVITY_REQUEST_CODE = 1;
    
    public static void startPickupAct(Context mContext,String boid,String sgid,String reasonid,String type){
        Intent intent = new Intent(mContext,AftersalesPickupActivity.class);
        intent.putExtra("boid",boid);
        intent.putExtra("sgid",sgid);
        intent.putExtra("reasonid",reasonid);
        intent.putExtra("type",type);
        mContext.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_pickup_activity);
        // initData runs first so setupViews can set the help button from an intent-supplied bean.
        // The load callback is built after setupViews because it wraps contentLayout, which is
        // null before then. It must also exist before getData, which hands it to the request.
        initData();
        setupViews();
        initPickuptCallback();
        getData();
    }
    
    private void initData(){
        boid =  getIntent().getStringExtra("boid");
        sgid = getIntent().getStringExtra("sgid");
        type = getIntent().getStringExtra("type");
        reasonid = getIntent().getStringExtra("reasonid");
        spb = (AftersalesPickupBean) getIntent().getSerializableExtra("spb");
    }
    
    private void setupViews(){
        getTitleBar().showCenterText("申请售后");
        contentLayout = (ContentLayout)findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(this);
        findViewById(R.id.send_by_pickup).setOnClickListener(this);
        findViewById(R.id.send_by_self).setOnClickListener(this);
        apply_text = (TextView)findViewById(R.id.apply_text);
        apply_text.setOnClickListener(this);
        send_pickup_img = (ImageView)findViewById(R.id.send_pickup_img);
        send_self_img = (ImageView)findViewById(R.id.send_self_img);
        siv = (SellSendInfoView)findViewById(R.id.siv);
        siv.setListener(this);
        // Built here, once contentLayout is assigned, for the same reason as the load callback.
        initApplyCallBack();
        builderRightHelpBtn(spb);
    }
    
    private void getData(){
        // If a request is still running, the call does nothing, so a reload tap during a submit is
        // dropped.
        if(MyAsyncTask.isFinish(task)){
            contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.refundPickup(sgid, boid, reasonid, type, callBack);
        }
    }
    
    private void initPickuptCallback(){
        callBack = new ContentCallback(contentLayout) {
            
            @Override
            public void handleResponse(String code, MapBean response) {
                // When handleCode reports that it has dealt with the response, nothing more
                // happens here.
                if(!handleCode()){
                    // 1000 is the success code; the bean under data replaces spb, and the help
                    // button is re-evaluated against it.
                    if("1000".equals(code)){
                        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        spb = (AftersalesPickupBean) response.get("data");
                        builderRightHelpBtn(spb);
                    }else {
                        handleError();
                    }
                }
            }
        };
    }
    
    private void builderRightHelpBtn(AftersalesPickupBean spb){
        if(getTitleBar()!=null){
            // The help button shows only for a non-null bean with a non-empty help URL, the URL
            // that disposeTitleBarBtn later opens.
            if(spb!=null&&!TextUtils.isEmpty(spb.getHelp_url())){
                getTitleBar().setRightText("帮助",null,getResources().getColor(R.color.black));
                getTitleBar().setRightTextVisi(true);
            }else{
                getTitleBar().setRightTextVisi(false);
            }
        }
    }
    
    private void initApplyCallBack(){
        applyCallBack = new ContentCallback(contentLayout) {
            
            @Override
            public void handleResponse(String code, MapBean response) {
                // Re-enables the button that applyRefund disabled and removes the loading layer it
                // showed, whatever the outcome.
                apply_text.setEnabled(true);
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                if("1000".equals(code)){
                    AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(AftersalesPickupActivity.this, boid, sgid,0);
                    sendRefreshReceiver();
                    finish();
                }else{
                    // On failure the screen stays open, so the buyer can submit again.
                    showMsg();
                }
            }
        };
    }
    
    public void applyRefund(){
        if(MyAsyncTask.isFinish(task)){
            // Disabled until the reply arrives, so repeated taps cannot start another submit.
            apply_text.setEnabled(false);
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            // Needs spb from a finished load, since its psid and buyer info are sent along with
            // the chosen pickupType.
            task = AftersalesRefundManager.createpPickup(boid, spb.getPsid(), pickupType, spb.getBuyerInfo(), applyCallBack);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Both choices set pickupType, redraw siv with it, enable submit and swap the two check
        // images; only the order of these steps differs.
        if(v.getId()==R.id.send_by_pickup){
            pickupType = "1";
            siv.setupViews(spb,pickupType);
            apply_text.setEnabled(true);
            send_pickup_img.setImageResource(R.drawable.ic_commom_select_press);
            send_self_img.setImageResource(R.drawable.ic_commom_select_nor);
        }else if(v.getId()==R.id.send_by_self){
            pickupType = "2";
            apply_text.setEnabled(true);
            send_self_img.setImageResource(R.drawable.ic_commom_select_press);
            send_pickup_img.setImageResource(R.drawable.ic_commom_select_nor);
            siv.setupViews(spb,pickupType);
        }else if (v.getId() == R.id.update_address) {
            // Opens the address editor for a result, passing the current buyer info;
            // onActivityResult writes the edited address back.
            AftersalesUpdatePickupAddressActivity.startUpdatePickupAddressAct(this, spb.getBuyerInfo(), START_UPDATE_PICKUP_ADDRESS_ACTIVITY_REQUEST_CODE);
        }else if (v.getId() == R.id.apply_text) {
            applyRefund();
        }
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        if(resId== R.id.jp_title_right_text){
            // Opens the same help URL whose presence made this button visible.
            ControllerUtil.startWebViewActivity(spb.getHelp_url(), 0, false, -1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK are required, so a cancelled edit leaves the address
        // as it was.
        if(requestCode == START_UPDATE_PICKUP_ADDRESS_ACTIVITY_REQUEST_CODE
                && Activity.RESULT_OK == resultCode){
            if(data!=null){
                // The edited address comes back under buyerInfo and replaces the one in spb, so
                // the next submit sends it; siv is then redrawn with the current pickupType.
                AftersalesBuyerInfoBean buyerInfo = (AftersalesBuyerInfoBean) data.getExtras().getSerializable("buyerInfo");
                if(buyerInfo!=null){
                    spb.setBuyerInfo(buyerInfo);
                    siv.setupViews(spb,pickupType);
                }
            }
        }
    }
    
    public void sendRefreshReceiver(){
        // Called only after a successful submit, just before this activity finishes.
        AftersalesUtils.sendFinishActivityReceiver();
    }
    
    @Override
    public void onBackPressed() {
        // Back opens the refund info screen for the same order, with push_noti 0, and then closes
        // this screen.
        AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(this, boid, sgid ,0);
        finish();
    }

    @Override
    public void onReload() {
        // Retries the load; the task guard in getData still applies.
        getData();
    }
    
}
