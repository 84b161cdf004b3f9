package com.pelvolin.sell.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The bag entry of the detail page's bottom bar: the "packing" animation when a goods is added,
 * the count with the hold time, and back to the empty bag.
 */
public class SellAnimUtil {

    private static SellAnimUtil instance;

    public static SellAnimUtil getInstance() {
        if (instance == null) {
            instance = new SellAnimUtil();
        }
        return instance;
    }

    /**
     * The added piece flies into the bag, then the bag shows its count and hold time.
     */
    public void startPackingAnim(final Activity activity, View bottomLy, final RelativeLayout leftLy, final TextView numView,
                                 final ImageView animView, final LinearLayout rightLy, final TextView timeView,
                                 final int goodNum, final long time) {
        animView.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, -bottomLy.getHeight(), 0));
        set.addAnimation(new AlphaAnimation(1f, 0.3f));
        set.setDuration(500);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animView.setVisibility(View.GONE);
                startTimeModeAnim(activity, leftLy, numView, rightLy, timeView, goodNum, time);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animView.startAnimation(set);
    }

    /**
     * The count fades in on the bag; the time column shows when there is hold time left.
     */
    public void startTimeModeAnim(Activity activity, RelativeLayout leftLy, TextView numView, LinearLayout rightLy,
                                  TextView timeView, int goodNum, long time) {
        numView.setText(String.valueOf(goodNum));
        numView.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(300);
        numView.startAnimation(fade);
        rightLy.setVisibility(time > 0 ? View.VISIBLE : View.GONE);
    }

    public void toEmptyMode(TextView numView, LinearLayout rightLy, TextView timeView) {
        numView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        rightLy.setVisibility(View.GONE);
    }
}
