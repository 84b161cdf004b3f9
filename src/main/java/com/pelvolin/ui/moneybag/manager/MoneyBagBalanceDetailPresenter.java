/*
 * Drives the paged balance-detail list screen. It loads page 1 when the bound activity emits
 * CREATE and records page statistics on RESUME and PAUSE. Each request goes through
 * BalanceDetailNet and the content-layout helper, and the result is sent to the first-page or
 * later-page handler according to the page number that was requested. The loadPage field links
 * those handlers to doLoadMoreData: it is set to 2 after a full first page and moves up after each
 * later full page. A page shorter than PAGE_SIZE stops further loading through loadDataEnd(false),
 * and tapping a row opens a screen chosen by its trade type.
 */
package com.pelvolin.ui.moneybag.manager;

import android.content.Context;
import android.content.Intent;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.moneybag.bean.BalanceDetailBean;
import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceDetailActivity;
import com.pelvolin.ui.moneybag.iView.IMoneyBagBalanceDetialView;
import com.pelvolin.ui.moneybag.net.BalanceDetailNet;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.Utils;

import java.util.List;

import rx.functions.Action1;

public class MoneyBagBalanceDetailPresenter {


    private IMoneyBagBalanceDetialView iMoneyBagBalanceDetialView;
    private String paysign;
    /**
     * A page that returns fewer than this many items is treated as the last one.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Holds the Java default of 0 until a full first page arrives, and only the two result
     * handlers write it.
     */
    private int loadPage;


    /**
     * Both lifecycle subscriptions are made here, so the first load comes from the activity's
     * CREATE event and not from the constructor itself.
     */
    public MoneyBagBalanceDetailPresenter(IMoneyBagBalanceDetialView iMoneyBagBalanceDetialView ,String paysign) {

        this.iMoneyBagBalanceDetialView=iMoneyBagBalanceDetialView;
        this.paysign=paysign;


        doOnActivityLifeCycle();
        doDataCollectOnActivityLifeCycle();
    }

    /**
     * The extra is stored under the lowercase key "paysign", and the receiving activity has to
     * read that same key.
     */
    public static void startMoneyBagBalanceDetailActivity(Context paramAct ,String paysign) {

        Intent intent = new Intent(paramAct, MoneyBagBalanceDetailActivity.class);
        intent.putExtra("paysign", paysign);
        paramAct.startActivity(intent);


    }

