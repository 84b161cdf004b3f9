/*
 * Shows a full-screen popup holding an optional bitmap; the popup is built once in the constructor
 * and displayed by showPopupWin. Tapping the background view dismisses it. Every dismissal,
 * whatever its cause, runs one listener that clears BaseFragmentActivity.isShowRefreshDialog and
 * calls ControllerUtil.startMainActivity.
 */
package com.pelvolin.aftersales.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.ui.manager.BaseFragmentActivity;
import com.pelvolin.aftersales.util.ControllerUtil;

public class Active919View implements View.OnClickListener {

    private PopupWindow popupWin;
    private View bgView;
    private Activity mActivity;
    private String x_menu_box;
    private Bitmap mBitmap;
    /**
     * The fields are assigned before initPopupWindow because that method reads mActivity to
     * inflate the layout and mBitmap to fill the image.
     */
    public Active919View(Activity activity,String x_menu_box,Bitmap bitmap) {
        this.mActivity = activity;
        this.x_menu_box = x_menu_box;
        this.mBitmap = bitmap;
        initPopupWindow();
    }

    public void showPopupWin(View mainLy) {
        // Both the popup and an anchor view are needed; with a null anchor the call does nothing.
        if ((this.popupWin != null) && (mainLy != null)) {
            this.popupWin.showAtLocation(mainLy, 48, 0, 0);
            this.bgView.setVisibility(View.VISIBLE);
        }
    }

    private void initPopupWindow() {
        View view = LayoutInflater.from(this.mActivity).inflate(R.layout.aftersales_active_layout, null);
        // The popup covers the screen.
        this.popupWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWin.setTouchable(true);
        this.popupWin.setFocusable(true);
        this.popupWin.setOutsideTouchable(true);
        // A background drawable is set so that, together with setOutsideTouchable and
        // setFocusable, outside touches and the back key can dismiss the popup.
        this.popupWin.setBackgroundDrawable(new BitmapDrawable());
        this.bgView = view.findViewById(R.id.pop_bg);
        ImageView image = (ImageView) view.findViewById(R.id.active_imgage);
        // A null bitmap leaves the image view showing whatever the layout defines.
        if (mBitmap != null) {
            image.setImageBitmap(mBitmap);
        }
        this.bgView.setOnClickListener(this);
        this.popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                BaseFragmentActivity.isShowRefreshDialog =false;
                ControllerUtil.startMainActivity(1,false,true);
            }
        });
    }

    public void onClick(View v) {
        if (this.popupWin != null)
            this.popupWin.dismiss();
    }



}
