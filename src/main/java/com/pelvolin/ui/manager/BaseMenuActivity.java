/*
 * Sets up a sliding-menu activity whose menu pane holds a LeftMenuFragment, then fixes the menu's
 * offset, fade, scroll scale and touch modes.
 */
package com.pelvolin.ui.manager;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fragment.LeftMenuFragment;
import com.pelvolin.util.Utils;

public class BaseMenuActivity extends SlidingActivity {
    protected LeftMenuFragment mFrag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBehindContentView(R.layout.menu_frame);
        // On first creation a new fragment is added. After the activity is recreated, the
        // framework restores the fragment, so the existing one is looked up instead of adding a
        // duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            mFrag = new LeftMenuFragment();
            t.replace(R.id.menu_frame, mFrag);
            t.commit();
        } else {
            mFrag = (LeftMenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        SlidingMenu sm = getSlidingMenu();
        // The offset is 22% of the screen width, truncated. For example, with 1080 px, 1080 × 0.22
        // = 237.6, which gives 237.
        sm.setBehindOffset((int) (Utils.getInstance().getWidth(this) * 0.22));
        sm.setFadeEnabled(false);
        sm.setBehindScrollScale(0);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // On API 19 and above with a tint manager present, the tint view is hidden; otherwise the
        // menu frame gets a 24 dp top padding instead.
        if (Build.VERSION.SDK_INT >= 19 && mTintManager != null)
            mTintManager.getmStatusBarTintView().setVisibility(View.GONE);
        else
            findViewById(R.id.menu_frame).setPadding(0, Utils.getInstance().dip2px(this, 24), 0, 0);
    }
}
