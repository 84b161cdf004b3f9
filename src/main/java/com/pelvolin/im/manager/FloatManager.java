/*
 * Shows a small draggable overlay window that floats above other apps and opens the chat screen
 * when tapped. One shared instance holds the window parameters, the inflated layout and an isShow
 * flag. createFloatView must run first, because refresh, refreshView and getRedDot rely on the
 * fields it sets. Dragging sends raw touch positions through refreshView into refresh. refresh
 * either moves the attached window or, after removeFloatView has detached it, re-attaches it at
 * the default corner position. A tap detaches the window and then launches the chat activity with
 * user and configuration values read from preferences.
 */
package com.pelvolin.im.manager;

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

import com.pelvolin.im.ConfigureBean;
import com.pelvolin.im.IMAppEngine;
import com.pelvolin.im.R;
import com.pelvolin.im.ui.IMActivity;
import com.pelvolin.im.util.ConfigPrefs;
import com.pelvolin.im.util.UserPrefs;
import com.pelvolin.im.util.Utils;

public class FloatManager {
    /**
     * Created lazily on the first getInstance call, so every caller shares the same window state.
     */
    private static FloatManager instance=null;
    /**
     * Application context taken once at class load. Every window, preference and activity call
     * below goes through it, and createFloatView does nothing while it is null.
     */
    private static Context mContext=IMAppEngine.getApplication();
    //布局参数
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;
    //浮框
    private RelativeLayout mFloatLayout;
    private ImageView mRedDot;
    /**
     * Cached by refreshView on the first drag. While the visible frame top reads 0, it stays 0 and
     * is looked up again on each move.
     */
    private int statusBarHeight;
    //浮框当前是否已添加到窗口
    private boolean isShow=true;
    public static FloatManager getInstance(){
        if(instance==null){
            instance=new FloatManager();
        }
        return instance;
    }
    //创建浮框
    public void createFloatView() {
        if(mContext!=null){
            wmParams = new WindowManager.LayoutParams();
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // 设置window type
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }else{
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;   //设置窗口类型
            }
            wmParams.format = PixelFormat.TRANSPARENT;
            // 设置Window flag
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗口至左上角
            // The default spot is 20dp in from the right edge and 180dp up from the bottom. For
            // example, a 1080x1920 px screen at density 3 gives x = 1080 - 60 = 1020 and y = 1920
            // - 540 = 1380. refresh repeats the same formula when it re-attaches the view.
            int x=Utils.getInstance().getWidth(mContext)-Utils.getInstance().dip2px(mContext,20);
            int y=Utils.getInstance().getHeight(mContext)-Utils.getInstance().dip2px(mContext,180);
            // 以屏幕左上角为原点，设置x、y初始值
            wmParams.x = x;
            wmParams.y = y;
            // Size is in raw pixels, not dp, so the button's physical size changes with screen
            // density.
            wmParams.width = 120;
            wmParams.height = 120; // 设置悬浮窗口长宽数据
            LayoutInflater inflater = LayoutInflater.from(mContext);
            mFloatLayout=(RelativeLayout)inflater.inflate(R.layout.float_window,null);
            mFloatLayout.setAlpha(0.8f);
            // The view is attached before the red dot is looked up, so the window shows at once
            // with the dot hidden.
            mWindowManager.addView(mFloatLayout, wmParams);    //创建View
            mRedDot=(ImageView)mFloatLayout.findViewById(R.id.float_window_red_dot);
            mRedDot.setVisibility(View.GONE);
            mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
                // Finger position inside the view at ACTION_DOWN. Subtracting it from the raw
                // position on each move keeps the same point of the view under the finger.
                float[] temp = {0f, 0f};
                // Screen position of the finger on ACTION_DOWN, to tell a drag from a tap.
                float[] down = {0f, 0f};

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    wmParams.gravity = Gravity.LEFT | Gravity.TOP;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            temp[0] = event.getX();
                            temp[1] = event.getY();
                            down[0] = event.getRawX();
                            down[1] = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // A release farther than the system touch slop from the down point, on
                            // either axis, counts as a drag. For example, with a slop of 24 px, a
                            // 30 px horizontal move turns this release into a cancel.
                            int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                            if (Math.abs(event.getRawX() - down[0]) > slop
                                    || Math.abs(event.getRawY() - down[1]) > slop) {
                                event.setAction(MotionEvent.ACTION_CANCEL);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // 获取相对屏幕的坐标，即以屏幕左上角为原点
                            int x = (int) (event.getRawX() - temp[0]);
                            int y = (int) (event.getRawY() - temp[1]);
                            refreshView(x, y);
                            break;
                    }
                    // The view moves with the finger, so the touch stays inside its bounds; a
                    // release after a drag is turned into a cancel so it does not count as a click.
                    return false;   //不消费事件，点击事件仍可触发
                }
            });
            mFloatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is detached before the activity starts. refresh later re-attaches
                    // it at the default spot, not where it was last dragged.
                    mRedDot.setVisibility(View.GONE);
                    removeFloatView();
                    Intent intent = new Intent(mContext, IMActivity.class);
                    // Needed because mContext is the application context, not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isClientEnter", true);
                    //从参数中获取全局配置信息
                    ConfigPrefs configPrefs=ConfigPrefs.getInstance(mContext);
                    //获取用户信息
                    UserPrefs userPrefs=UserPrefs.getInstance(mContext);
                    // Gathers the saved user identity and app configuration into one bean, which
                    // is handed to the chat screen under the userbean extra.
                    ConfigureBean userbean=new ConfigureBean();
                    userbean.setAvatar(userPrefs.getAvatarUrl());
                    userbean.setUid(userPrefs.getUid());
                    userbean.setSign(userPrefs.getSign());
                    userbean.setAppClient(configPrefs.getAppClient());
                    userbean.setAppPlatform(configPrefs.getAppPlatform());
                    userbean.setMaa(configPrefs.getMaa());
                    userbean.setJpTicks(configPrefs.getAppTicks());
                    userbean.setJpId(configPrefs.getJPID());
                    userbean.setUtm(configPrefs.getAppUtm());
                    userbean.setJpAppVersion(configPrefs.getAppVersion());
                    userbean.setPackagename(configPrefs.getAppPackage());
                    userbean.setDeltatime(configPrefs.getDeltatime());
                    userbean.setShowPhone(configPrefs.isShowPhone());
                    intent.putExtra("userbean", userbean);
                    mContext.startActivity(intent);
                }
            });
        }
    }
    //刷新浮框
    public void refreshView(int x,int y){
        // 更新浮动窗口位置参数
        if(statusBarHeight==0){
            //获取状态栏高度
            View rootView = mFloatLayout.getRootView();
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            statusBarHeight = r.top;
        }
        wmParams.x = x;
        // Raw touch y is measured from the very top of the screen, so the status bar height is
        // subtracted before it becomes the window y.
        wmParams.y = y - statusBarHeight;
        refresh();
    }
    //刷新
    public void refresh(){
        // Does nothing until createFloatView has set the window manager.
        if(mContext!=null&&mWindowManager!=null){
            if(isShow){
                mWindowManager.updateViewLayout(mFloatLayout, wmParams); //刷新
            }else{
                int x=Utils.getInstance().getWidth(mContext)-Utils.getInstance().dip2px(mContext,20);
                int y=Utils.getInstance().getHeight(mContext)-Utils.getInstance().dip2px(mContext,180);
                // 以屏幕左上角为原点，设置x、y初始值
                wmParams.x = x;
                wmParams.y = y;
                mWindowManager.addView(mFloatLayout,wmParams);
                isShow=true;
            }
        }
    }
    //移除
    public void removeFloatView(){
        // Guarded by isShow so that a second call does not try to remove a view that is no longer
        // attached.
        if(mFloatLayout!=null&&isShow==true){
            mWindowManager.removeView(mFloatLayout);
            isShow=false;
        }
    }

    //小红点
    public ImageView getRedDot(){
        // Null until createFloatView has run.
        return  mRedDot;
    }

    /**
     * Reports whether the overlay is attached. It reads true before createFloatView has ever run,
     * since true is the field's starting value.
     */
    public boolean isShow(){
        return isShow;
    }
}
