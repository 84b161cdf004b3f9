/*
 * Static entry points for after-sales refund, return, pickup and logistics requests. Each method
 * wraps one AftersalesNet call in an anonymous task. That task's doInBackground forwards the
 * method's arguments unchanged, and the caller's callback goes to the task constructor. Each
 * method returns what execute() or doExecute() yields. Two task types are used: MyAsyncTask with a
 * com.pelvolin.lib Callback, started by execute(), and SimpleTask with the core CallBack, started
 * by doExecute(). No state is kept here, and results reach callers only through the callbacks.
 */
package com.pelvolin.aftersales.manager;

import android.content.Context;

import com.pelvolin.aftersales.bean.AftersalesApplyBean;
import com.pelvolin.aftersales.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.manager.core.CallBack;
import com.pelvolin.aftersales.manager.core.SimpleTask;
import com.pelvolin.aftersales.net.AftersalesNet;
import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;

import java.util.List;

public class AftersalesRefundManager {

    /**
     * The value is a string, not a number, so callers compare it with equals.
     */
    public static final String CODE_DATA_EMPTY = "2002";


    /**
     * Parameters are final because the anonymous task's doInBackground reads them after this
     * method has returned.
     */
    public static MyAsyncTask<Void, Void, MapBean> uploadImage(final Context mContext, final String imagePath, final String fileName, Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.uploadImage(mContext, imagePath, fileName);
            }
        }.execute();
    }

    //获取 需提供问题类型
    public static MyAsyncTask<Void, Void, MapBean> refundBeforeReason(final String sale_type, final String goods_sgid, Callback<MapBean> callBack) {
        // The result arrives through callBack, not through the returned task.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.refundBeforeReason(sale_type, goods_sgid);
            }
        }.execute();
    }

    /**
     * 获取问题类型
     */
    public static MyAsyncTask<Void, Void, MapBean> refundReason(final String step, final String goods_sgid, Callback<MapBean> callBack) {
        // Two-argument overload that sends only the step and the goods id.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.refundReason(step, goods_sgid);
            }
        }.execute();
    }

    /**
     * 获取退货退款保障
     */
    public static MyAsyncTask<Void, Void, MapBean> refundReason(final String step, final String goods_sgid, final String sale_type, final String reasonId, final String num, Callback<MapBean> callBack) {
        // Six-argument overload of the same name that also sends sale_type, reasonId and num; Java
        // picks it by signature.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.refundReason(step, goods_sgid, sale_type, reasonId, num);
            }
        }.execute();
    }

    /**
     * 提交退款申请
     */
    public static MyAsyncTask<Void, Void, MapBean> refundApply(final List<String> images, final String boid, final String sgid, final String reasonid, final String notes, final String type, Callback<MapBean> callBack) {
        // The images list is captured by reference, so a change made to it before doInBackground
        // reads it is sent with the request.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.refundApply(images, boid, sgid, reasonid, notes, type);
            }
        }.execute();
    }

    /**
     * 新提交退款申请,入口参数是bean类
     */
    public static MyAsyncTask<Void, Void, MapBean> refundApply(final AftersalesApplyBean sab,final Callback<MapBean> callBack) {
        // Bean-based variant of refundApply that passes the whole AftersalesApplyBean to
        // AftersalesNet as is.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.refundApply(sab);
            }
        }.execute();
    }

    /**
     * 追加评论
     */
    public static MyAsyncTask<Void, Void, MapBean> refundComment(final List<String> images, final String sgid, final String boid,
                                                                 final String consult_type, final String notes, Callback<MapBean> callBack) {
        // Forwards sgid before boid, the reverse of refundApply's boid-then-sgid order, so callers
        // must keep the argument order straight.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.refundComment(images, sgid, boid, consult_type, notes);
            }
        }.execute();
    }

    /**
     * 获取进度
     */
    public static MyAsyncTask<Void, Void, MapBean> refundLotterInfo(final String boid, final String page, Callback<MapBean> callBack) {
        // page is sent as a string here, unlike order3SalesBack, which takes ints.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.refundLotterInfo(boid, page);
            }
        }.execute();
    }

    /**
     * 退款金额变更追踪
     */
    public static MyAsyncTask<Void, Void, MapBean> moneyTrace(final String boid, final String gid, final String type, final String uid, Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.moneyTrace(boid, gid, type, uid);
            }
        }.execute();
    }

    /**
     * 退货宝
     */
    public static MyAsyncTask<Void, Void, MapBean> refundRefdetail(Callback<MapBean> callBack) {
        // Takes no request parameters besides the callback.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.refundRefdetail();
            }
        }.execute();
    }

    /**
     * 上门取件
     */
    public static MyAsyncTask<Void, Void, MapBean> refundPickup(final String sgid, final String boid, final String reasonid, final String type, Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.refundPickup(sgid, boid, reasonid, type);
            }
        }.execute();
    }

    /**
     * 修改快递地址信息
     */
    public static MyAsyncTask<Void, Void, MapBean> modifyPickup(final AftersalesBuyerInfoBean buyerInfoBean, Callback<MapBean> callBack) {
        // The buyer info bean is captured by reference, so edits made to it before the request
        // reads it are sent too.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.modifyPickup(buyerInfoBean);
            }
        }.execute();
    }

    /**
     * 创建上门取件申请
     */
    public static MyAsyncTask<Void, Void, MapBean> createpPickup(final String boid, final String psid, final String pstatus, final AftersalesBuyerInfoBean buyerInfoBean, Callback<MapBean> callBack) {
        // Sends the order id, psid and pstatus together with the buyer info in a single call.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.createpPickup(boid, psid, pstatus, buyerInfoBean);
            }
        }.execute();
    }

    /**
     * 保存退款退货申请
     */
    public static MyAsyncTask<Void, Void, MapBean> refundSaveApply(final String boid, final String reason_id, final String notes, final String pics, Callback<MapBean> callBack) {
        // pics is one string here rather than a list of image paths.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.refundSaveApply(boid, reason_id, notes, pics);
            }
        }.execute();
    }

    /**
     * 清除退款退货申请
     */
    public static MyAsyncTask<Void, Void, MapBean> refundApplyInfo(final String boid, Callback<MapBean> callBack) {
        // Sends only the order id.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesNet.refundApplyInfo(boid);
            }
        }.execute();
    }

    /**
     * 售后单列表
     */
    public static SimpleTask order3SalesBack(final int page, final int pageNum, final String period, CallBack<MapBean> callBack) {
        // From here on, the methods use SimpleTask, whose doInBackground takes no arguments and
        // which is started with doExecute. Here page and pageNum are ints.
        return new SimpleTask(callBack) {
            @Override
            protected MapBean doInBackground() {
                return AftersalesNet.order3SalesBack(page, pageNum, period);
            }
        }.doExecute();
    }

    /**
     * 物流公司列表
     */
    public static SimpleTask refundExpress(CallBack<MapBean> callBack) {
        return new SimpleTask(callBack) {
            @Override
            protected MapBean doInBackground() {
                return AftersalesNet.refundExpress();
            }
        }.doExecute();
    }

    /**
     * 提交退货物流
     */
    public static SimpleTask refundDelivery(final String boid, final String logistics, final String code, final String is_exit_gift, CallBack<MapBean> callBack) {
        // Passes the order id, logistics choice, code and is_exit_gift flag in that order.
        return new SimpleTask(callBack) {
            @Override
            protected MapBean doInBackground() {
                return AftersalesNet.refundDelivery(boid, logistics, code, is_exit_gift);
            }
        }.doExecute();
    }

    /**
     * 撤销申请
     */
    public static SimpleTask refundCancel(final String type, final String boid, CallBack<MapBean> callBack) {
        return new SimpleTask(callBack) {
            @Override
            protected MapBean doInBackground() {
                return AftersalesNet.refundCancel(type, boid);
            }
        }.doExecute();
    }

    /**
     * 提醒商家处理
     */
    public static SimpleTask refundRemindSeller(Context mContext, final String sgid, final String type, CallBack<MapBean> callBack) {
        return new SimpleTask(callBack) {
            @Override
            protected MapBean doInBackground() {
                return AftersalesNet.refundRemindSeller(sgid, type);
            }
        }.doExecute();
    }

    /**
     * 售后详情
     */
    public static SimpleTask getCustomerServiseDetail(final String boid, final String sgid, CallBack<MapBean> callBack) {
        return new SimpleTask(callBack) {
            @Override
            protected MapBean doInBackground() {
                return AftersalesNet.getCustomerServiseDetail(boid, sgid);
            }
        }.doExecute();
    }
}
