package com.pelvolin.ui.orderpay.manager;

import android.content.Context;

import com.pelvolin.sell.bean.PayPackageBean;
import com.pelvolin.util.SellApiPrefs;
import com.pelvolin.util.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hands an order's WeChat pay package to WeChat. The pay and order numbers are kept so that the
 * pay result can be matched to the order.
 */
public class WXPay {

    private static final int WX_PAY_SUPPORTED_SDK_INT = 0x21020001;

    private Context mContext;

    public WXPay(Context context) {
        mContext = context;
    }

    public void goWXPay(PayPackageBean payPackageBean, String pay_no, String order_no) {
        SellApiPrefs apiPrefs = SellApiPrefs.getInstance(mContext);
        apiPrefs.setPay_no(pay_no);
        apiPrefs.setOrder_no(order_no);
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, payPackageBean.getAppid(), false);
        if (api.getWXAppSupportAPI() < WX_PAY_SUPPORTED_SDK_INT) {
            Utils.getInstance().showShort("请先安装最新版微信后再支付", mContext);
        }
    }
}
