/*
 * Shows a draggable floating button as an overlay window, using the WindowManager from the
 * application context. createFloatView builds the layout parameters, adds the view and wires its
 * touch and click handling. It must run first, because refreshView and refresh use the view and
 * the window parameters it sets up. A drag moves the window through refreshView. A tap hides the
 * button with removeFloatView and opens IMActivity with a bean built from the saved preferences.
 * refresh then re-adds the button, and isShow tracks whether it is attached. The red dot starts
 * hidden and is handed out through getRedDot so other code can show it.
 */
package com.pelvolin.im.ui.chat.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvolin.im.R;
import com.pelvolin.im.ui.chat.gui.IMActivity;
import com.pelvolin.im.util.ConfigPrefs;
import com.pelvolin.im.util.UserPrefs;
import com.pelvolin.im.util.Utils;
import com.pelvolin.lib.AppEngine;

public class FloatManager {

    private static FloatManager instance = null;
    /**
     * Taken once when the class loads. createFloatView and refresh do nothing while it is null.
     */
    private static Context mContext = AppEngine.getApplication();
    /**
     * Shared by creation, dragging and refresh. With LEFT|TOP gravity, x and y are the pixel
     * offsets of the window's top-left corner.
     */
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;
    private RelativeLayout mFloatLayout;
    private ImageView mRedDot;
    /**
     * Starts true to match the addView in createFloatView. removeFloatView clears it and refresh
     * sets it again after re-adding the view.
     */
    private boolean isShow = true;
    /**
     * Zero means not measured yet. refreshView fills it in lazily.
     */
    private int statusBarHeight;

    /**
     * Lazily creates the one shared instance on first use.
     */
    public static FloatManager getInstance() {
        if (instance == null) {
            instance = new FloatManager();
        }
        return instance;
    }

    /**
     * 创建悬浮球
     */
    public void createFloatView() {
        if (mContext != null) {
            wmParams = new WindowManager.LayoutParams();
            mWindowManager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);

            // Picks the overlay window type by API level: TYPE_APPLICATION_OVERLAY on 26 and up,
            // TYPE_TOAST on 19 to 25, and TYPE_SYSTEM_ALERT below that.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (android.os.Build.VERSION.SDK_INT >= 19) {
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            wmParams.format = PixelFormat.TRANSLUCENT; // 背景透明
            // A non-focusable window does not take key input, so keys keep going to whatever
            // window is underneath.
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗显示的停靠位置为左侧置顶

            // The start corner is measured in from the right and bottom edges. For example, if
            // getWidth returns 1080 and dip2px(mContext, 20) returns 60, x is 1020. refresh
            // repeats this formula when it re-shows the button.
            int mScreenW = Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 20);
            int mSreenH = Utils.getInstance().getHeight(mContext) - Utils.getInstance().dip2px(mContext, 180);

            wmParams.x = mScreenW; // 设置开始坐标
            wmParams.y = mSreenH;
            // A fixed 120 by 120 pixel window, not scaled by density.
            wmParams.width = 120; // 设置 LayoutParams 的宽和高
            wmParams.height = 120;

            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with no parent because WindowManager.addView makes it the root of its own
            // window.
            mFloatLayout = (RelativeLayout) inflater.inflate(R.layout.float_window, null);
            mFloatLayout.setAlpha(0.8f);
            mWindowManager.addView(mFloatLayout, wmParams);
            mRedDot = (ImageView) mFloatLayout.findViewById(R.id.float_window_red_dot);
            mRedDot.setVisibility(View.GONE);

            mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
                // Finger offset inside the view at ACTION_DOWN. Subtracting it from the raw screen
                // position keeps the same point of the button under the finger while it moves.
                float[] temp = {0, 0};
                // Raw touch point at ACTION_DOWN, and whether the finger has since moved past the
                // touch slop.
                float[] downRaw = {0, 0};
                boolean dragged = false;
                public boolean onTouch(View v, MotionEvent event) {
                    wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗显示的停靠位置为左侧置顶
                    int eventaction = event.getAction(); // 获取手的动作
                    switch (eventaction) {
                        case MotionEvent.ACTION_DOWN:
                            temp[0] = event.getX();
                            temp[1] = event.getY();
                            downRaw[0] = event.getRawX();
                            downRaw[1] = event.getRawY();
                            dragged = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The window follows the finger on every move, even inside the slop.
                            // The slop only decides whether the release still counts as a tap.
                            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                            if (Math.abs(event.getRawX() - downRaw[0]) > slop
                                    || Math.abs(event.getRawY() - downRaw[1]) > slop) {
                                dragged = true;
                            }
                            // For example, a press at view position (30, 40) followed by a finger
                            // at raw (500, 900) calls refreshView(470, 860).
                            refreshView((int) (event.getRawX() - temp[0]), (int) (event.getRawY() - temp[1]));
                            break;
                        case MotionEvent.ACTION_UP:
                            if (dragged) {
                                event.setAction(MotionEvent.ACTION_CANCEL);
                            }
                            break;
                    }
                    // Returning false lets the view's own touch handling run, so the click
                    // listener below still fires for a tap; after a drag the release is turned
                    // into a cancel, so no click fires.
                    return false;
                }
            });
            mFloatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button removes itself before opening the chat screen. A later refresh
                    // call brings it back.
                    mRedDot.setVisibility(View.GONE);
                    removeFloatView();

                    Intent intent = new Intent(mContext, IMActivity.class);
                    // NEW_TASK is needed because mContext is not an Activity, and starting an
                    // activity from a non-Activity context requires it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isClientEnter", true);

                    ConfigPrefs configPrefs = ConfigPrefs.getInstance(mContext);
                    UserPrefs userPrefs = UserPrefs.getInstance(mContext);

                    // The bean is a snapshot of the user and config preferences taken at tap time
                    // and sent to IMActivity as the "userbean" extra.
                    com.pelvolin.im.ConfigureBean bean = new com.pelvolin.im.ConfigureBean();
                    bean.setAvatar(userPrefs.getAvatarUrl());
                    bean.setUid(userPrefs.getUid());
                    bean.setSign(userPrefs.getSign());
                    bean.setAppClient(configPrefs.getAppClient());
                    bean.setAppPlatform(configPrefs.getAppPlatform());
                    bean.setMaa(configPrefs.getMaa());
                    bean.setJpTicks(configPrefs.getAppTicks());
                    bean.setJpId(configPrefs.getJPID());
                    bean.setUtm(configPrefs.getAppUtm());
                    bean.setJpAppVersion(configPrefs.getAppVersion());
                    bean.setPackagename(configPrefs.getAppPackage());
                    bean.setDeltatime(configPrefs.getDeltatime());
                    bean.setShowPhone(configPrefs.isShowPhone());

                    intent.putExtra("userbean", bean);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * 刷新悬浮球位置
     */
    public void refreshView(int x, int y) {
        // The status bar height is the top of the window's visible display frame, cached once it
        // is non-zero. For example, with r.top at 72 a computed y of 860 becomes 788. If the frame
        // top is 0, it is measured again on every call.
        if (statusBarHeight == 0) {
            View rootView = mFloatLayout.getRootView();
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            statusBarHeight = r.top;
        }
        wmParams.x = x;
        wmParams.y = y - statusBarHeight;
        refresh();
    }

    /**
     * 更新悬浮球
     */
    public void refresh() {
        // Does nothing before createFloatView because mWindowManager is still null. When the
        // button is shown, this only pushes the current wmParams to the window.
        if (mContext != null && mWindowManager != null) {
            if (isShow) {
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
            } else {
                // When the button is hidden, its position is reset to the start corner rather than
                // kept where it was last dragged.
                int mScreenW = Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 20);
                int mSreenH = Utils.getInstance().getHeight(mContext) - Utils.getInstance().dip2px(mContext, 180);

                wmParams.x = mScreenW; // 设置开始坐标
                wmParams.y = mSreenH;

                // A WindowManager refuses to add a view that is already attached, so any existing
                // attachment is dropped first.
                if (mFloatLayout.getParent() != null) {
                    mWindowManager.removeView(mFloatLayout);
                }
                mWindowManager.addView(mFloatLayout, wmParams);
                isShow = true;
            }
        }
    }

    /**
     * 移除悬浮球
     */
    public void removeFloatView() {
        // Acts only while the button is shown. A second call, such as the click followed by the
        // service's onDestroy, does nothing instead of removing a detached view.
        if (mFloatLayout != null && isShow) {
            mWindowManager.removeView(mFloatLayout);
            isShow = false;
        }
    }

    /**
     * 获取小红点对象
     */
    public ImageView getRedDot() {
        // Null until createFloatView has inflated the layout.
        return mRedDot;
    }

    public boolean isShow() {
        return isShow;
    }
}
