/*
 * Keeps at most one payment countdown per order number, starting, keeping or stopping it as order
 * beans are refreshed. The reset method stops every countdown and empties the map.
 */
package com.pelvolin.sell.order.manager;

import com.pelvolin.sell.bean.JPOrdersBean;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;

import java.util.HashMap;

public class PayCountTImeListManger {
    /**
     * Keyed by order number; each value owns a running timer and a bus subscription.
     */
    private HashMap<String, PayCountTime> map = new HashMap<>();
    public void reset(){
        for (String key : map.keySet()) {
            map.get(key).destory();
        }
        map.clear();
    }

    public void setUpBean(RxActivity rxActivity, JPOrdersBean mData){
        // The value -1 means no countdown. Status code "1" uses expire_time, code "9" uses
        // waitdeal_expire_time, and any other code uses none.
        long expireTime = -1;
        if("1".equals(mData.getStatus().get("code"))){
            expireTime = mData.getExpire_time();
        } else if("9".equals(mData.getStatus().get("code"))){
            expireTime = mData.getWaitdeal_expire_time();
        }

        // An order that no longer needs a countdown has its timer stopped and removed from the
        // map.
        if(map.containsKey(mData.getOrder_no()) && expireTime == -1){
            map.get(mData.getOrder_no()).destory();
            map.remove(mData.getOrder_no());
        }

        // An existing countdown is kept rather than restarted. Remaining time is measured against
        // the server clock: expiry 1000 with server time 940 gives 60. Nothing starts when the
        // result is zero or less.
        if(!map.containsKey(mData.getOrder_no()) && expireTime != -1){
            long time = expireTime - mData.getServer_current_time();
            if(time > 0){
                PayCountTime payCountTime = new PayCountTime(rxActivity,mData.getOrder_no(),time);
                map.put(mData.getOrder_no(),payCountTime);
                JPLog.e("devtag","mData.getOrder_no() ="+mData.getOrder_no() +"-time ="+time);
            }
        }


    }

}
