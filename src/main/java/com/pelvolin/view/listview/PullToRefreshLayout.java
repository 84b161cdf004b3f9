package com.pelvolin.view.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;

/**
 * Pull-to-refresh around one content child (a list, a scroll view...): pulled down at the top of
 * the content, the refresh header shows above it; let go once the header is fully out and the
 * header stays while onRefresh runs, until onRefreshComplete (or finishRefresh) is called.
 */
public class PullToRefreshLayout extends FlexiLayout {

    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    private View mHeadView;
    private ImageView mHeaderTopIcon;
    private ImageView mArrowView;
    private ProgressBar mProgressBar;
    private TextView mTipsView;

    private int state = DONE;
    private boolean isRefreshable = true;
    private OnRefreshListener mOnRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Other name the screens use for the same listener. */
    public interface RefreshListener extends OnRefreshListener {
    }

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_head, this, false);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        addView(mHeadView, 0, lp);
        mHeaderTopIcon = (ImageView) mHeadView.findViewById(R.id.head_top_icon);
        mArrowView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
        mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
        mTipsView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
        mHeadView.setVisibility(View.INVISIBLE);
        changeHeaderViewByState();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setRefreshable(boolean refreshable) {
        isRefreshable = refreshable;
    }

    @Override
    protected boolean canPullDown() {
        return isRefreshable && state != REFRESHING;
    }

    /**
     * Shows the picture the configuration downloaded for the header, when there is one.
     */
    public void showHeaderIconFromNet() {
        String dropdownpic = ConfigPrefs.getInstance(getContext()).getDropdownpic();
        if (!TextUtils.isEmpty(dropdownpic)) {
            Bitmap b = JPImageUtil.getBitmapFromLocal(dropdownpic);
            if (b != null) {
                mHeaderTopIcon.setImageBitmap(b);
            }
        }
    }

    private int headerHeight() {
        int h = mHeadView.getHeight();
        return h > 0 ? h : mHeadView.getMeasuredHeight();
    }

    @Override
    public void onPositionChanged(int position) {
        mHeadView.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        mHeadView.setTranslationY(position - headerHeight());
        if (state == REFRESHING || state == DONE && position <= 0) {
            return;
        }
        int newState = position >= headerHeight() ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
        if (newState != state) {
            state = newState;
            changeHeaderViewByState();
        }
    }

    @Override
    public void onReleased(int position) {
        if (state == RELEASE_TO_REFRESH) {
            state = REFRESHING;
            changeHeaderViewByState();
            scrollTo(headerHeight());
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        } else if (state == REFRESHING) {
            scrollTo(position > 0 ? headerHeight() : 0);
        } else {
            state = DONE;
            changeHeaderViewByState();
            scrollBackNatural();
        }
    }

    /**
     * Ends the refresh: the header slides away.
     */
    public void onRefreshComplete() {
        state = DONE;
        changeHeaderViewByState();
        scrollBackNatural();
    }

    public void finishRefresh() {
        onRefreshComplete();
    }

    private void changeHeaderViewByState() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                mProgressBar.setVisibility(View.GONE);
                mArrowView.setVisibility(View.VISIBLE);
                mArrowView.setRotation(180);
                mTipsView.setText(R.string.pull_to_refresh_release_label);
                break;
            case REFRESHING:
                mProgressBar.setVisibility(View.VISIBLE);
                mArrowView.setVisibility(View.GONE);
                mTipsView.setText(R.string.pull_to_refresh_refreshing_label);
                break;
            default:
                mProgressBar.setVisibility(View.GONE);
                mArrowView.setVisibility(View.VISIBLE);
                mArrowView.setRotation(0);
                mTipsView.setText(R.string.pull_to_refresh_pull_label);
                break;
        }
    }
}
