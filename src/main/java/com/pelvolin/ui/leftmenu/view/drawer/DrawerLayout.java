package com.pelvolin.ui.leftmenu.view.drawer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home screen's drawer, holding the left menu; the support library's drawer does the work.
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
