/*
 * Shows a sequence of full-screen guide images once, and records in preferences when the user has
 * tapped through all of them. checkAndShowGuide uses a stored PRE_APPCODE to decide whether the
 * main-screen guide is shown or marked as already seen. show places an ImageView over the given
 * parent and moves on one image per tap.
 */
package com.pelvolin.ui.start.gui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.LogUtil;
import com.pelvolin.lib.PrefsUtil;
import com.pelvolin.ui.R;

import java.util.LinkedList;

public class NewFutureGuide {

    public static final String TAG = "NewFutureGuide";

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void checkAndShowGuide(Activity activity) {

        final int pre_appcode = PrefsUtil.getInt("PRE_APPCODE");
        LogUtil.log(TAG, "checkAndShowGuide# pre_appcode=" + pre_appcode);
        // Only a positive stored code shows the four images in the activity's content view.
        // Otherwise the key is set to true, so later calls to show with that key do nothing.
        if (pre_appcode > 0) {//老版本更新
            NewFutureGuide.show("GUIDE_MAIN_ACTIVITY",
                    (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content),
                    new int[]{R.drawable.func_guide1, R.drawable.func_guide2,
                            R.drawable.func_guide3, R.drawable.func_guide4});
        } else {//新手情况 or 旧版本首次启动
            PrefsUtil.putBoolean("GUIDE_MAIN_ACTIVITY", true);
        }

    }

    /**
     * images must hold at least one id, because the first remove(0) throws on an empty list.
     */
    public static void show(final String key, final ViewGroup parent, int images[]) {
        if (!PrefsUtil.getBoolean(key)) { // NOT YET
            final LinkedList<Integer> list = new LinkedList<Integer>();
            for (int image : images) {
                list.add(image);
            }
            // A single ImageView is reused for every image and fills the parent, so it covers and
            // catches taps over the whole content area.
            final ImageView iv = new ImageView(parent.getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(list.remove(0));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!list.isEmpty()) {
                        iv.setImageResource(list.remove(0));
                    } else {
                        // The key is set only after the last image is tapped, so a guide left part
                        // way through is shown again from the first image the next time show runs.
                        PrefsUtil.putBoolean(key, true);
                        parent.removeView(iv);
                    }
                }
            });
            parent.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

}
