package com.pelvolin.view.customMagicView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvolin.ui.R;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * Full-screen layer of the home screen that shows the ad block's big picture; a tap closes it.
 * While a finger is on it the OnTouchChangeListener is told, so the screen can lock its drawer.
 */
public class MagicView extends FrameLayout {

    private final ImageView mImage;
    private OnTouchChangeListener mTouchChangeListener;

    public interface OnTouchChangeListener {
        void onTouchChange(boolean touched);
    }

    public MagicView(Context context) {
        this(context, null);
    }

    public MagicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.black_50));
        setVisibility(View.GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    public void setTouchChangeListener(OnTouchChangeListener listener) {
        mTouchChangeListener = listener;
    }

    void show(String imageUrl) {
        GlideImageManager.getInstance().displayImage(getContext(), imageUrl, R.drawable.default_pic,
                R.drawable.default_pic, mImage);
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MagicViewPersenter.getInstance().attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        MagicViewPersenter.getInstance().detach(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchChangeListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mTouchChangeListener.onTouchChange(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchChangeListener.onTouchChange(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
