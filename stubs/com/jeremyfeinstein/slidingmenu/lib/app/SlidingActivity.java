/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), not the real library: an
 * activity whose window holds a SlidingMenu. setContentView puts the screen's content on top,
 * setBehindContentView puts the menu under it. The SlidingMenu takes the id "slidingmenumain" of
 * the app's resources, when the app declares it, so that views can find it. Like the app's own
 * screens it holds a status bar tint manager for its subclasses; none is set up here.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;
    protected com.pelvolin.ui.manager.SystemBarTintManager mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
        int id = getResources().getIdentifier("slidingmenumain", "id", getPackageName());
        if (id != 0) {
            mSlidingMenu.setId(id);
        }
        super.setContentView(mSlidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu.getCustomViewAbove(), false));
    }

    @Override
    public void setContentView(View view) {
        mSlidingMenu.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        mSlidingMenu.setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }
}