    private void doOnActivityLifeCycle(){
        iMoneyBagBalanceDetialView.getDependType().lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        // Only CREATE starts a load, and it always asks for page 1 with the
                        // loading layer shown.
                        if(activityEvent.equals(ActivityEvent.CREATE)){
                            doLoadData(1,true);
                        }
                    }
                });
    }
    private void doDataCollectOnActivityLifeCycle(){
        iMoneyBagBalanceDetialView.getDependType().lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        // On RESUME the page info is marked active. On PAUSE it is marked active
                        // again, the time from the view's starttime to its endtime is reported,
                        // and then the page info is cleared, so the report is made while the page
                        // is still marked.
                        if(activityEvent.equals(ActivityEvent.RESUME)){
                            JPStatistParams.getInstance().setPageInfo(true,
                                    "page_balance_detail","");
                        }else if(activityEvent.equals(ActivityEvent.PAUSE)){
                            JPStatistParams.getInstance().setPageInfo(true,
                                    "page_balance_detail","");
                            StatisticAgent.onPage(iMoneyBagBalanceDetialView.getDependType().starttime
                                    ,iMoneyBagBalanceDetialView.getDependType().endtime);
                            JPStatistParams.getInstance().setPageInfo(false,
                                    "page_balance_detail","");
                        }
                    }
                });
    }

    public void doLoadMoreData(){
        // The request uses the current loadPage; the field moves one ahead only once a full page
        // has loaded. After a full first page loadPage is 2, so this requests page 2.
        doLoadData(loadPage,false);
    }


    /**
     * page is final because the subscriber reads it to pick a handler, and isShowLoaddingView only
     * matters when page is 1.
     */
    public void doLoadData(final  int page,boolean isShowLoaddingView){
        if(isShowLoaddingView&&page==1){
            iMoneyBagBalanceDetialView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        }
        BalanceDetailNet.getBalanceDetailNet(paysign,page)
                .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout(
                        iMoneyBagBalanceDetialView.getContentLayout(), iMoneyBagBalanceDetialView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Routing uses the requested page, not loadPage, so calling with page 1
                        // again always resets through the first-page handler.
                        if(page==1){
                            handlerResultFirstPage(mapBean);
                        }else{
                            handlerResultNotFirstPage(mapBean);
                        }
                    }
                });

    }

    private void handlerResultFirstPage(MapBean mapBean){
        // Loading more is switched back on before the outcome is known, and a short or empty
        // result later switches it off again.
        iMoneyBagBalanceDetialView.loadDataEnd(true);
        // When the helper reports the HTTP code as handled on the layout, only a toast is added
        // and loadPage is left unchanged.
        if(HandlerNetBackInfoHelper.getIsHandleHttpCodeToLayout(iMoneyBagBalanceDetialView.getContentLayout(), mapBean.getHttpCode())){
            Utils.getInstance().showShort("你的网络好像不太给力\n" + "请稍后再试", AppEngine.getApplication());
        }else if("1000".equals(mapBean.getCode())){
            iMoneyBagBalanceDetialView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
            // The "data" entry is cast to BalanceDetailBean, so the parsed response has to hold
            // that type under that key.
            BalanceDetailBean balanceDetailBean=(BalanceDetailBean)mapBean.getOfType("data");
            List<BalanceDetailBean.BalanceItemBean> list= balanceDetailBean.getList();
            // The helper decides whether the list counts as empty, and in that case the server
            // message becomes the empty-view tip.
            if(!HandlerNetBackInfoHelper.isHanderDataEmptyForContentLayout(iMoneyBagBalanceDetialView.getContentLayout(), mapBean.getMsg(), list)){
                iMoneyBagBalanceDetialView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                //设置数据
                iMoneyBagBalanceDetialView.setViewData(1,list);
                // Example: 10 items set loadPage to 2 so the next request asks for page 2, while 7
                // items end loading and leave loadPage as it was.
                if(list.size()<PAGE_SIZE){
                    iMoneyBagBalanceDetialView.loadDataEnd(false);
                }else {
                    loadPage=2;
                }
            }else{
                iMoneyBagBalanceDetialView.setEmptyViewTip(mapBean.getMsg());
            }

        }else if("2002".equals(mapBean.getCode())) {
            iMoneyBagBalanceDetialView.setEmptyViewTip(mapBean.getMsg());
            iMoneyBagBalanceDetialView.setNowContentViewLayer(IContentLayout.LAYER_EMPTY);
        } else {
            // Any other code is passed to the helper, which applies it to the content layout.
            HandlerNetBackInfoHelper.isHanderNotSucessContentLayout(iMoneyBagBalanceDetialView.getContentLayout(), mapBean);
        }
    }

    private void handlerResultNotFirstPage(MapBean mapBean){
        // The helper returns true after it has shown the "load failed" toast for a bad HTTP code;
        // in that case, and for unknown codes, loadPage does not change, so the next
        // doLoadMoreData asks for the same page again.
        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppEngine.getApplication(),"加载数据失败",mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                //设置数据

                BalanceDetailBean balanceDetailBean = (BalanceDetailBean) mapBean.getOfType("data");
                List<BalanceDetailBean.BalanceItemBean> list = balanceDetailBean.getList();
                if (!Utils.getInstance().isEmpty(list)) {
                    // loadPage is passed as the page index of the rows being added. Example: with
                    // loadPage 2, a full page of 10 moves it to 3, while 4 items end loading.
                    iMoneyBagBalanceDetialView.setViewData(loadPage, list);
                    if (list.size() < PAGE_SIZE) {
                        iMoneyBagBalanceDetialView.loadDataEnd(false);
                    } else {
                        loadPage++;
                    }
                } else {
                    // An empty later page ends loading and shows the server message as a toast.
                    iMoneyBagBalanceDetialView.loadDataEnd(false);
                    Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
                }
            } else if ("2002".equals(mapBean.getCode())) {
                // Code 2002 on a later page ends loading without any message.
                iMoneyBagBalanceDetialView.loadDataEnd(false);
            } else {
                Utils.getInstance().showShort(mapBean.getMsg(), AppEngine.getApplication());
            }

        }
    }


    /**
     * Only rows whose valid_check is "1" respond, and valid_check and trade_type must be non-null
     * because equals is called on them. Types "0" and "1" open the spend detail with the same
     * arguments, type "3" opens present particulars with trade_no and paysign, and every other
     * type does nothing.
     */
    public void clickSpendItem(BalanceDetailBean.BalanceItemBean balanceItemBean){
        if(balanceItemBean.getValid_check().equals("1")){
            if(balanceItemBean.getTrade_type().equals("0")){
                SpendMoneyBagDetailPresenter.startCSpendMoneyBagDetailActivity(iMoneyBagBalanceDetialView.getDependType(),
                        balanceItemBean.getTrade_type(), balanceItemBean.getTrade_no(), balanceItemBean.getPaysign());

            }else if(balanceItemBean.getTrade_type().equals("1")){
                SpendMoneyBagDetailPresenter.startCSpendMoneyBagDetailActivity(iMoneyBagBalanceDetialView.getDependType(),
                        balanceItemBean.getTrade_type(), balanceItemBean.getTrade_no(), balanceItemBean.getPaysign());

            }else if(balanceItemBean.getTrade_type().equals("2")){
                //TO DO 零元购款项

            }else if(balanceItemBean.getTrade_type().equals("3")){
                //赠送转账
                PresentParticularPresenter.startParticularActivity(iMoneyBagBalanceDetialView.getDependType(), balanceItemBean.getTrade_no()
                        ,balanceItemBean.getPaysign());

            }
        }
    }

}
