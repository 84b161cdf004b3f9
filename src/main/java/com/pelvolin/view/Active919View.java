package com.pelvolin.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseFragmentActivity;
import com.pelvolin.util.ControllerUtil;

/**
 * Full-screen popup showing the menu version's picture. However it is dismissed, it clears the
 * refresh-dialog flag and opens the main screen.
 */
public class Active919View implements View.OnClickListener {

    private PopupWindow popupWin;
    private View bgView;

    public Active919View(Activity activity, String x_menu_box, Bitmap bitmap) {
        View view = LayoutInflater.from(activity).inflate(R.layout.active_popup, null);
        popupWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWin.setTouchable(true);
        popupWin.setFocusable(true);
        popupWin.setOutsideTouchable(true);
        popupWin.setBackgroundDrawable(new BitmapDrawable());
        bgView = view.findViewById(R.id.pop_bg);
        ImageView image = (ImageView) view.findViewById(R.id.img);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
        bgView.setOnClickListener(this);
        popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                BaseFragmentActivity.isShowRefreshDialog = false;
                ControllerUtil.startMainActivity(1, false, true);
            }
        });
    }

    public void showPopupWin(View mainLy) {
        if (popupWin != null && mainLy != null) {
            popupWin.showAtLocation(mainLy, 48, 0, 0);
            bgView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        popupWin.dismiss();
    }
}
