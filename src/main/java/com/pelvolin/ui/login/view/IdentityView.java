package com.pelvolin.ui.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One way to prove an account is the user's; greyed out when the account can't use it.
 */
public class IdentityView extends LinearLayout {

    public IdentityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewEnable(boolean enable) {
        setAlpha(enable ? 1f : 0.4f);
    }
}
