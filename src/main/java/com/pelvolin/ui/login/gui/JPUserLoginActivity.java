/*
 * Hosts a login screen with two tabs, an account login fragment and a phone quick-login fragment,
 * and swaps between them by fragment tag. onCreate reads the launch extras, then initView picks
 * the first tab and getFragment adds or shows the matching fragment; currTag and currentFrament
 * are the shared state for every later tab switch. A soft-keyboard listener slides the header
 * image and tab bar out of view while the keyboard is open and back in when it closes. When a
 * UserBean is posted on the EventBus, the activity forwards to any pending target, redirect or
 * request code and then finishes.
 */
package com.pelvolin.ui.login.gui;
import com.pelvolin.ui.fragment.JPLoginFragment;
import com.pelvolin.ui.fragment.JPNoPwdLoginFragment;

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

import com.base.ib.ActivityRegistry;
import com.pelvolin.ui.Controller;
import com.base.ib.SwitchConfig;
import com.pelvolin.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.AppSettings;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.StatusBarUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.menu.PushNotiJumper;
import com.pelvolin.ui.login.manager.JPHuaweiLoginUtiils;
import com.pelvolin.ui.login.manager.JPSinaLoginUtils;
import com.pelvolin.ui.login.OnLoginListener;
import com.pelvolin.ui.login.SoftVisibleDisplay;
import com.pelvolin.ui.login.view.UserAgreementView;
import com.pelvolin.ui.register.gui.JPRegisterActivity;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements ChangePage so the account fragment can call doChange to jump to the quick-login tab
 * with a phone number already filled in.
 */
public class JPUserLoginActivity extends SwipeBackActivity implements JPLoginFragment.ChangePage {
    private Context mContext;
    private View mTitleLayout;
    private TextView commLogin, shortcutLogin;
    private View commLoginLine;
    private View shortLoginLine;
    private TextView rightText;
    private ImageView back, image;
    private TextView currSelectView;
    private View containerView;
    private LinearLayout tabContainer;
    private RelativeLayout imageContainer;
    /**
     * Also used as the fragment manager tag, so it must equal one of the tabs entries once
     * initView has run; onCreate overwrites this default with the extra, which may be null.
     */
    private String currTag = "星橙账号登录";
    private String[] tabs = {"星橙账号登录", "手机快捷登录"};
    /**
     * Fragment currently shown in R.id.jp_login_container; null until the first getFragment call.
     */
    private Fragment currentFrament = null;
    private String mMobile = null, redirectUrl;
    private String noregmsg, request_code;
    /**
     * Greater than zero when the screen was opened from a push flow; this turns off swipe-back and
     * routes back presses through PushNotiJumper.
     */
    private int push_noti = 0;
    private boolean anima = true;
    /**
     * Stays false until the keyboard listener fires once; the header animations run only after
     * that.
     */
    private boolean isSoftKey = false;
    /**
     * Phone number handed over by doChange, passed to the quick-login fragment once by getFragment
     * and then cleared.
     */
    private String phoneNum = "";
    private Intent targetIntent;//被要求登录后要跳转的页面

    /**
     * The currTag extra picks the starting tab; any value other than the account tab string opens
     * the quick-login tab.
     */
    public static void startUserLoginActivity(Activity activity, String mMobile, String currTag) {
        Intent intent = new Intent(activity, JPUserLoginActivity.class);
        intent.putExtra("mMobile", mMobile);
        intent.putExtra("currTag", currTag);
        activity.startActivity(intent);
    }

