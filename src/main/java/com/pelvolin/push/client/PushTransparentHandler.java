/*
 * Decides whether a pass-through push message is handled in-app. Only a stock-remind style message
 * is handled, and only while an app screen is in the foreground. Its content is split into a goods
 * id and an optional message id. Those ids drive an asynchronous remind-data request whose
 * callback opens the remind flow screen. The boolean tells the caller whether this handler took
 * the message.
 */
package com.pelvolin.push.client;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.push.HttpPushMessage;
import com.pelvolin.sell.bean.RemindPushBean;
import com.pelvolin.sell.manager.TemaiDetailManager;
import com.pelvolin.ui.JPRemindFlowActivty;
import com.pelvolin.ui.manager.BaseFragmentActivity;
import com.pelvolin.util.ControllerUtil;

public class PushTransparentHandler {
	
	public PushTransparentHandler() {
		Class<Hack> c = Hack.class;
	}
	
	/**
	 * 透传消息处理
	 */
	public static boolean handlePush(Context context,HttpPushMessage push) {
		String style = ControllerUtil.getStyle(push.getCustom_property());
		// The style comparison ignores case, and both conditions must hold, otherwise the method
		// falls through to false.
		if ("stockremind".equalsIgnoreCase(style) && BaseFragmentActivity.isForeground) {
			String content = ControllerUtil.getContent(push.getCustom_property());
			if (!TextUtils.isEmpty(content)) {
				// Example: content "123_456" gives goods_id "123" and msg_id "456". Content "123"
				// leaves msg_id as an empty string.
				String[] contents = content.split("_");
				String goods_id = contents[0];
				String msg_id = "";
				if (contents.length > 1) {
					msg_id = contents[1];
				}
				CallBack<MapBean> mCallBack = new CallBack<MapBean>() {
					{
						Class<Hack> c = Hack.class;
					}

					@Override
					public void callBack(MapBean mapBean) {
						  // The screen opens only for HTTP 200, business code "1000" and a
						  // non-null data entry. Any other response is silently dropped.
						  if (200 == mapBean.getHttpCode()){
							  if ("1000".equals(mapBean.getCode())) {
								  if (mapBean.get("data")!=null) {
									  JPRemindFlowActivty.startActivity(context, (RemindPushBean)mapBean.get("data"));
								  }
							  }
						  }
					}
				};
				TemaiDetailManager.requestGoodsRemindData(goods_id, msg_id, mCallBack);
			}
			// True is returned even when the content is empty and no request is made.
			return true;
		}
		
		
		return false;
	}
	
}
