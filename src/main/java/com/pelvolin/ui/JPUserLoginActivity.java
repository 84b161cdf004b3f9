/*
 * Hosts login with two tabs, account login and mobile quick login, each shown as a fragment whose
 * tag is that tab's label from tabs. onCreate reads the requested tab, a target intent and a push
 * flag. initView picks the tab, taking it from the extra or, when none is given, from stored
 * preferences. getFragment then adds or reveals that tab's fragment. A keyboard listener attached
 * on every resume collapses and expands the header image with animations. When a UserBean login
 * event arrives, the activity launches the target intent, posts the request code and finishes.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.JPLoginFragment;
import com.pelvolin.ui.fragment.JPNoPwdLoginFragment;
import com.pelvolin.ui.login.manager.JPSinaLoginUtils;
import com.pelvolin.ui.login.OnLoginListener;
import com.pelvolin.ui.login.SoftVisibleDisplay;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPUserLoginActivity extends BaseActivity {

    private Context mContext;
    /**
     * The labels double as fragment tags and as currTag values; showOrHideSoftInput compares
     * currTag against the second label written out literally.
     */
    private String[] tabs = new String[]{"卷皮账号登录", "手机快捷登录"};
    private String currTag = tabs[0];

    private String mMobile = null;
    private LinearLayout tabContainer;
    private TextView commLogin;
    private TextView shortcutLogin;
    private View commLoginLine;
    private View shortLoginLine;
    private TextView currSelectView;
    private ImageView back;
    private TextView rightText;
    private RelativeLayout titleContainer;
    private RelativeLayout imageContainer;
    private ImageView image;
    private Fragment currentFrament = null;
    /**
     * Above zero, the screen was opened from a notification: swipe-back is disabled and back opens
     * the main screen first.
     */
    private int push_noti = 0;
    private Intent targetIntent;
    /**
     * This class only ever sets anima to true, so startAnimation and endAnimation use the bottom
     * slide transitions.
     */
    private boolean anima = true;
    private String request_code;
    private View containerView;
    /**
     * Becomes true after the first keyboard show or hide callback; from then on, keyboard changes
     * animate the header.
     */
    private boolean isSoftKey = false;

    public static void startUserLoginActivity(Activity mAct, String mMobile, String currTag) {
        Intent intent = new Intent(mAct, JPUserLoginActivity.class);
        intent.putExtra("mMobile", mMobile);
        intent.putExtra("currTag", currTag);
        mAct.startActivity(intent);
    }

    public static void startUserLoginActivity(Activity mAct) {
        Intent intent = new Intent(mAct, JPUserLoginActivity.class);
        mAct.startActivity(intent);
    }

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void startUserLoginActivity(Context mAct) {
        Intent intent = new Intent(mAct, JPUserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAct.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // push_noti comes from the target intent when there is one; otherwise it is read from this
        // screen's own extras further down.
        targetIntent = (Intent) getIntent().getParcelableExtra("target_intent");
        if (targetIntent != null) {
            anima = true;
            push_noti = targetIntent.getIntExtra("push_noti", 0);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_login_main);
        LoginRefreshManager.getInstance().register(this);
        Intent intent = getIntent();
        mContext = this;
        mMobile = intent.getStringExtra("mMobile");
        // currTag becomes null here when no tab extra was given, and initView then chooses the
        // tab.
        currTag = intent.getStringExtra("currTag");
        request_code = intent.getStringExtra("request_code");
        if (targetIntent == null) push_noti = intent.getIntExtra("push_noti", 0);
        if (push_noti > 0) setSwipeBackEnable(false);

        initView();
    }

    private void initView() {
        containerView = findViewById(R.id.jp_login_main);
        tabContainer = (LinearLayout) findViewById(R.id.jp_login_tab_container);
        commLogin = (TextView) findViewById(R.id.jp_common_login_tv);
        shortcutLogin = (TextView) findViewById(R.id.jp_short_login_tv);
        commLoginLine = findViewById(R.id.jp_common_login_line);
        shortLoginLine = findViewById(R.id.jp_short_login_line);

        titleContainer = (RelativeLayout) findViewById(R.id.jp_login_back_container);
        back = (ImageView) findViewById(R.id.jp_login_back);
        rightText = (TextView) findViewById(R.id.jp_login_right_text);

        image = (ImageView) findViewById(R.id.jp_login_image);
        imageContainer = (RelativeLayout) findViewById(R.id.jp_login_image_container);

        back.setBackgroundResource(R.drawable.jp_login_close);

        rightText.setText("没有账号？注册");

        back.setOnClickListener(this);
        rightText.setOnClickListener(this);

        commLogin.setOnClickListener(this);
        shortcutLogin.setOnClickListener(this);

        // With no tab requested, a stored utm_is_login flag forces account login. Otherwise a
        // UtmQuickLogin config value of 1 selects quick login and any other value selects account
        // login. A requested tag other than the first label selects quick login.
        if (TextUtils.isEmpty(currTag)) {
            boolean isUtmLogin = PreferencesManager.getBoolean("utm_is_login");
            if (isUtmLogin) {
                //utm 登录时默认 普通登录
                selectedComLogin();
            } else {
                if (ConfigPrefs.getInstance(mContext).getUtmQuickLogin() == 1) {
                    selectedShortLogin();//快捷登录渠道默认 快捷登录
                } else {
                    selectedComLogin();// 默认 普通登录
                }
            }
        } else {
            //按传入的tag选择登录方式
            if (tabs[0].equals(currTag)) {
                selectedComLogin();
            } else {
                selectedShortLogin();
            }
        }
        getFragment();
    }

    /**
     * Sets currTag and the tab highlight for the first selection. Unlike setSelectTab, it does not
     * unselect a previous view, because it only runs from initView.
     */
    private void selectedComLogin() {
        currTag = tabs[0];
        currSelectView = commLogin;
        commLoginLine.setVisibility(View.VISIBLE);
        shortLoginLine.setVisibility(View.GONE);
        currSelectView.setSelected(true);
    }

    private void selectedShortLogin() {
        currTag = tabs[1];
        currSelectView = shortcutLogin;
        commLoginLine.setVisibility(View.GONE);
        shortLoginLine.setVisibility(View.VISIBLE);
        currSelectView.setSelected(true);
    }

    /**
     * Slides the image container and the tab bar from an offset of titleHeight minus imageHeight
     * down to zero while the image grows and fades in. The with() chain runs all five animations
     * together for 250 ms. Example: a 300 px image area under a 100 px title starts at -200 px.
     */
    public void showAnimation(View view) {
        float imageHeight = imageContainer.getHeight();
        float titleHeight = titleContainer.getHeight();

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(image, "scaleX", 0, 1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(image, "scaleY", 0, 1f);

        ObjectAnimator anim4 = ObjectAnimator.ofFloat(image, "alpha", 0, 1f);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(imageContainer, "translationY", -imageHeight + titleHeight, 0);

        ObjectAnimator anim6 = ObjectAnimator.ofFloat(tabContainer, "translationY", -imageHeight + titleHeight, 0);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim5).with(anim6);
        animSet.play(anim6).with(anim4);
        animSet.play(anim4).with(anim2);
        animSet.play(anim2).with(anim1);
        animSet.setDuration(250);
        animSet.start();

    }

    /**
     * The reverse of showAnimation: both containers move from zero to the same negative offset
     * while the image shrinks and fades out.
     */
    public void hideAnimation(View view) {
        float imageHeight = imageContainer.getHeight();
        float titleHeight = titleContainer.getHeight();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(image, "scaleX", 1, 0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(image, "scaleY", 1, 0f);

        ObjectAnimator anim4 = ObjectAnimator.ofFloat(image, "alpha", 1, 0f);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(imageContainer, "translationY", 0, -imageHeight + titleHeight);

        ObjectAnimator anim6 = ObjectAnimator.ofFloat(tabContainer, "translationY", 0, -imageHeight + titleHeight);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim1).with(anim2);
        animSet.play(anim2).with(anim4);
        animSet.play(anim4).with(anim5);
        animSet.play(anim5).with(anim6);
        animSet.setDuration(250);
        animSet.start();

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Attaches the keyboard listener to containerView. On show, the header collapses and, on the
     * account tab, the fragment is asked to dismiss its popup, which requires that fragment to
     * implement OnLoginListener. Both callbacks set isSoftKey, so the very first callback does not
     * animate.
     */
    public void showOrHideSoft() {
        SoftVisibleDisplay.assistActivity(this, containerView);
        SoftVisibleDisplay.setInputWindowListener(new SoftVisibleDisplay.InputWindowListener() {
            @Override
            public void show() {
                if (isSoftKey) hideAnimation(image);

                if (currentFrament != null && tabs[0].equals(currTag))
                    ((OnLoginListener) currentFrament).disPopWindow();

                isSoftKey = true;
            }

            @Override
            public void hide() {
                if (isSoftKey) showAnimation(image);

                isSoftKey = true;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the keyboard state for the current tab. On the account tab, this also
        // re-expands the header if the keyboard has been seen.
        showOrHideSoftInput(true, true);
        showOrHideSoft();
    }

    @Override
    protected void onDestroy() {
        // Releases the keyboard listener set up in showOrHideSoft before unregistering from login
        // events.
        SoftVisibleDisplay.releaseListener();
        LoginRefreshManager.getInstance().unRegister(this);
        super.onDestroy();
    }

    /**
     * Runs when a login event arrives through the registration made in onCreate. It launches the
     * pending target, posts a non-empty request code on the EventBus with the tag login_suc, and
     * closes the screen.
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        if (targetIntent != null) Controller.startActivity(targetIntent);
        if (!TextUtils.isEmpty(request_code)) EventBus.getDefault().post(request_code, "login_suc");

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_common_login_tv:
                // The highlight is updated first, then currTag; getFragment reads currTag, so
                // currTag must be set before the call.
                setSelectTab(v);
                currTag = tabs[0];
                getFragment();
                break;
            case R.id.jp_short_login_tv:
                setSelectTab(v);
                currTag = tabs[1];
                getFragment();
                break;
            case R.id.jp_login_back:
                onBackPressed();
                break;
            case R.id.jp_login_right_text:
                // Opens registration and records the click for statistics.
                JPUserRegisterActivity.startUserRegisterAct(this, false);
                JPStatistical.getInstance().actionStatist("click_login_reg", "");
                break;
        }
    }

    /**
     * Moves the underline and the selected state to v, and unselects the previously selected tab
     * view.
     */
    private void setSelectTab(View v) {
        if (v.getId() == R.id.jp_common_login_tv) {
            commLoginLine.setVisibility(View.VISIBLE);
            shortLoginLine.setVisibility(View.GONE);
        } else if (v.getId() == R.id.jp_short_login_tv) {
            commLoginLine.setVisibility(View.GONE);
            shortLoginLine.setVisibility(View.VISIBLE);
        }

        if (currSelectView != null)
            currSelectView.setSelected(false);
        v.setSelected(true);
        currSelectView = (TextView) v;
    }

    /**
     * Looks up the current tab's fragment by tag. The first visit creates it with the mobile
     * number and push flag and adds it, while later visits show the kept instance. The previous
     * fragment is hidden rather than removed, so each tab keeps its input. Selecting the tab
     * already shown returns without committing.
     */
    private void getFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currTag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            if (tabs[0].equals(currTag)) {
                fragment = JPLoginFragment.newInstance(mMobile, push_noti, "");
            } else {
                fragment = JPNoPwdLoginFragment.newInstance("", mMobile, push_noti);
            }
            if (currentFrament != null)
                ft.hide(currentFrament);
            ft.add(R.id.jp_login_container, fragment, currTag);
        } else {
            if (currentFrament == fragment)
                return;
            if (currentFrament != null)
                ft.hide(currentFrament);
            ft.show(fragment);
        }
        currentFrament = fragment;
        // For a newly added fragment this returns early, because its view does not exist until the
        // transaction runs; it only acts when an existing fragment is shown again.
        showOrHideSoftInput(true, false);
        // commitAllowingStateLoss keeps the switch from throwing if it happens after the state has
        // been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void startAnimation() {
        if (anima)
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_none);
        else
            super.startAnimation();
    }

    @Override
    protected void endAnimation() {
        if (anima)
            overridePendingTransition(R.anim.push_bottom_none, R.anim.push_bottom_out);
        else
            super.endAnimation();
    }

    @Override
    public void onBackPressed() {
        // The screen was opened from a notification, so the main screen is started before closing.
        if(push_noti>0){
            JPMainActivity.startMainAct(JPUserLoginActivity.this);
        }
        finish();
    }

    /**
     * On the quick tab, the mobile field gets or loses the keyboard according to show. On the
     * account tab the keyboard is always hidden, and with isAnima the header expands again if the
     * keyboard has been seen. A missing fragment, view or field ends the call silently.
     */
    private void showOrHideSoftInput(boolean show, boolean isAnima) {
        if (currentFrament == null || currentFrament.getView() == null)
            return;

        if ("手机快捷登录".equals(currTag)) {
            View phoneView = currentFrament.getView().findViewById(R.id.shortcut_login_input_mobile);
            if(phoneView==null)
                return;
            if (show)
                JPUtils.getInstance().showSoftInput(phoneView);
            else
                JPUtils.getInstance().hideSoftInput(phoneView);
        } else {
            View phoneView = currentFrament.getView().findViewById(R.id.login_inputAccount);
            if(phoneView==null)
                return;
            JPUtils.getInstance().hideSoftInput(phoneView);
            if (isSoftKey && isAnima)
                showAnimation(image);
        }

    }

    /**
     * Forwards the result to the SSO handler held by JPSinaLoginUtils when one exists, so its
     * pending authorization receives the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(JPSinaLoginUtils.getInstances(this).getmSsoHandler()!=null)
            JPSinaLoginUtils.getInstances(this).getmSsoHandler().authorizeCallBack(requestCode,resultCode,data);
    }
}
