/*
 * A FrameLayout base for list blocks that draws its top and bottom dividers as padding of 4 dp
 * each. Every constructor runs init, which sets mContext and the divider height and then calls the
 * addBlock hook, where subclasses inflate their content.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelvolin.util.Utils;

public class BlockContainer extends FrameLayout {

    /**
     * Height-to-width ratio for subclass images; the rate constructor replaces it before addBlock
     * runs.
     */
    protected float imgRatio = 0.41447368f;
    protected Context mContext;
    public int topDividerHeight;
    public int bottomDividerHeight;

    public BlockContainer(Context context) {
        super(context);
        init();
    }

    public BlockContainer(Context context, float rate) {
        super(context);
        imgRatio = rate;
        init();
    }

    public BlockContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlockContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mContext = getContext();
        topDividerHeight = Utils.getInstance().dip2px(mContext, 4);
        bottomDividerHeight = topDividerHeight;
        // This runs inside the base constructor, so a subclass's addBlock sees mContext but not
        // the subclass's own field initialisers, which run afterwards.
        addBlock();
    }

    protected void addBlock() {
    }

    public void addTopDivider(){
        // The padding is compared first, so setPadding is called only when it changes.
        if(getPaddingTop() != topDividerHeight){
            setPadding(getPaddingLeft(), topDividerHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    public void removeTopDivider(){
        if(getPaddingTop() != 0){
            setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
        }
    }

    public void addBottomDivider(){
        if(getPaddingBottom() != bottomDividerHeight){
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomDividerHeight);
        }
    }

    public void removeBottomDivider(){
        if(getPaddingBottom() != 0){
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
        }
    }

    public boolean isTopDivider(){
        // Any non-zero top padding counts, not just topDividerHeight.
        return getPaddingTop() != 0;
    }

    public boolean isBottomDivider(){
        return getPaddingBottom() != 0;
    }
}