    /**
     * Opens the login page from any screen or from a non-activity context.
     */
    public static void startUserLoginActivity(Context context) {
        Intent intent = new Intent(context, JPUserLoginActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startUserLoginActivity(Activity activity, String noregmsg) {
        Intent intent = new Intent(activity, JPLoginActivity.class);
        intent.putExtra("noregmsg", noregmsg);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // push_noti from the target intent takes precedence; the activity's own push_noti extra is
        // read only when no target intent was passed.
        targetIntent = getIntent().getParcelableExtra("target_intent");
        if(targetIntent != null){
            anima = true;
            push_noti = targetIntent.getIntExtra("push_noti", 0);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_login_main);
        ActivityRegistry.getInstance().addActivity(this);

        Intent intent = getIntent();
        mContext = this;
        mMobile = intent.getStringExtra("mMobile");
        // A missing extra leaves currTag null, which makes initView fall back to the default tab
        // choice.
        currTag = intent.getStringExtra("currTag");
        noregmsg = intent.getStringExtra("noregmsg");
        request_code = intent.getStringExtra("request_code");
        redirectUrl = intent.getStringExtra("redirectUrl");
        if(targetIntent == null){
            push_noti = intent.getIntExtra("push_noti", 0);
        }
        // Turns off swipe-back for push launches, so the way out is the back button, which
        // onBackPressed handles.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
        initView();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtils.setStatusBar(this, null);
    }

    private void initView() {
        containerView = findViewById(R.id.jp_login_main);
        tabContainer = (LinearLayout) findViewById(R.id.jp_login_tab_container);
        commLogin = (TextView) findViewById(R.id.jp_common_login_tv);
        shortcutLogin = (TextView) findViewById(R.id.jp_short_login_tv);
        commLoginLine = findViewById(R.id.jp_common_login_line);
        shortLoginLine = findViewById(R.id.jp_short_login_line);
        mTitleLayout = findViewById(R.id.mTitleLayout);
        back = (ImageView) findViewById(R.id.jp_login_back);
        rightText = (TextView) findViewById(R.id.jp_login_right_text);
        image = (ImageView) findViewById(R.id.jp_login_image);
        imageContainer = (RelativeLayout) findViewById(R.id.jp_login_image_container);
        rightText.setText("没有账号？注册");
        ((UserAgreementView) findViewById(R.id.mUserAgreement)).setData(false);
        back.setOnClickListener(this);
        rightText.setOnClickListener(this);
        commLogin.setOnClickListener(this);
        shortcutLogin.setOnClickListener(this);
        // A non-empty noregmsg extra replaces the default register prompt text.
        if (!TextUtils.isEmpty(noregmsg)) {
            rightText.setText(noregmsg);
        }
        // Without a tag, the account tab wins when the "utm_is_login" switch is on; otherwise a
        // saved login type of 1 picks quick login and any other value picks account. With a tag,
        // only the exact account string picks the account tab.
        if (TextUtils.isEmpty(currTag)) {
            if (SwitchConfig.isOn("utm_is_login")) {
                selectedComLogin();
            } else {
                if (AppSettings.getInstance(mContext).getLoginType() == 1) {
                    selectedShortLogin();
                } else {
                    selectedComLogin();
                }
            }
        } else {
            if ("星橙账号登录".equals(currTag)) {
                selectedComLogin();
            } else {
                selectedShortLogin();
            }
        }
        // Must come after the tab choice, since getFragment reads currTag.
        getFragment();
    }

    /**
     * Does not clear an earlier selection, so it is only fit for the initial setup, where no tab
     * is selected yet.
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
     * Slides the image container and tab bar down from an offset of headerHeight minus viewHeight
     * to 0 while the image scales and fades in; for example, a 300 px container under a 100 px
     * header starts at -200. The chained play().with() calls make all five animators run together
     * over 250 ms.
     */
    public void showAnimation(View view) {
        float viewHeight = imageContainer.getHeight();
        float headerHeight = mTitleLayout.getHeight();
        //图片自身scale从0-1
        ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(image, "scaleX", 0f, 1f);
        ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(image, "scaleY", 0f, 1f);
        ObjectAnimator imageAlpha = ObjectAnimator.ofFloat(image, "alpha", 0f, 1f);

        ObjectAnimator viewTranslationY = ObjectAnimator.ofFloat(imageContainer, "translationY", -viewHeight + headerHeight, 0f);
        ObjectAnimator tabTranslationY = ObjectAnimator.ofFloat(tabContainer, "translationY", -viewHeight + headerHeight, 0f);

        AnimatorSet set = new AnimatorSet();
        set.play(viewTranslationY).with(tabTranslationY);
        set.play(tabTranslationY).with(imageAlpha);
        set.play(imageAlpha).with(imageScaleY);
        set.play(imageScaleY).with(imageScaleX);
        set.setDuration(250);
        set.start();
    }

    /**
     * Exact reverse of showAnimation: the image shrinks and fades out while both containers move
     * up by viewHeight minus headerHeight.
     */
    public void hideAnimation(View view) {
        float viewHeight = imageContainer.getHeight();
        float headerHeight = mTitleLayout.getHeight();
        ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(image, "scaleX", 1f, 0f);
        ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(image, "scaleY", 1f, 0f);
        ObjectAnimator imageAlpha = ObjectAnimator.ofFloat(image, "alpha", 1f, 0f);
        ObjectAnimator viewTranslationY = ObjectAnimator.ofFloat(imageContainer, "translationY", 0f, -viewHeight + headerHeight);
        ObjectAnimator tabTranslationY = ObjectAnimator.ofFloat(tabContainer, "translationY", 0f, -viewHeight + headerHeight);

        AnimatorSet set = new AnimatorSet();
        set.play(imageScaleX).with(imageScaleY);
        set.play(imageScaleY).with(imageAlpha);
        set.play(imageAlpha).with(viewTranslationY);
        set.play(viewTranslationY).with(tabTranslationY);
        set.setDuration(250);
        set.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isInit is true here, so on the account tab the header is shown again if the keyboard has
        // already appeared once.
        showOrHideSoftInput(true, true);
        // Registers the keyboard listener again on each resume; finish releases it.
        showOrHideSoft();
    }

    @Override
    protected void onDestroy() {
        ActivityRegistry.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Subscriber
    public void updateLoginUI(UserBean bean) {
        if (targetIntent != null) {
            Controller.startActivity(targetIntent);
        }
        if (!TextUtils.isEmpty(redirectUrl) && redirectUrl.startsWith("qimi://")) {//跳转
            Controller.openScheme(redirectUrl);
        }
        if (!TextUtils.isEmpty(request_code)) {
            EventBus.getDefault().post(request_code, "login_suc");
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_login_back:
                onBackPressed();
                break;
            case R.id.jp_login_right_text:
                // The register page replaces this screen rather than stacking on top of it.
                JPRegisterActivity.startJPRegisterActivity(this, false, null);
                PageStatistics.onEvent("click_login_reg", "");
                finish();
                break;
            case R.id.jp_common_login_tv:
                // Updates the tab highlight before currTag changes, because getFragment uses the
                // new tag to find or create the fragment.
                setSelectTab(v);
                currTag = tabs[0];
                getFragment();
                break;
            case R.id.jp_short_login_tv:
                setSelectTab(v);
                currTag = tabs[1];
                getFragment();
                break;
        }
    }

    /**
     * Has the same effect as tapping the account tab.
     */
    public void switchToLogin() {
        onClick(commLogin);
    }


    /**
     * Moves the selected state from the previous tab view to v and shows only the matching
     * underline; v must be a TextView because it is stored in currSelectView.
     */
    private void setSelectTab(View v) {
        if (v.getId() == R.id.jp_common_login_tv) {
            commLoginLine.setVisibility(View.VISIBLE);
            shortLoginLine.setVisibility(View.GONE);
        } else
            if (v.getId() == R.id.jp_short_login_tv) {
            commLoginLine.setVisibility(View.GONE);
            shortLoginLine.setVisibility(View.VISIBLE);
        }
        if (currSelectView != null) {
            currSelectView.setSelected(false);
        }
        v.setSelected(true);
        currSelectView = (TextView) v;
    }

    /**
     * Finds the fragment for currTag by tag; creates and adds it when missing, otherwise shows it,
     * hiding the current one in both cases. It returns early when that fragment is already
     * showing, which also skips the phone number handoff and the keyboard handling below.
     */
    private void getFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currTag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            if ("星橙账号登录".equals(currTag)) {
                fragment = JPLoginFragment.newInstance(mMobile, push_noti, "");
                ((JPLoginFragment) fragment).setChangePageListener(this);
            } else {
                fragment = JPNoPwdLoginFragment.newInstance("", mMobile, push_noti);
            }
            if (currentFrament != null) {
                ft.hide(currentFrament);
            }
            ft.add(R.id.jp_login_container, fragment, currTag);
        } else {
            if (currentFrament == fragment) {
                return;
            }
            if (currentFrament != null) {
                ft.hide(currentFrament);
            }
            ft.show(fragment);
        }
        currentFrament = fragment;
        // isEmpty also covers the null left after an earlier handoff, so each number is passed to
        // the fragment only once.
        if (currentFrament instanceof JPNoPwdLoginFragment && !TextUtils.isEmpty(phoneNum)) {
            ((JPNoPwdLoginFragment) currentFrament).setNoPswPhoneNum(phoneNum);
            phoneNum = null;
        }
        // Runs before the commit, so a fragment that was just added has no view yet and the call
        // does nothing for it.
        showOrHideSoftInput(true, false);
        // Lets a tab switch commit even after state has been saved; that change is then lost if
        // the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void startAnimation() {
        if (anima) {
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_none);
        } else {
            super.startAnimation();
        }

    }

