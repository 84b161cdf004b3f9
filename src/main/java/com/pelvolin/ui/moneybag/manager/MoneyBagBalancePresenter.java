/*
 * Drives the balance screen. It loads the balance once when the activity emits CREATE, shows it,
 * and keeps the loaded BalanceBean so the right button can open the detail list with that bean's
 * paysign. The withdraw button sends an info-check request, and the response's "procedure" value
 * decides whether the phone-entry or the validation registration screen opens, each given code 22
 * and the paytype and paysign from the response. Page statistics are recorded on RESUME and PAUSE
 * under "page_balance".
 */
package com.pelvolin.ui.moneybag.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.moneybag.bean.BalanceBean;
import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity;
import com.pelvolin.ui.moneybag.iView.IMoneyBagBalanceView;
import com.pelvolin.ui.moneybag.net.CheckInfoNet;
import com.pelvolin.ui.moneybag.net.MoneyBagBalanceNet;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterValidateActivity;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.Utils;

import org.json.JSONObject;

import rx.functions.Action1;

public class MoneyBagBalancePresenter {



    private IMoneyBagBalanceView mIView;
    private String paySign;
    /**
     * Stays null until a response with code 1000 arrives, and while it is null clickRightButton
     * ignores taps.
     */
    private BalanceBean balanceBean;



    public MoneyBagBalancePresenter(IMoneyBagBalanceView iMoneyBagBalanceView ,String paySign){
        mIView=iMoneyBagBalanceView;
        this.paySign=paySign;
        doOnActivityLifeCycle();
        doDataCollectOnActivityLifeCycle();
    }

    public static void startMoneyBagBalanceActivity(Context paramAct ,String paysign) {

        Intent intent = new Intent(paramAct, MoneyBagBalanceActivity.class);
        // The extra key here is "paySign" with a capital S, so MoneyBagBalanceActivity has to read
        // that exact key.
        intent.putExtra("paySign", paysign);
        paramAct.startActivity(intent);


    }

    private void doOnActivityLifeCycle(){
        mIView.getDependType().lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        if(activityEvent.equals(ActivityEvent.CREATE)){
                            doLoadData();
                        }
                    }
                });
    }

    private void doDataCollectOnActivityLifeCycle(){
        mIView.getDependType().lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        // On PAUSE the page is marked active, its time from starttime to endtime
                        // is reported, and then the page info is cleared.
                        if(activityEvent.equals(ActivityEvent.RESUME)){
                            JPStatistParams.getInstance().setPageInfo(true,
                                    "page_balance","");
                        }else if(activityEvent.equals(ActivityEvent.PAUSE)){
                            JPStatistParams.getInstance().setPageInfo(true,
                                    "page_balance","");
                            StatisticAgent.onPage(mIView.getDependType().starttime
                                    ,mIView.getDependType().endtime);
                            JPStatistParams.getInstance().setPageInfo(false,
                                    "page_balance","");
                        }
                    }
                });
    }

    public void doLoadData(){

        // The loading layer is shown on every call, so a reload hides the current content until
        // the response arrives.
        mIView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        MoneyBagBalanceNet.getMoneyBagBalanceNet(paySign)
                .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout(
                        mIView.getContentLayout(),mIView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if(HandlerNetBackInfoHelper.getIsHandleHttpCodeToLayout(mIView.getContentLayout(),
                                mapBean.getHttpCode())){
                            Utils.getInstance().showShort("你的网络好像不太给力\n" + "请稍后再试", AppEngine.getApplication());

                        }else if(mapBean.getCode().equals("1000")){
                            // The bean is kept before the emptiness check, so data the helper
                            // judges empty still enables the right button.
                            balanceBean=(BalanceBean)mapBean.getOfType("data");
                            if(!HandlerNetBackInfoHelper.isHanderDataEmptyForContentLayout(mIView.getContentLayout()
                                    ,mapBean.getMsg(),balanceBean)){
                                mIView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                                //设置数据
                                mIView.setViewData(balanceBean);
                            }
                        }else{
                            HandlerNetBackInfoHelper.isHanderNotSucessContentLayout(mIView.getContentLayout(),mapBean);
                        }
                    }
                });

    }


    /**
     * This request is composed with applyBaseMapBeanData, not the content-layout variant, so its
     * failures do not change the layout, and the callback restores the content layer first
     * whatever the outcome.
     */
    private void doCheckInfoData(){

        mIView.showNowContentViewLayer(IContentLayout.LAYER_LOADING);
        CheckInfoNet.getCheckInfoNet("2")
                .compose(RxBaseDataHelper.applyBaseMapBeanData(mIView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mIView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                        // The helper returns true after it has toasted "获取信息失败" for a bad HTTP
                        // code, and in that case nothing else happens.
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast((Context)mIView.getDependType(), "获取信息失败", mapBean.getHttpCode())) {
                            if(mapBean.getCode().equals("1000")){
                                JSONObject json = mapBean.popJson().optJSONObject("data");
                                // A missing "data" object or an empty "procedure" shows the
                                // failure toast. Values "0" and "2" open validation with the
                                // mobile passed through AESDecode and the flag true or false; "1"
                                // and "3" open phone entry with the flag false or true; any other
                                // value opens nothing.
                                if (json != null && !TextUtils.isEmpty(json.optString("procedure"))) {
                                    String procedure = json.optString("procedure");
                                    if (procedure.equals("0")) {//进入验证页面
                                        JPUserRegisterValidateActivity.startUserRegisterValidateAct((Activity)mIView.getDependType(),
                                                JPUtils.getInstance().AESDecode(json.optString("mobile")),22,true,
                                                json.optString("paytype"),json.optString("paysign"));
                                    } else if (procedure.equals("1")) {//进入手机号页面
                                        JPUserRegisterPhoneActivity.startUserRegisterPhoneAct((Activity)mIView.getDependType(), 22, false
                                                ,json.optString("paytype"),json.optString("paysign"));
                                    } else if (procedure.equals("2")) {//进入验证页面
                                        JPUserRegisterValidateActivity.startUserRegisterValidateAct((Activity)mIView.getDependType(), JPUtils.getInstance().AESDecode(json.optString("mobile")),
                                                22, false,json.optString("paytype"),json.optString("paysign"));
                                    } else if (procedure.equals("3")) {//进入手机号页面
                                        JPUserRegisterPhoneActivity.startUserRegisterPhoneAct((Activity)mIView.getDependType(), 22, true
                                                ,json.optString("paytype"),json.optString("paysign"));
                                    }
                                } else {
                                    Utils.getInstance().showShort("获取信息失败", (Context)mIView.getDependType());
                                }
                            }else{
                                // Any code other than 1000 also shows the same failure toast.
                                Utils.getInstance().showShort("获取信息失败", (Context)mIView.getDependType());
                            }



                        }
                    }
                });

    }

    public void clickRightButton(){
        if(balanceBean==null){
            return;
        }
        // The detail screen gets the paysign from the loaded bean, not the one this presenter was
        // built with.
        MoneyBagBalanceDetailPresenter.startMoneyBagBalanceDetailActivity(mIView.getDependType(), balanceBean.getPaysign());
    }
    
    public void clickWithDrawButton(){

        doCheckInfoData();

    }
}
