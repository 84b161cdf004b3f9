/*
 * Builds the same sliding menu as the non-swipe variant, but on a swipe-back base; the fragment is
 * held as a BaseFragment, and no status bar adjustment is made.
 */
package com.pelvolin.ui.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingSwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fragment.LeftMenuFragment;
import com.pelvolin.util.Utils;

public class BaseMenuSwipebackActivity extends SlidingSwipeBackActivity {
    protected BaseFragment mFrag;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBehindContentView(R.layout.menu_frame);
        // A new fragment is added only on first creation; after recreation the fragment restored
        // in the menu frame is reused.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            mFrag = new LeftMenuFragment();
            t.replace(R.id.menu_frame, mFrag);
            t.commit();
        } else {
            mFrag = (BaseFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        SlidingMenu sm = getSlidingMenu();
        // Same truncated 22% offset; for example, a width of 720 px gives 158.
        sm.setBehindOffset((int) (Utils.getInstance().getWidth(this) * 0.22));
        sm.setFadeEnabled(false);
        sm.setBehindScrollScale(0);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }
}