    @Override
    protected void endAnimation() {
        if (anima) {
            overridePendingTransition(R.anim.push_bottom_none, R.anim.push_bottom_out);
        } else {
            super.endAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        // For a push launch, PushNotiJumper handles navigation with push_noti before this screen
        // finishes.
        if (push_noti > 0) {
            PushNotiJumper.onBackFromPush(this, push_noti);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Releases the keyboard listener set in showOrHideSoft.
        SoftVisibleDisplay.releaseListener();
    }


    /**
     * On the quick-login tab, shows or hides the keyboard on the mobile input according to
     * isCanShow. On the account tab it always hides the keyboard and ignores isCanShow; if the
     * keyboard has been seen before and isInit is set, it also plays showAnimation to bring the
     * header back.
     */
    private void showOrHideSoftInput(boolean isCanShow, boolean isInit) {
        if (currentFrament != null && currentFrament.getView() != null) {
            if ("手机快捷登录".equals(currTag)) {
                View inputNo = currentFrament.getView().findViewById(R.id.shortcut_login_input_mobile);
                if (inputNo != null) {
                    if (isCanShow) {
                        CommonUtils.showSoftInput(inputNo);
                    } else {
                        CommonUtils.hideSoftInput(inputNo);
                    }
                }
            } else {
                View inputNo = currentFrament.getView().findViewById(R.id.login_inputAccount);
                if (inputNo != null) {
                    CommonUtils.hideSoftInput(inputNo);
                    if (isSoftKey && isInit) {
                        showAnimation(image);
                    }
                }
            }
        }
    }

    /**
     * Hooks keyboard visibility on containerView. The first show() only sets isSoftKey; after
     * that, show() hides the header and hide() shows it.
     */
    public void showOrHideSoft() {
        SoftVisibleDisplay.assistActivity(this, containerView);
        SoftVisibleDisplay.setInputWindowListener(new SoftVisibleDisplay.InputWindowListener() {
            @Override
            public void show() {
                if (isSoftKey) {
                    hideAnimation(image);
                }
                // This cast relies on the account-tab fragment implementing OnLoginListener; it
                // closes that fragment's popup when the keyboard opens.
                if (currentFrament != null && tabs[0].equals(currTag)) {
                    ((OnLoginListener) currentFrament).disPopWindow();
                }
                isSoftKey = true;
            }

            @Override
            public void hide() {
                if (isSoftKey) {
                    showAnimation(image);
                }
                isSoftKey = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to both third-party login helpers; the first is called only when its
        // SSO handler exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (JPSinaLoginUtils.getInstances().getmSsoHandler() != null) {
            JPSinaLoginUtils.getInstances().getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }

        JPHuaweiLoginUtiils.getInstance().handleOnActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void doChange(String mobile) {
        this.phoneNum = mobile;
        setSelectTab(shortcutLogin);
        currTag = tabs[1];
        getFragment();
    }
}
