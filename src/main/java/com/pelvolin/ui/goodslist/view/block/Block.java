/*
 * Base for the goods-list cells. Each subclass builds its root view in setRealView, which the
 * constructors call through init, and binds a goods bean in setData. Callers put getRealView into
 * the list and switch the top and bottom dividers on or off; the dividers are padding on that root
 * view.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.util.Utils;

public abstract class Block {
    private static final String TAG = "block";
    protected Context mContext;
    protected View realView;

    /**
     * Height-to-width ratio for image areas. The two-argument constructor sets it before init, so
     * setRealView already sees the new value.
     */
    protected float imgRatio = 0.41447368f;

    protected int topDividerHeight;
    protected int bottomDividerHeight;

    public Block(Context mContext) {
        this.mContext = mContext;
        init();
    }

    public Block(Context mContext, float imgRatio) {
        this.mContext = mContext;
        this.imgRatio = imgRatio;
        init();
    }

    /**
     * This runs inside the base constructor, so setRealView executes before the subclass's own
     * field initializers and constructor body. Implementations can rely only on Block's fields,
     * and should only assign realView.
     */
    private void init() {
        topDividerHeight = Utils.getInstance().dip2px(AppEngine.getApplication(), 4);
        bottomDividerHeight = topDividerHeight;
        setRealView();
    }

    @NonNull
    public View getRealView() {
        // A null root gives a new empty View on every call, not a cached one.
        if(realView == null) {
            JPLog.d(TAG, "realview is null!");
            return new View(mContext);
        }
        return realView;
    }

    public void addTopDivider() {
        // The divider methods need realView to be set. setPadding is called only when that edge
        // differs, and it keeps the other three edges as they are.
        if(realView.getPaddingTop() != topDividerHeight) {
            realView.setPadding(realView.getPaddingLeft(), topDividerHeight, realView.getPaddingRight(), realView.getPaddingBottom());
        }
    }

    public void removeTopDivider() {
        if(realView.getPaddingTop() != 0) {
            realView.setPadding(realView.getPaddingLeft(), 0, realView.getPaddingRight(), realView.getPaddingBottom());
        }
    }

    public void addBottomDivider() {
        if(realView.getPaddingBottom() != bottomDividerHeight) {
            realView.setPadding(realView.getPaddingLeft(), realView.getPaddingTop(), realView.getPaddingRight(), bottomDividerHeight);
        }
    }

    public void removeBottomDivider() {
        if(realView.getPaddingBottom() != 0) {
            realView.setPadding(realView.getPaddingLeft(), realView.getPaddingTop(), realView.getPaddingRight(), 0);
        }
    }
    protected abstract void setRealView();

    public abstract void setData(AdapterGoodsBean bean);
}
