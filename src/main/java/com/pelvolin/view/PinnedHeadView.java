/*
 * A one-title header, built from the block_item_header layout, that its caller shifts vertically
 * and shows or hides. setNowPosition moves it, setDataInfo feeds titles, and showPinnedView and
 * disMissPinnedView toggle it. data holds the last title set, and showing is refused while it is
 * empty.
 */
package com.pelvolin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.IPinnedHeadView;
import com.pelvolin.util.Utils;
import com.nineoldandroids.view.ViewHelper;

public class PinnedHeadView extends FrameLayout implements IPinnedHeadView {

    private TextView nameTextView;
    private String data = "";
    /**
     * Last translation applied, in pixels; it starts at 0, so a first call with 0 changes nothing.
     */
    private int disY = 0;

    public PinnedHeadView(Context context) {
        super(context);
        init();
    }

    public PinnedHeadView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public PinnedHeadView(Context context, AttributeSet attr, int defsytle) {
        super(context, attr, defsytle);
        init();
    }

    public void init() {
        View v = View.inflate(getContext(), R.layout.block_item_header, null);
        addView(v);
        nameTextView = (TextView) findViewById(R.id.jp_blocks_header_title);
        // Clickable, so touches on the header are consumed instead of reaching the views beneath
        // it.
        setClickable(true);
    }

    /** * 显示固定布局 */
    public void showPinnedView() {
        if ((getVisibility() == GONE || getVisibility() == INVISIBLE) && !TextUtils.isEmpty(data)) {
            setVisibility(View.VISIBLE);
        }
    }

    /** * 消失固定布局 */
    public void disMissPinnedView() {
        if (getVisibility() == VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    public void setNowPosition(int position) {
        if (disY != position) {
            ViewHelper.setTranslationY(this, position);
            disY = position;
        }

    }

    /**
     * An empty title hides the header but keeps the old data, so a later showPinnedView shows the
     * previous title again. A new title does not make the header visible by itself.
     */
    public void setDataInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            disMissPinnedView();
        } else {
            if (!data.equals(info)) {
                nameTextView.setText(info);
                data = info;
            }
        }
    }

    public int getPinnedHeaderHeight() {
        // A fixed 33 dp converted to pixels, about 66 px at density 2, rather than a measurement
        // of the inflated layout.
        return Utils.getInstance().dip2px(getContext(), 33);
    }

}
