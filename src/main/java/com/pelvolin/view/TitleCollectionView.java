/*
 * A title-bar favourite control that shows either a favourite icon or a progress spinner from one
 * inflated layout, and fades itself in or out. showLoading, showCollection and showUncollection
 * only swap which child is visible and which drawable the icon uses. startAnimation(int) builds
 * two alpha animations on first use and keeps two flags so that a request for a fade already under
 * way is ignored; the animation callbacks clear those flags and set the final visibility.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelvolin.lib.R;

public class TitleCollectionView extends RelativeLayout {
    private ImageView title_icon;
    private ProgressBar progressBar;

    //动画
    private static final long ANIM_DURATION = 300;
    /**
     * Set to true before the fade-in starts and cleared in its end callback, so a second VISIBLE
     * request during the fade does nothing.
     */
    private boolean isVisibleAnimStart;
    private Animation visible_anim;
    private boolean isGoneAnimStart;
    private Animation gone_anim;

    public TitleCollectionView(Context context) {
        super(context);
        init();
    }

    public TitleCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleCollectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // Inflation must run before the lookups below; with attachToRoot true, the layout's views
        // become children of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.sell_title_collection_layout,this,true);
        title_icon = (ImageView)findViewById(R.id.collection_icon);
        progressBar = (ProgressBar)findViewById(R.id.collection_progress);
    }

    /**
     * True hides the icon and shows the spinner; false shows the icon again and leaves its
     * drawable as it was.
     */
    public void showLoading(boolean isLoading) {
        if(isLoading) {//加载中
            title_icon.setVisibility(View.GONE) ;
            progressBar.setVisibility(View.VISIBLE);
        } else {
            title_icon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showCollection() {//已收藏，显示实心TAG
        title_icon.setVisibility(View.VISIBLE);
        title_icon.setImageResource(R.drawable.topicon_favor) ;
        progressBar.setVisibility(View.GONE);
    }

    public void showUncollection() {//未收藏，显示空心TAG
        title_icon.setVisibility(View.VISIBLE);
        title_icon.setImageResource(R.drawable.topicon_unfavor);
        progressBar.setVisibility(View.GONE);
    }

    private void initVisibleAnim() {
        // Fades from 10% to full opacity over 300 ms; fillAfter keeps the final alpha after the
        // animation ends.
        visible_anim = new AlphaAnimation(0.1f, 1.0f);
        visible_anim.setRepeatCount(0);
        visible_anim.setFillAfter(true);
        visible_anim.setDuration(ANIM_DURATION);
        visible_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isVisibleAnimStart = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isVisibleAnimStart = false;
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initGoneAnim() {
        // Fades to 10% opacity without fillAfter, so the end callback sets INVISIBLE to keep the
        // view hidden once the alpha resets.
        gone_anim = new AlphaAnimation(1.0f, 0.1f);
        gone_anim.setRepeatCount(0);
        gone_anim.setDuration(ANIM_DURATION);
        gone_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isGoneAnimStart = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(INVISIBLE);
                isGoneAnimStart = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Only INVISIBLE and VISIBLE are acted on; GONE or any other value does nothing.
     */
    public void startAnimation(int visibility) {
        if (visibility == View.INVISIBLE && !isGoneAnimStart) {
            if (gone_anim == null) {
                initGoneAnim();
            }
            // The flag is set here as well as in onAnimationStart, so a repeat call before the
            // animation actually starts is also ignored.
            isGoneAnimStart = true;
            clearAnimation();
            startAnimation(gone_anim);
        } else if (visibility == VISIBLE && !isVisibleAnimStart) {
            if (visible_anim == null) {
                initVisibleAnim();
            }
            isVisibleAnimStart = true;
            // Clearing the fade-out flag lets a later INVISIBLE request run again after
            // clearAnimation below cancels a fade-out.
            isGoneAnimStart = false;
            clearAnimation();
            startAnimation(visible_anim);
        }
    }
}
