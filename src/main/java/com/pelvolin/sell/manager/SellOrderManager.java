/*
 * Static wrappers for order-list and order-action requests, each running exactly one SellOrderNet
 * call inside a MyAsyncTask. Each method builds the task with the caller's CallBack, starts it
 * with doExecute() and returns that value. The arguments are captured as finals and passed through
 * unchanged. This makes the network call run off the calling thread. None of these methods reads
 * or changes any shared state in this class.
 */
package com.pelvolin.sell.manager;

import android.os.AsyncTask;

import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.sell.net.SellOrderNet;

public class SellOrderManager {

    /**
     * Public so that callers can compare a response code with it; no method in this class reads
     * it.
     */
    public static final String CODE_DATA_EMPTY = "2002";//数据为空

    /**
     * 获得订单列表
     *
     */
    public static AsyncTask<Void, Void, MapBean> order3SelectList(final int page, final int pageNum, final String type,final int period, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return SellOrderNet.order3SelectList(page,pageNum,type,period);
            }
        }.doExecute();
    }
    /**
     * 获得订单信息
     *
     */
    public static AsyncTask<Void, Void, MapBean> order3Detail(final String orderNo, final String payType, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return SellOrderNet.order3Detail(orderNo,payType);
            }
        }.doExecute();
    }

    /**
     * 完成订单
     * order_no
     */
    public static AsyncTask<Void, Void, MapBean> order3Confirm(final String orderNo, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return SellOrderNet.order3Confirm(orderNo);
            }
        }.doExecute();
    }

    /**
     * 点击提醒发货
     * order_no
     * seller_id
     */
    public static AsyncTask<Void, Void, MapBean> order3RemindDelivery(final String orderNo, final String seller_id, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return SellOrderNet.order3RemindDelivery(orderNo,seller_id);
            }
        }.doExecute();
    }
    /**
     * 查看售后列表
     */
    public static AsyncTask<Void, Void, MapBean> order3SalesBack(final int page, final int pageNum, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return SellOrderNet.order3SalesBack(page,pageNum);
            }
        }.doExecute();
    }


    /**
     * 取消订单
     * order_no 点击取消的订单编号
     * reason 取消订单的原因
     */

    public static AsyncTask<Void, Void, MapBean> order3Cancel(final String order_no, final String reason, CallBack<MapBean> mCallBack) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return SellOrderNet.order3Cancel(order_no,reason);
            }
        }.doExecute();
    }

    /**
     * 删除订单
     * order_no 点击删除的订单编号
     */

    public static AsyncTask<Void, Void, MapBean> order3Delete(final String order_no, CallBack<MapBean> mCallBack) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return SellOrderNet.order3Delete(order_no);
            }
        }.doExecute();
    }

    /**
     * 查看物流详情
     * order_no 查看物流的订单编号
     */

    public static AsyncTask<Void, Void, MapBean> deliveryDetail(final String order_no, CallBack<MapBean> mCallBack) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Only the order number is known here, so the other two arguments are passed as
                // empty strings.
                return SellOrderNet.getDeliveryDetail(order_no, "", "");
            }
        }.doExecute();

    }

}
