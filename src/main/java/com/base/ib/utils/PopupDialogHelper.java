/*
 * Builds popup dialogs from a process-wide singleton: a search prompt, an invite-code registration
 * prompt and a version-update alert. The search and register dialogs are plain Dialogs with
 * inflated layouts that close on back or an outside touch. The register button sends the invite
 * code to InviteCodeTask, and the response picks which of two screens opens. showMenuImagePopup
 * may skip or load an image, but every path ends in showAlertPopup, where the popupShowing flag
 * allows one alert at a time.
 */
package com.base.ib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.base.ib.Logger;
import com.pelvolin.bean.MapBean;
import com.base.ib.clipboard.task.InviteCodeTask;
import com.base.ib.callback.HttpResponseCallback;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.PageStatistics;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.res.AppResources;

/**
 * 弹窗Helper类
 */
public class PopupDialogHelper {

	/**
	 * Created eagerly; its fields popupShowing, registerCallback and checkedInviteCode are shared
	 * by every caller.
	 */
	private static PopupDialogHelper instance = new PopupDialogHelper();
	
	/**
	 * Set when an alert is shown and cleared only in that alert's positive-button handler; until
	 * then further alert requests are dropped.
	 */
	private boolean popupShowing = false;
	
	private HttpResponseCallback registerCallback;
	private String checkedInviteCode;
	
	public static PopupDialogHelper getInstance() {
		return instance;
	}
	
	/**
	 * 智能搜索弹窗
	 * @param activity
	 * @param content
	 */
	public void showSearchDialog(Activity activity, final String content){
		// Does nothing for a null or finishing activity.
		if(activity == null || activity.isFinishing()){
			return;
		}
		View dialogView = LayoutInflater.from(activity).inflate(AppResources.layout.dialog_search_layout, null);
		RelativeLayout layout = (RelativeLayout)dialogView.findViewById(AppResources.id.dialog_layout);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
		// Width is the screen width minus 80dp, and height keeps a 295:250 ratio. E.g. a 1080px
		// screen at 3x density gives width 1080-240=840 and height 840*250/295=711 by integer
		// division.
		layoutParams.width = CommonUtils.getScreenWidth() - CommonUtils.dp2px(80.0F);
		layoutParams.height = layoutParams.width * 250/295;
		layout.setLayoutParams(layoutParams);
		
		TextView tv =(TextView)dialogView.findViewById(AppResources.id.dialog_content);
		tv.setText(content);
		RelativeLayout.LayoutParams rl =(RelativeLayout.LayoutParams)tv.getLayoutParams();
		// The content text's top margin is 119/295 of the dialog width, e.g. 840*119/295=338.
		rl.topMargin = layoutParams.width * 119/295;
		tv.setLayoutParams(rl);
		final Dialog dialog = new Dialog(activity, AppResources.style.MyDialog);
		dialogView.findViewById(AppResources.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialogView.findViewById(AppResources.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logs the event, opens the search result screen with content as "keyword", then
				// dismisses.
				PageStatistics.onEvent("click_smart_search", content);
				Controller.startActivity("com.pelvolin.ui.JPSearchResultActivity", "keyword", content);
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * 注册码弹窗
	 * @param activity
	 * @param inviteCode
	 */
	public void showRegisterDialog(Activity activity, final String inviteCode){
		if(activity == null || activity.isFinishing()){
			return;
		}
		final Dialog dialog = new Dialog(activity, AppResources.style.MyDialog);
		View dialogView = LayoutInflater.from(activity).inflate(AppResources.layout.dialog_register_layout, null);
		//注册
		dialogView.findViewById(AppResources.id.dialog_register_logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses at once; the check's outcome arrives later through registerCallback.
				copyInviteCode(inviteCode);
				dialog.dismiss();
			}
		});
		//左上角关闭
		dialogView.findViewById(AppResources.id.dialog_register_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * 校验邀请码并跳转对应页面
	 * @param inviteCode
	 */
	private void copyInviteCode(final String inviteCode){
		// The callback is built on the first call and reused for every later check, with the code last checked.
		checkedInviteCode = inviteCode;
		// The shared callback reads checkedInviteCode when a response arrives, not when the
		// request was sent.
		if(registerCallback == null){
			registerCallback = new HttpResponseCallback() {
				@Override
				public void handleResponse(String url, MapBean data) {
					// A successful code opens the registration screen; any other response opens
					// the invite-code screen and also calls showMsg().
					if(data.isCodeSuccess()) {
						Controller.startActivity("com.pelvolin.ui.register.gui.JPUserRegisterActivity", "invite_code", checkedInviteCode);
					} else {
						Controller.startActivity("com.pelvolin.ui.register.gui.InviteCodeActivity", "invite_code", checkedInviteCode);
						showMsg();
					}
				}
			};
		}
		InviteCodeTask.checkInviteCode(inviteCode, registerCallback);
	}
	
	/**
	 * 版本升级Popup弹窗添加图片实现
	 * @param activity
	 * @param imgUrl
	 * @param content
	 */
	public void showMenuImagePopup(final Activity activity, final String imgUrl, final String content) {
		// A null or finishing activity, or an empty imgUrl, does nothing. "1" and "2" count as
		// no-image values and go straight to the text alert.
		if(activity == null || activity.isFinishing() || TextUtils.isEmpty(imgUrl)) {
			return;
		}
		if ("1".equals(imgUrl) || "2".equals(imgUrl)) {
			Logger.info("", "menu_version 无图片，使用pop");
			showMenuPopupAfterImage(activity, imgUrl, content, null);
		} else {
			// A loaded image is passed on, but the result is the same text alert; a load failure
			// also ends in that alert after super.onLoadFailed.
			ImageLoader.getInstance().loadBitmap(activity, imgUrl, new com.bumptech.glide.request.target.SimpleTarget() {
				@Override
				public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation result) {
					onBitmapReady((Bitmap) resource, result);
				}
				
				public void onBitmapReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
					Logger.info("", "menu_version 图片加载成功 使用pop");
					showMenuPopupAfterImage(activity, imgUrl, content, bitmap);
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					// 加载失败，使用dialog
					Logger.error("", "menu_version 图片加载失败，使用dialog");
					showAlertPopup(activity, content);
				}
			});
		}
	}
	
	private void showMenuPopupAfterImage(Activity activity, String imgUrl, String content, Bitmap bitmap) {
		// Both branches show the same text alert; the bitmap only decides whether an error is
		// logged first.
		if (bitmap != null) {
			Logger.error("", "menu_version 使用pop异常");
			showAlertPopup(activity, content);
		} else {
			showAlertPopup(activity, content);
		}
	}
	
	private void showAlertPopup(Activity activity, String content){
		// A request is dropped while another alert from this helper is still open.
		if(!popupShowing){
			popupShowing = true;
			CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(activity);
			builder.setCancelable(false);
			builder.setMessage(content);
			builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					popupShowing = false;
					// Clears the flag first, then runs AppUpdateUtils.checkUpdate(1, false, true).
					AppUpdateUtils.checkUpdate(1, false, true);
				}
			});
			builder.setCanceledOnTouchOutside(false);
			builder.create().show();
		}
	}
	
}
