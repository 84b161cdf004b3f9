/*
 * A compound label with a text and an up and a down arrow image that shows one of three selection
 * states: none, up or down. Each select method records the state in mState and swaps the text
 * color and both arrow drawables together, so getState matches what is drawn. Construction
 * inflates the layout, then applies the arrow visibility and the initial state.
 */
package com.pelvolin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class ArrowStateView extends RelativeLayout {
    private ImageView mUpArrowView;
    private ImageView mDownArrowView;
    private View mArrowArea;
    private TextView mTextView;
    /**
     * -1 matches none of the state constants, so the first select call made by init never returns
     * early and always applies the colors and drawables.
     */
    private int mState = -1;
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_UP = 1;
    public static final int STATE_DOWN = 2;

    public ArrowStateView(Context context) {
        super(context);
        init("", true, true);
    }

    public ArrowStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
            attrs,
            R.styleable.ArrowStateView, 0, 0);

        // The three values are read by position in the styleable array, each with its default when
        // unset, and the array is recycled before init uses them.
        boolean showArrow = a.getBoolean(2, true);
        boolean defaultState = a.getBoolean(0, true);
        String text = a.getString(1);

        a.recycle();

        init(text, showArrow, defaultState);
    }

    private void init(String text, boolean showArrow, boolean defaultState) {
        // Inflated without a parent and then added centered with wrap-content size, so the content
        // sits in the middle of this layout however large it is.
        View v = inflate(getContext(), R.layout.arrow_state_view, null);
        LayoutParams lp = new LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(v, lp);
        mTextView = (TextView) v.findViewById(R.id.arrow_text);
        mTextView.setText(text);
        mUpArrowView = (ImageView) v.findViewById(R.id.arrow_up);
        mDownArrowView = (ImageView) v.findViewById(R.id.arrow_down);
        mArrowArea = v.findViewById(R.id.arrow_area);

        if (showArrow) {
            showArrow();
        } else {
            hideArrow();
        }

        if (defaultState) {
            noneSelect();
        } else {
            selectUp();
        }
    }

    public int getState() {
        return mState;
    }

    public void selectUp() {
        // Calling again with the current state returns at once, leaving the text and images
        // untouched.
        if (mState == STATE_UP) {
            return;
        }
        mState = STATE_UP;
        mTextView.setTextColor(getResources().getColor(R.color.common_app));
        mUpArrowView.setImageResource(R.drawable.ic_brand_sort_up);
        mDownArrowView.setImageResource(R.drawable.ic_branch_sort_down_default);
    }

    public void selectDown() {
        if (mState == STATE_DOWN) {
            return;
        }
        mState = STATE_DOWN;
        mTextView.setTextColor(getResources().getColor(R.color.common_app));
        mUpArrowView.setImageResource(R.drawable.ic_brand_sort_up_default);
        mDownArrowView.setImageResource(R.drawable.ic_brand_sort_down);
    }

    public void noneSelect() {
        if (mState == STATE_DEFAULT) {
            return;
        }
        mState = STATE_DEFAULT;
        mTextView.setTextColor(getResources().getColor(R.color.common_grey_4a));
        mUpArrowView.setImageResource(R.drawable.ic_brand_sort_up_default);
        mDownArrowView.setImageResource(R.drawable.ic_branch_sort_down_default);
    }

    /**
     * GONE also releases the arrow area's space in layout; showArrow brings it back.
     */
    public void hideArrow() {
        mArrowArea.setVisibility(GONE);
    }

    public void showArrow() {
        mArrowArea.setVisibility(VISIBLE);
    }
}
