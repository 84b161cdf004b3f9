/*
 * Moves a floating window under the user's finger and tells a tap apart from a drag. onTouch
 * changes the shared WindowManager.LayoutParams on each move and pushes it through
 * updateViewLayout, which keeps the window inside a margin from the screen edges. On release, a
 * finger shift of 3 px or more marks the gesture as a move, which suppresses the tap that opens
 * the call screen. If keep-side is on, a Handler loop then slides the window to the nearer
 * horizontal edge in 20 ms steps.
 */
package com.pelvolin.call.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelvolin.ui.Controller;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

/**
* 触摸事件的处理
*
*/
public class FloatListener implements View.OnTouchListener {

    Context mContext;
    View mlayout;//整体的LAYOUT

    // 定义浮动窗口布局
    WindowManager mWindowManager;
    WindowManager.LayoutParams wmParams;

    GestureDetector mGestureDetector;//监听单击

    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;

    /**
     * Margin of 10 dp that updateViewLayout keeps between the window and the left, right and top
     * limits.
     */
    private static int space_distan;

    /**
     * Set to 60 dp, the same width FloatWindowManager gives the window, so the right clamp keeps
     * the whole view on screen.
     */
    private int floatViewWidth;
    private int screenWidth;
    private int screenHeight;


    private boolean isKeepSide = false; // boolean值需要记录浮动图标是否需要保持在两边，默认是false
    private boolean isMove = false;
    private boolean isMoveAble = false;

    /**
     * 记录手指是否移动
     */
    private int mStartX, mStartY, mStopX, mStopY;

    public FloatListener(Context context, View layout, WindowManager windowManager, WindowManager.LayoutParams params) {
        mContext = context;
        mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
        mlayout = layout;
        mWindowManager = windowManager;
        wmParams = params;
        // 获取屏幕宽高
        screenWidth = Utils.getInstance().getWidth(context);
        screenHeight = Utils.getInstance().getHeight(context);

        floatViewWidth = Utils.getInstance().dip2px(context, 60);
        space_distan = Utils.getInstance().dip2px(context, 10);
    }

    public void setMoveAble(boolean ismove) {
        isMoveAble = ismove;
    }

    /**
     * 设置悬浮图标是否要保持在两边
     *
     * @param isKeep 默认是false
     */
    public void setKeepSide(boolean isKeep) {
        isKeepSide = isKeep;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {

        // When moving is disabled, no position is tracked and every event goes straight to the
        // gesture detector, so taps still work.
        if (isMoveAble == false) { // 不可移动
            return mGestureDetector.onTouchEvent(arg1); // 如果为false，就仍然传递事件给单击监听器
        }

        int action = arg1.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Cleared on each new touch so that a drag from an earlier gesture does not block
                // the next tap.
                isMove = false;

                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                mTouchStartX = (int) arg1.getRawX();
                mTouchStartY = (int) arg1.getRawY();

                //获取相对屏幕的坐标，用于判断手指是否移动
                mStartX = (int) arg1.getRawX();
                mStartY = (int) arg1.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:

                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                mTouchCurrentX = (int) arg1.getRawX();
                mTouchCurrentY = (int) arg1.getRawY();
                wmParams.x += mTouchCurrentX - mTouchStartX;
                // The y delta is reversed because the window's gravity is BOTTOM, so y counts up
                // from the bottom edge: moving the finger down 30 px lowers wmParams.y by 30.
                wmParams.y += mTouchStartY - mTouchCurrentY;

                updateViewLayout();

                // The start point moves to the current point so each ACTION_MOVE adds only the
                // distance since the previous event, not since ACTION_DOWN.
                mTouchStartX = mTouchCurrentX;
                mTouchStartY = mTouchCurrentY;
                break;

            case MotionEvent.ACTION_UP:
                mStopX = (int) arg1.getRawX();
                mStopY = (int) arg1.getRawY();

                // This uses screen coordinates. A shift of 3 px or more on either axis
                // counts as a drag and suppresses the tap action.
                if (Math.abs(mStartX - mStopX) >= 3 || Math.abs(mStartY - mStopY) >= 3) {
                    isMove = true;
                }

                // The edge slide starts only after the finger lifts, and it runs even when the
                // gesture was a tap.
                if (isKeepSide) {
                    moveToSide();
                }

                break;
        }

        // Every event also reaches the detector after the switch, so onSingleTapConfirmed can
        // fire; by then ACTION_UP has already set isMove.
        return mGestureDetector.onTouchEvent(arg1);
    }

    /**
     * Clamps x to the range [space_distan, screenWidth - space_distan - floatViewWidth] and y only
     * from below. With a 1080 px screen, 10 dp = 30 px and 60 dp = 180 px, x stays between 30 and
     * 870.
     */
    private void updateViewLayout() {

        if (wmParams.x < space_distan) {
            wmParams.x = space_distan;
        } else if (wmParams.x > screenWidth - space_distan - floatViewWidth) {
            wmParams.x = screenWidth - space_distan - floatViewWidth;
        }

        if (wmParams.y < space_distan) {
            wmParams.y = space_distan;
        }

        // Any exception from the window manager, such as when the view is no longer attached, is
        // swallowed so a late move or animation step does not crash.
        try {
            mWindowManager.updateViewLayout(mlayout, wmParams);
        } catch (Exception e) {
        }
    }

    /**
     * Step size per animation frame, set in moveToSide to one fifth of the starting x.
     */
    private static int SPEED_DISTANCE;
    private int index = 0;

    /**
     * Message what 1 steps index left toward 0, and any other value steps it right toward
     * screenWidth. Each step is written to wmParams.x and clamped by updateViewLayout, so the
     * window stops at the margin even though index goes on to 0 or screenWidth.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                index = index - SPEED_DISTANCE;
                if (index < 0) {
                    index = 0;
                }
            } else {
                index = index + SPEED_DISTANCE;
                if (index > screenWidth) {
                    index = screenWidth;
                }
            }

            wmParams.x = index;
            updateViewLayout();

            // The loop posts itself again every 20 ms until index reaches either end.
            if (index > 0 && index < screenWidth) {
                mHandler.sendEmptyMessageDelayed(msg.what, 20);
            }
        }
    };


    /**
     * Example: from x = 400 the step is 80. Going left, index runs 320, 240, 160, 80, 0 in five
     * frames. Going right on a 1080 px screen it climbs to 1040, then 1120, which is capped at
     * 1080, and the loop stops.
     */
    private void moveToSide() {
        index = wmParams.x;
        SPEED_DISTANCE = index / 5;

        // The window goes left when its x is at or left of the point that would centre it: with a
        // 1080 px screen and 180 px view, x <= 450.
        if (wmParams.x <= screenWidth / 2 - floatViewWidth / 2) { // 应该移到左边
            JPLog.i("calltag", "move left");
            mHandler.sendEmptyMessageDelayed(1, 20);
        } else { // 应该移到右边
            JPLog.i("calltag", "move right");
            mHandler.sendEmptyMessageDelayed(2, 20);
        }
    }

    // 自定义的GestureListener
    public class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        public MyOnGestureListener() {
            super();
        }

        /**
         * The activity is opened by class name only when the finger did not move; a drag that ends
         * as a confirmed tap is ignored.
         */
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!isMove) {
                JPLog.i("calltag", "FloatView onclick");
                Controller.startActivity("com.pelvolin.call.ui.VoipActivity");
            }

            return super.onSingleTapConfirmed(e);
        }
    }
}
