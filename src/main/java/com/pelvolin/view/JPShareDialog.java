/*
 * Builds and shows a bottom share sheet. The constructor decides which share targets appear. A
 * share* entry point fixes the title, text, link and image, then calls initPopupWindow to build a
 * fresh PopupWindow, and showPopupWin displays it with a slide-in animation. Tapping a grid cell
 * closes the window and wraps the data in a ShareBean tagged with the share type and share_action.
 * It then hands the bean to JPShareUtils for the chosen channel and logs an event through JPUmeng.
 * A share* method must run before showPopupWin, because popupWin, shareContent and the animations
 * are created only there.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.ui.goodslist.bean.ShareBean;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.lib.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPShareUtils;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JPShareDialog {

	/**
	 * Share type codes passed into ShareBean so the sharing code can tell what kind of item is
	 * being shared; each share* entry point passes one of them.
	 */
	public static final int SHARE_APP = 1;
	public static final int SHARE_GOODS = 2;
	public static final int SHARE_ACT = 3;
	public static final int SHARE_EXCHANGE = 4;//兑换码分享
	public static final int SHARE_BRAND = 5; //品牌分享
	// 朋友圈最低版本
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Replaced on every share* call; the close animation and the grid handler dismiss whichever
	 * window is current.
	 */
	private PopupWindow popupWin;
	private Activity mContext;

	private LinearLayout shareContent;
	private View bgView;

	private Animation openAnim;
	private Animation closeAnim;
	/**
	 * Optional tag set by setShareAction and copied into each ShareBean built from a grid tap; it
	 * is null if never set.
	 */
	private String share_action;
	private onShareRefreshListener refreshListener;
	public static final String SHARE_URL = "http://m.shop.example/apps";
	public  static  final String SHARE_PELVOLIN_IMG = "http://s2.imgcdn.example/bao/160414/7/2/570f385392be5902758b458b_512x512.png";
	public  static  final String SHARE_JKY_IMG = "http://s2.imgcdn.example/bao/160414/1/7/570f384c92be5988748b4573_512x512.png";

	/**
	 * shareNames and shareIcons are parallel arrays. The icon at index i is also the key the click
	 * handler uses to pick a channel, and the last pair is the refresh entry, which the
	 * constructor drops when isShowRefresh is false.
	 */
	private String[] shareNames = new String[] { "微信好友", "朋友圈", "QQ好友", "新浪微博",
			"短信", "刷新" };
	private int[] shareIcons = new int[] { R.drawable.icon_weixin_selector,
			R.drawable.icon_friends_selector, R.drawable.icon_qq_selector,
			R.drawable.icon_sina_selector, R.drawable.icon_sms_selector,
			R.drawable.icon_refresh_selector };
	/**
	 * Grid rows built once in the constructor, each map holding ItemImage (a drawable id) and
	 * ItemText; the adapter and the click handler both read it by position, so its order is the
	 * on-screen order.
	 */
	private List<Map<String, Object>> sharaDataList;

	public JPShareDialog(Activity context) {
		this(context, true);
	}

	public JPShareDialog(Activity context, boolean isShowRefresh) {
		mContext = context;

		// When the UTM value is 101218 and getAppClient returns 1, the same six entries are
		// reordered so QQ comes first; both arrays must keep matching order and length.
		if("101218".equals(Utils.getInstance().getUTM()) && 1 == ConfigPrefs.getInstance(mContext).getAppClient()){
			shareNames = new String[] { "QQ好友", "微信好友", "朋友圈", "新浪微博", "短信", "刷新" };
			shareIcons = new int[] {R.drawable.icon_qq_selector, R.drawable.icon_weixin_selector,
					R.drawable.icon_friends_selector, R.drawable.icon_sina_selector,
					R.drawable.icon_sms_selector, R.drawable.icon_refresh_selector };
		}

		sharaDataList = new ArrayList<Map<String, Object>>();

		// Both branches apply the same filter and differ only in the loop bound, which leaves out
		// the final refresh entry when isShowRefresh is false. Example: with refresh hidden and no
		// WeChat support reported, the grid holds QQ, Weibo and SMS only.
		if (isShowRefresh) {
			for (int i = 0; i < shareNames.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				//微信、朋友圈分享判断是否支持
				if((shareIcons[i] == R.drawable.icon_weixin_selector && isSupportWx()) || (shareIcons[i] == R.drawable.icon_friends_selector && isSupportPyq())){
					map.put("ItemImage", shareIcons[i]);
					map.put("ItemText", shareNames[i]);
					sharaDataList.add(map);
				}else if(shareIcons[i] != R.drawable.icon_weixin_selector && shareIcons[i] != R.drawable.icon_friends_selector){
					map.put("ItemImage", shareIcons[i]);
					map.put("ItemText", shareNames[i]);
					sharaDataList.add(map);
				}
			}
		} else {
			for (int i = 0; i < shareNames.length - 1; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				//微信、朋友圈分享判断是否支持
				if((shareIcons[i] == R.drawable.icon_weixin_selector && isSupportWx()) || (shareIcons[i] == R.drawable.icon_friends_selector && isSupportPyq())){
					map.put("ItemImage", shareIcons[i]);
					map.put("ItemText", shareNames[i]);
					sharaDataList.add(map);
				}else if(shareIcons[i] != R.drawable.icon_weixin_selector && shareIcons[i] != R.drawable.icon_friends_selector){
					map.put("ItemImage", shareIcons[i]);
					map.put("ItemText", shareNames[i]);
					sharaDataList.add(map);
				}
			}
		}
	}

	/**
	 * The image switches to SHARE_JKY_IMG when getAppClient returns 1, otherwise
	 * SHARE_PELVOLIN_IMG; title and text come from string resources and the link is SHARE_URL.
	 */
	public PopupWindow shareApp() {
		final String title = mContext.getResources().getString(
				R.string.share_app_title);
		final String content = mContext.getResources().getString(
				R.string.share_app_content);
		String imgUrl = SHARE_PELVOLIN_IMG;
		if (ConfigPrefs.getInstance(mContext).getAppClient() == 1)
			imgUrl = SHARE_JKY_IMG;
		return initPopupWindow(SHARE_APP, title, content, SHARE_URL, imgUrl);
	}

	public PopupWindow shareGoods(final String title, final String content,
			final String shareUrl, final String imgurl) {
		return initPopupWindow(SHARE_GOODS, title, content, shareUrl, imgurl);
	}

	public PopupWindow shareAct(final String title, final String content,
			final String shareUrl, final String imgurl) {
		return initPopupWindow(SHARE_ACT, title, content, shareUrl, imgurl);
	}

	public PopupWindow shareExchange(final String title, final String content,
							   final String shareUrl, final String imgurl) {
		return initPopupWindow(SHARE_EXCHANGE, title, content, shareUrl, imgurl);
	}

	/**
	 * Builds the share text from the goods prices, e.g. oprice 99 and cprice 49 give "
	 * (原价99元，拍下价格49元/包邮)。快去抢购 ", and uses the bean's share_url and pic_url as link and image.
	 */
	public PopupWindow shareGoods(JPGoodsBean3 goodsInfo) {
		final String title = goodsInfo.getTitle();
		final String content = " (原价" + goodsInfo.getOprice() + "元，拍下价格"
				+ goodsInfo.getCprice() + "元/包邮)。快去抢购 ";
		final String shareUrl = goodsInfo.getShare_url();
		final String imgUrl = goodsInfo.getPic_url();

		return initPopupWindow(SHARE_GOODS, title, content, shareUrl, imgUrl);
	}

	public PopupWindow shareBrand(final String title, final String content,
			final String shareUrl, final String imgurl) {
		return initPopupWindow(SHARE_BRAND, title, content, shareUrl, imgurl);
	}

	/**
	 * Each call inflates a new layout and replaces popupWin, shareContent, bgView and both
	 * animations, so showPopupWin shows the window from the latest call; the final parameters are
	 * captured by the grid click handler.
	 */
	private PopupWindow initPopupWindow(final int type, final String title,
			final String content, final String shareUrl, final String imgurl) {

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.jp_share_popup, null);

		popupWin = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWin.setTouchable(true);
		popupWin.setFocusable(true);
		// On older Android releases a PopupWindow reacts to outside touches and the back key only
		// when it has a background drawable, so this empty drawable is set alongside
		// outside-touchable.
		popupWin.setBackgroundDrawable(new BitmapDrawable());
		popupWin.setOutsideTouchable(true);
		shareContent = (LinearLayout) v.findViewById(R.id.jp_share_content);
		// The empty listener makes the sheet consume taps on its own area instead of letting them
		// pass to views beneath it.
		shareContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		bgView = v.findViewById(R.id.jp_share_bg);
		openAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.umeng_socialize_shareboard_animation_in);
		// setFillAfter keeps the sheet at the end position of each animation, so it stays in place
		// until the window is dismissed.
		openAnim.setFillAfter(true);
		closeAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.umeng_socialize_shareboard_animation_out);
		closeAnim.setFillAfter(true);
		// The background view is hidden as soon as closing starts, and dismissal is posted to a
		// Handler from onAnimationEnd, so the window goes away only after the slide-out finishes
		// and outside the animation callback.
		closeAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						popupWin.dismiss();
					}
				});
			}
		});
		// Tapping the background, like cancel, closes through the animation rather than dismissing
		// directly; clearAnimation first stops an open animation that may still be running.
		bgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareContent.clearAnimation();
				shareContent.startAnimation(closeAnim);
			}
		});
		TextView cancel = (TextView) v.findViewById(R.id.jp_share_cancel);
		cancel.setOnClickListener(new SingleClickEvent() {

			@Override
			public void singleClick(View v) {
				shareContent.clearAnimation();
				shareContent.startAnimation(closeAnim);
				JPUmeng.getInstance().onEvent(mContext, "Share_Cancel_Touch");
			}
		});
		GridView gridView = (GridView) v.findViewById(R.id.jp_share_gird);
		SimpleAdapter shareAdapter = new SimpleAdapter(mContext, sharaDataList,
				R.layout.jp_share_item, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.jp_share_item_img, R.id.jp_share_item_text });
		gridView.setAdapter(shareAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The channel is chosen by the drawable id stored in the tapped row, not by
				// position, so the mapping stays right after filtering and after the QQ-first
				// reordering.
				int icons = (Integer) sharaDataList.get(position).get("ItemImage");
				ShareBean bean = new ShareBean(mContext, title, content, imgurl,
						shareUrl, type);
				bean.setShare_action(share_action);
				JPShareUtils share = JPShareUtils.getInstances(mContext);
				// The window is dismissed at once, without the close animation, before the share
				// call runs.
				popupWin.dismiss();
				if (icons == R.drawable.icon_weixin_selector) {
					share.shareToWeiXin(mContext, bean);
					JPUmeng.getInstance().onEvent(mContext, "Weixin_Touch");
				} else if (icons == R.drawable.icon_friends_selector) {
					// The third argument 1 is what separates the Moments entry from the plain
					// WeChat share above.
					share.shareToWeiXin(mContext, bean, 1);
					JPUmeng.getInstance()
							.onEvent(mContext, "Weixin_Circle_Touch");
				} else if (icons == R.drawable.icon_qq_selector) {
					share.shareToQQ(mContext, bean);
					JPUmeng.getInstance().onEvent(mContext, "QQ_Touch");
				} else if (icons == R.drawable.icon_sina_selector) {
					share.shareToWeiBo(mContext, bean);
					JPUmeng.getInstance().onEvent(mContext, "Sina_Touch");
				} else if (icons == R.drawable.icon_sms_selector) {
					share.shareWithSMS(mContext, bean);
					JPUmeng.getInstance().onEvent(mContext, "Sms_Touch");
				}else if(icons == R.drawable.icon_refresh_selector){
					if(refreshListener != null)
						refreshListener.onRefresh();
				}
			}
		});
		return popupWin;
	}

	/**
	 * Anchors the window at the bottom of v's window and plays the open animation. It does nothing
	 * if no share* method has run or v is null, and any exception is printed and swallowed.
	 */
	public void showPopupWin(View v) {
		try {
			if (popupWin != null && v != null) {
				popupWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				shareContent.clearAnimation();
				shareContent.startAnimation(openAnim);
				bgView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setShareAction(String action) {
		this.share_action = action;
	}

	/**
	 * Static, so the listener set through any instance is the one shareSuccess notifies, and it
	 * stays until replaced, even after the dialog is gone.
	 */
	private static OnShareSuccessListener shareListener;

	public interface OnShareSuccessListener {
		void onShareSuccess(int resultsCode);
	}

	public void setShareSuccessListener(OnShareSuccessListener onShareSuccessListener) {
			shareListener = onShareSuccessListener;
	}

	/**
	 * Static entry point for reporting a share result without holding a dialog instance; the code
	 * is passed through unchanged and dropped when no listener is set.
	 */
	public static void shareSuccess(int resultsCode) {
		if (shareListener != null)
			shareListener.onShareSuccess(resultsCode);
	}

	public void setShareRefreshListener(onShareRefreshListener listener){
		this.refreshListener = listener;
	}

	public interface onShareRefreshListener{
		void onRefresh();
	}

	/**
	 * 检测是否支持微信
	 */
	public boolean isSupportWx(){
		// Creates an IWXAPI with the app's share key and treats a reported supported API level of
		// 0 as WeChat being unavailable; any other value counts as supported.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, JPShareUtils.getInstances(mContext).getWxShareKey(mContext), false);
		int wxSdkVersion = api.getWXAppSupportAPI();
		if (wxSdkVersion == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 检测是否支持朋友圈
	 */
	public boolean isSupportPyq(){
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, JPShareUtils.getInstances(mContext).getWxShareKey(mContext), false);
		// Moments needs the reported level to reach TIMELINE_SUPPORTED_VERSION, which is stricter
		// than isSupportWx, so the WeChat entry can show while Moments is hidden.
		if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
			// 支持朋友圈
			return true;
		} else {
			// 不支持朋友圈
			return false;
		}
	}
}
