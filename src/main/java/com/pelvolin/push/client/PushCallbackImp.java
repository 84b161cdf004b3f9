/*
 * Receives push messages and decides how each one reaches the user. A message whose custom
 * property has style "stockremind" while the app is in the foreground starts a goods-remind
 * request, and a successful answer opens the remind flow screen. Every other message becomes a
 * system notification through PushMultiStyle.
 */
package com.pelvolin.push.client;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.push.HttpPushMessage;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.sell.bean.RemindPushBean;
import com.pelvolin.sell.manager.TemaiDetailManager;
import com.pelvolin.ui.JPRemindFlowActivty;
import com.pelvolin.ui.manager.BaseFragmentActivity;
import com.pelvolin.util.ControllerUtil;

public class PushCallbackImp implements NotificationManage.PushCallback {

    /**
     * Holds the pending remind request's callback from the moment the request is made until it
     * answers. A second remind message that arrives before then replaces it.
     */
    private CallBack callBack;

    public PushCallbackImp() {
    }

    @Override
    public boolean acceptNotice(Context context) {
        boolean receive = NotificationManage.isPushable(context);
        NotificationManage.log(PushCallbackImp.class, "acceptNotice =" + receive);
        return receive;
    }

    @Override
    public void messageArrived(final Context context, HttpPushMessage msg) {
        if (msg == null) {
            return;
        }
        String style = ControllerUtil.getStyle(msg.getCustom_property());
        // In the foreground remind case, empty content means nothing is shown at all: no screen
        // and no notification.
        if ("stockremind".equalsIgnoreCase(style) && BaseFragmentActivity.isForeground) {
            String content = ControllerUtil.getContent(msg.getCustom_property());
            if (!TextUtils.isEmpty(content)) {
                // Content has the form "goodsId_time". "123_456" gives goods_id "123" and time
                // "456", while "123" alone leaves time empty.
                String[] contents = content.split("_");
                String goods_id = contents[0];
                String time = "";
                if (contents.length > 1)
                    time = contents[1];
                callBack = new CallBack<MapBean>() {

                    @Override
                    public void callBack(MapBean data) {
                        callBack = null;
                        // The screen opens only for HTTP 200 with business code "1000" and a
                        // non-null "data" entry. Any other answer is dropped without notice.
                        if (200 == data.getHttpCode() && "1000".equals(data.getCode())) {
                            if (data.get("data") != null) {
                                JPRemindFlowActivty.startActivity(context, (RemindPushBean) data.get("data"));
                            }
                        }
                    }
                };
                TemaiDetailManager.requestGoodsRemindData(goods_id, time, callBack);
            }
        } else
            new PushMultiStyle(context).showNotificaiton(msg);
    }

}
