/*
 * A phone-number login screen that asks the server whether a typed 11-digit number is registered,
 * then shows either a password field or an SMS-code field. Typing in the phone field triggers
 * getRegInfoByMobile, and its callback sets isSetPwd and referer and picks the visible area.
 * Submit runs switchToNextPage: the password path logs in through LoginManager, and the code path
 * checks the SMS code and then opens the set-password activity. The code request and the login can
 * both answer 2110 with an image URL, which opens an image-code dialog; the verifyid and
 * validatecode fields carry that challenge into the retry. A Timer posts ticks to a main-thread
 * Handler to count down the resend button, and onDestroy stops the timer and cancels the requests.
 */
package com.pelvolin.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.login.gui.JPSetLoginPwdActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.ImageDialog;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.JPDialogUtils;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own focus listener for the three inputs. The three focus flags it keeps
 * decide when clear icons show and whether a phone edit may start the registration lookup.
 */
public class JPNoPwdLoginFragment extends BaseFragment implements View.OnFocusChangeListener{
    /**
     * Page key passed to every page statistics call in the lifecycle methods.
     */
    private String page_name = "page_login_shortcut";
    private View view;
    private EditText inputPhone;
    private EditText inputPwd;
    private EditText inputCode;
    private ImageView phoneClean;
    private ImageView pwdClean;
    private ImageView codeClean;
    private TextView getValidateCode;
    private LinearLayout passwordContainer;
    private RelativeLayout validateContainer;
    private ProgressBar mProggressBar;
    private CheckBox showPassword;
    private RelativeLayout submitPhone;
    private TextView findPassword;
    private CustomDialog dialog;
    private ImageDialog imageDialog;

    /**
     * Updated only in onFocusChange. isPhoneEditOnFocus also separates typing in the phone field
     * from text set by code, because the text watcher starts a lookup only while the phone field
     * is focused.
     */
    private boolean isPhoneEditOnFocus;
    private boolean isPwdEditOnFocus;
    private boolean isCodeEditOnFocus;
    /**
     * Starts as "" rather than null so the isEmpty checks in onFocusChange work before any text is
     * typed; afterwards the watcher keeps it as the trimmed phone text.
     */
    private String phoneNum = "";
    private String password;
    /**
     * SMS code typed into inputCode and used by checkRegisterCode; not to be confused with
     * validatecode below, which holds the image code.
     */
    private String validateCode;
    /**
     * Image-code answer and its challenge id (verifyid). Both are sent with the code request and
     * the login, and "" means no challenge is pending. In the 2110 branches, an empty verifyid
     * marks a fresh challenge, while a non-empty one means the typed image code was wrong.
     */
    private String validatecode = "";
    private String verifyid = "";
    /**
     * Sent with the SMS-code request and the code check. It defaults to "5", and the registration
     * callback sets it to "6" for a registered number with no password and back to "5" for an
     * unregistered one.
     */
    private String referer = "5";
    /**
     * Each request keeps its task so a new one starts only when the field is null or the old task
     * has FINISHED, which stops double taps from sending duplicates. The cancel helpers null the
     * fields so the next call can start fresh.
     */
    private MyAsyncTask<Void, Void, MapBean> shortLoginTask;
    private AsyncTask<Void, Void, MapBean> checkTask;
    private AsyncTask<Void, Void, MapBean> codeTask;
    private AsyncTask<Void, Void, MapBean> registerTask;
    private BaseCallBack checkCallBack;
    private BaseCallBack codeCallBack;
    private BaseCallBack shortLoginCallBack;
    private BaseCallBack registerCallBack;
    /**
     * Chooses the submit path: true after the lookup reports a password is set (password login),
     * false otherwise (SMS-code check).
     */
    private boolean isSetPwd = false;
    private Context mContext;

    /**
     * Seconds left on the resend countdown. The timer thread decrements it, and the handler reads
     * it on the main thread.
     */
    private int TIME = 60;
    /**
     * Created once with the fragment and cancelled only by stopTimeTask from onDestroy. A
     * cancelled java.util.Timer accepts no new schedules, so that cancel has to stay the last use
     * of the timer.
     */
    private Timer timer = new Timer();
    private View loadingView;
    private int push_noti = 0;
    /**
     * Number to prefill. It comes from the arguments or from setNoPswPhoneNum when the view does
     * not exist yet, and initView copies it into the phone field.
     */
    private String mMobile = null;

    // 第一次进入时使输入框获得焦点
    private boolean isFirst = true;

    /**
     * The bundle keys must match those read back in onCreate; creating the fragment another way
     * leaves getArguments null and onCreate fails.
     */
    public static final BaseFragment newInstance(String source, String mobile, int push) {
        JPNoPwdLoginFragment mFragment = new JPNoPwdLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putString("mMobile", mobile);
        bundle.putInt("push_noti", push);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Needs the bundle from newInstance; a missing "push_noti" reads as 0 and a missing "mMobile"
     * as null, which initView skips.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mMobile = getArguments().getString("mMobile");
        push_noti = getArguments().getInt("push_noti", 0);
    }

    /**
     * view must be assigned before initView, because initView looks up every widget through it.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.jp_shortcut_login, null);
        initView();
        return view;
    }

    /**
     * Only the visible page acts, since pages of a pager can resume while hidden. isFirst limits
     * the automatic keyboard to the first visible resume.
     */
    @Override public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            //页面打点
            JPStatistParams.getInstance().setPageInfo(true, page_name, "");
            /**
             * 只有第一次进入页面时弹出软键盘
             * **/
            if(isFirst){
                JPUtils.getInstance().showSoftInput(inputPhone);
                isFirst = false;
            }
        }
    }

    /**
     * Hides the keyboard only when the view exists, then reports the stay with the inherited
     * starttime and endtime between the two page marks.
     */
    @Override public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            if(inputPhone!=null){
                JPUtils.getInstance().hideSoftInput(inputPhone);
            }
            // 页面打点
            JPStatistParams.getInstance().setPageInfo(true, page_name, "");
            JPStatistical.getInstance().pageStatic(starttime, endtime);
            JPStatistParams.getInstance().setPageInfo(false, page_name, "");
        }
    }

    /**
     * The stay is reported on hide only if starttime is non-empty, so a page that was never shown
     * reports nothing.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 页面打点
            JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        } else {// 统计用户的停留时长
            if (!TextUtils.isEmpty(starttime)) {
                // 页面打点
                JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                JPStatistical.getInstance().pageStatic(starttime, endtime);
                JPStatistParams.getInstance().setPageInfo(false, page_name, "");
            }
        }
    }

    /**
     * Removing pending tick messages stops the handler from touching views after destroy;
     * backToEnterPage then stops the timer and cancels the running requests.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(1);
        }
        backToEnterPage();
    }

    /**
     * Binds the widgets and listeners. The submit and get-code buttons start disabled; they are
     * enabled later by the lookup callback or by the text watcher.
     */
    private void initView() {
        inputPhone = (EditText) view.findViewById(R.id.shortcut_login_input_mobile);
        inputPwd = (EditText) view.findViewById(R.id.shortcut_login_input_pwd);
        inputCode = (EditText) view.findViewById(R.id.shortcut_login_validate_code);
        passwordContainer = (LinearLayout) view.findViewById(R.id.shortcut_login_password_container);
        validateContainer = (RelativeLayout) view.findViewById(R.id.shortcut_login_validate_container);
        phoneClean = (ImageView) view.findViewById(R.id.shortcut_login_mobile_clean);
        pwdClean = (ImageView) view.findViewById(R.id.shortcut_login_pwd_clean);
        codeClean = (ImageView) view.findViewById(R.id.shortcut_login_validate_code_clean);
        getValidateCode = (TextView) view.findViewById(R.id.shortcut_login_validate_tv);
        mProggressBar = (ProgressBar) view.findViewById(R.id.progress);
        loadingView = view.findViewById(R.id.loading);
        findPassword = (TextView) view.findViewById(R.id.short_login_findpass);
        showPassword = (CheckBox) view.findViewById(R.id.shortcut_login_show_password);
        submitPhone = (RelativeLayout) view.findViewById(R.id.shortcut_login_submit);
        // The prefill runs before the text watcher is attached, so it does not start a lookup or
        // reset the layout by itself.
        if (!TextUtils.isEmpty(mMobile)) inputPhone.setText(mMobile);

        getValidateCode.setOnClickListener(onClickListener);
        phoneClean.setOnClickListener(onClickListener);
        pwdClean.setOnClickListener(onClickListener);
        codeClean.setOnClickListener(onClickListener);
        submitPhone.setOnClickListener(onClickListener);
        findPassword.setOnClickListener(onClickListener);

        inputPhone.addTextChangedListener(textChangedListener);
        inputCode.addTextChangedListener(textChangedListener);
        inputPwd.addTextChangedListener(textChangedListener);
        inputPhone.setOnFocusChangeListener(this);
        inputCode.setOnFocusChangeListener(this);
        inputPwd.setOnFocusChangeListener(this);

        showPassword.setOnCheckedChangeListener(onCheckedChangeListener);
        getValidateCode.setEnabled(false);
        submitPhone.setEnabled(false);
        // The phone field gets a numeric keypad, and the password field is masked until the
        // show-password box is checked.
        inputPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputCode.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    // 倒计时刷新获取验证码按钮
    private Handler handler = new Handler() {

        // Runs on the thread that created the handler (the UI thread here) for each tick. Example:
        // startTimeTask sets 60 and its first run at delay 0 makes it 59, so the label first reads
        // 59; after 59 more ticks TIME is 0, and the task is cancelled and the button re-enabled
        // with the retry text.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    getValidateCode.setText(TIME + "s后重新获取");
                    getValidateCode.setEnabled(false);
                    // Clamping at 0 keeps the label from going negative if a tick is already
                    // queued when the task is cancelled.
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        getValidateCode.setEnabled(true);
                        getValidateCode.setText("重新获取");
                    }
                    break;
            }
        }
    };

    /**
     * Placeholder task so cancel calls have a target before the first countdown; startTimeTask
     * swaps in a new task each time, because a TimerTask can be scheduled only once.
     */
    private TimerTask task = new TimerTask() {

        public void run() {

            TIME--;
            android.os.Message message = new android.os.Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * On the password path the image challenge and the dialog reference are cleared, so the first
     * login attempt is sent without a challenge and any 2110 reply opens a fresh dialog.
     */
    private void switchToNextPage() {
        if (isSetPwd) {
            validatecode = "";
            verifyid = "";
            imageDialog = null;
            commonShortLogin(null);
        } else {
            // 开始自己的输入验证，再跳转校验码登陆注册页面
            checkRegisterCode();
        }
    }

    /**
     * Resets TIME to 60 and schedules a new task with no delay and a 1000 ms period, so each tick
     * lowers TIME by one second.
     */
    private void startTimeTask(){
        TIME = 60;
        task = new TimerTask() {

            public void run() {

                TIME--;
                android.os.Message message = new android.os.Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // Throws if the timer was already cancelled; only onDestroy cancels it.
        timer.schedule(task, 0, 1000);
        getValidateCode.setEnabled(false);
    }

    /**
     * Cancels the current task and then the timer itself; after this startTimeTask cannot be used
     * again.
     */
    private void stopTimeTask(){
        if(timer!=null){
            if(task!=null){
                task.cancel();
            }
            timer.cancel();
        }
    }

    /**
     * Stops the countdown and cancels the login, check and code requests, nulling each field so
     * late callbacks find no task to reuse.
     */
    private void backToEnterPage() {
        stopTimeTask();
        if (shortLoginTask != null) {
            shortLoginTask.cancel(true);
            shortLoginTask = null;
        }
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
        if (codeTask != null) {
            codeTask.cancel(true);
            codeTask = null;
        }
    }

    /**
     * Shared by all three inputs, so an edit in any field re-reads all three values, updates the
     * clear icons and recomputes the submit state.
     */
    private TextWatcher textChangedListener = new TextWatcher() {
        // Re-entry guard: clearing the code and password fields below fires this same watcher
        // again, and without the flag the reset block would run again inside itself.
        private boolean isChanged = false;

        @Override public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // The phone number and SMS code are trimmed, but the password is kept exactly as
            // typed.
            phoneNum = inputPhone.getText().toString().trim();
            validateCode = inputCode.getText().toString().trim();
            password = inputPwd.getText().toString();

            // 显示清空按钮
            if (!TextUtils.isEmpty(phoneNum) && isPhoneEditOnFocus) {
                phoneClean.setVisibility(View.VISIBLE);
            } else {
                phoneClean.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(validateCode) && isCodeEditOnFocus) {
                codeClean.setVisibility(View.VISIBLE);
            } else {
                codeClean.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(password) && isPwdEditOnFocus) {
                pwdClean.setVisibility(View.VISIBLE);
            } else {
                pwdClean.setVisibility(View.GONE);
            }

            // A complete number has exactly 11 characters after trimming; any other length falls
            // through to the reset branch.
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.trim().length() == 11) {
                // 判断注册状态
                if (isPhoneEditOnFocus) {
                    getRegInfoByMobile();
                }
                // 提交按钮是否可用
                if (!TextUtils.isEmpty(validateCode) && validateContainer.getVisibility() == View.VISIBLE) {
                    submitPhone.setEnabled(true);
                } else if (validateContainer.getVisibility() == View.VISIBLE) {
                    submitPhone.setEnabled(false);
                }
                if (!TextUtils.isEmpty(password) && passwordContainer.getVisibility() == View.VISIBLE) {
                    submitPhone.setEnabled(true);
                } else if (passwordContainer.getVisibility() == View.VISIBLE) {
                    submitPhone.setEnabled(false);
                }

            } else {
                // An incomplete number resets to the code layout, stops the countdown, disables
                // both buttons and cancels a running lookup. The code and password are cleared
                // only when the user is editing the phone field.
                if (!isChanged) {
                    passwordContainer.setVisibility(View.GONE);
                    findPassword.setVisibility(View.GONE);
                    validateContainer.setVisibility(View.VISIBLE);
                    /**
                     * 当isPhoneEditOnFocus属性为false的时候证明是在setText引起的内容改变
                     *这种通过itextwatcher不回调不去做操作，通过isPhoneEditOnFocus属性判断是否是编辑框内输入内容引起的内容改变
                     * */
                    cancleRegisterTask();
                    // Set before the two setText calls and cleared after them, so the nested
                    // watcher calls skip this block.
                    isChanged = true;
                    if(isPhoneEditOnFocus){
                        inputCode.setText("");
                        inputPwd.setText("");
                    }
                    isChanged = false;
                }
            }
        }

        @Override public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override public void afterTextChanged(Editable arg0) {

        }
    };

    /**
     * One listener for all clickable views, dispatched by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {
            switch (v.getId()) {

                // Clearing the number resets the whole form back to the code layout, the same way
                // the watcher does for an incomplete number.
                case R.id.shortcut_login_mobile_clean:
                    inputPhone.setText("");
                    inputCode.setText("");
                    inputPwd.setText("");
                    inputPhone.requestFocus();
                    phoneClean.setVisibility(View.GONE);
                    passwordContainer.setVisibility(View.GONE);
                    findPassword.setVisibility(View.GONE);
                    validateContainer.setVisibility(View.VISIBLE);
                    cancleRegisterTask();
                    break;
                // Also cancels a running password login, so a reply for the cleared password
                // cannot arrive afterwards.
                case R.id.shortcut_login_pwd_clean:
                    inputPwd.setText("");
                    inputPwd.requestFocus();
                    pwdClean.setVisibility(View.GONE);
                    cancleTask();
                    break;
                case R.id.shortcut_login_validate_code_clean:
                    inputCode.setText("");
                    inputCode.requestFocus();
                    codeClean.setVisibility(View.GONE);
                    break;
                case R.id.shortcut_login_submit:
                    switchToNextPage();
                    JPUtils.getInstance().hideSoftInput(v);
                    JPStatistical.getInstance().actionStatist("click_mobile_login_btn", phoneNum);
                    break;
                // Clearing the challenge and dropping the dialog reference makes this a fresh
                // request; a 2110 reply then opens a new image dialog instead of being treated as
                // a wrong answer.
                case R.id.shortcut_login_validate_tv:
                    validatecode = "";
                    verifyid = "";
                    dialog = null;
                    getValidateCode(null, null, null);
                    JPStatistical.getInstance().actionStatist("click_login_requet_verifycode", phoneNum);
                    break;
                case R.id.short_login_findpass:
                    JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(getActivity(), 1);
                    JPStatistical.getInstance().actionStatist("click_login_forget", "");
                    break;
            }
        }
    };

    /**
     * Switches between masked and plain text. Changing the transformation can move the cursor, so
     * it is put back at the end of the password.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            inputPwd.requestFocus();
            if (isChecked) {
                inputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                inputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // password holds the text from the latest watcher call, so its length matches the
            // field's current length.
            if (!TextUtils.isEmpty(password)) {
                inputPwd.setSelection(password.length());
            }

            JPStatistical.getInstance().actionStatist("click_account_login_eyes", "");
        }
    };

    /**
     * Keeps the focus flags in sync; a clear icon appears on focus only if its field already has
     * text and hides as soon as the field loses focus.
     */
    @Override public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.shortcut_login_input_mobile:
                if (hasFocus) {
                    isPhoneEditOnFocus = true;
                    if (!TextUtils.isEmpty(phoneNum)) {
                        phoneClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneClean.setVisibility(View.GONE);
                    isPhoneEditOnFocus = false;
                }
                break;
            case R.id.shortcut_login_input_pwd:
                if (hasFocus) {
                    isPwdEditOnFocus = true;
                    if (!TextUtils.isEmpty(password)) {
                        pwdClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    isPwdEditOnFocus = false;
                    pwdClean.setVisibility(View.GONE);
                }
                break;
            case R.id.shortcut_login_validate_code:
                if (hasFocus) {
                    isCodeEditOnFocus = true;
                    if (!TextUtils.isEmpty(validateCode)) {
                        codeClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    isCodeEditOnFocus = false;
                    codeClean.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * @params progressBar 用于区分验证码输入dialog里验证码点击事件正常loading bar的显示
     */
    public void getValidateCode(final ProgressBar progressBar, final EditText etCode, final ImageView closeClear) {
        // A null progressBar means the request came from the get-code button and uses the screen
        // loading view; a non-null one comes from the image dialog and shows that dialog's bar.
        // Nothing is sent while an earlier request is still unfinished.
        if (codeTask == null || (AsyncTask.Status.FINISHED).equals(codeTask.getStatus())) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
            // The callback is rebuilt for each request so it captures the current dialog widgets,
            // or nulls for a request from the main screen.
            initCodeCallback(progressBar, etCode, closeClear);
            codeTask =
                    UserManager.getInstance().requestRegisterCodeData(JPUrl.Message_Code_Send, phoneNum, verifyid,
                            validatecode, referer, codeCallBack);
        }
    }

    /**
     * Builds the reply handler for the code request. On 1000 it closes any image dialog, focuses
     * the code field and starts the countdown, and on 2110 it opens or refreshes the image
     * challenge; any other code clears the dialog input and shows the server message.
     */
    private void initCodeCallback(final ProgressBar progressBar, final EditText etCode, final ImageView closeClear) {
        codeCallBack = new BaseCallBack() {

            @Override public void handleResponse(String code, MapBean response) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    etCode.requestFocus();
                } else {
                    loadingView.setVisibility(View.GONE);
                    JPUtils.getInstance().showSoftInput(inputCode);
                }

                // handle comes from BaseFragment; when it returns true the response is not read
                // and only the shared error toast is shown.
                if (handle(code, response)) {
                    JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                } else {
                    String info = response.getMsg();
                    // Code 1000 is the only reply that starts the countdown, so the resend button
                    // stays enabled after any failed request.
                    if ("1000".equals(code)) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (inputCode != null) {
                            inputCode.requestFocus();
                        }
                        // 开始倒计时
                        startTimeTask();
                        JPUtils.getInstance().showShort(info, mContext);
                    } else if ("2110".equals(code)) {
                        String url = response.getString("imgurl");
                        if (dialog == null) {
                            verifyid = response.getString("verifyid");
                            showCodeDialog(url);
                        } else {
                            // The old dialog is dismissed before a new one is shown, so only one
                            // image dialog is open at a time.
                            if (TextUtils.isEmpty(verifyid)) {// 接口第一次返回的verifyid值
                                // 验证码失效
                                verifyid = response.getString("verifyid");
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                showCodeDialog(url);
                            } else {// 输入的验证码不正确
                                clearCodeText(etCode, closeClear);
                                JPUtils.getInstance().showShort("验证码错误，请重新输入", mContext);
                            }
                        }
                    } else {
                        clearCodeText(etCode, closeClear);
                        JPUtils.getInstance().showShort(info, mContext);
                    }
                }
            }
        };
    }

    /**
     * Acts only with the dialog's widgets; requests from the main screen pass nulls, so nothing
     * happens there.
     */
    private void clearCodeText(EditText etCode, ImageView closeClear) {
        if (etCode != null && closeClear != null) {
            etCode.setText("");
            etCode.requestFocus();
            closeClear.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the number, typed SMS code and referer; an unfinished earlier check blocks a new one.
     */
    private void checkRegisterCode() {
        if (checkTask == null || (AsyncTask.Status.FINISHED).equals(checkTask.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            codeClean.setVisibility(View.GONE);
            checkCallback();
            checkTask = UserManager.getInstance().requestCheckRegisterCode(phoneNum, validateCode, referer, checkCallBack);
        }

    }

    /**
     * On 1000 opens the set-password screen with the verified code and number. Any other code
     * shows the message, empties the code field and puts focus and the keyboard back on it.
     */
    private void checkCallback() {
        checkCallBack = new BaseCallBack() {

            @Override public void handleResponse(String code, MapBean response) {
                mProggressBar.setVisibility(View.GONE);
                if (handle(code, response)) {
                    JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                } else {
                    String msg = response.getMsg();
                    if ("1000".equals(code)) {
                        // 校验码验证成功
                        JPSetLoginPwdActivity.startSetLoginPwdActivity(getActivity(), validateCode, phoneNum, "");
                    } else {
                        JPUtils.getInstance().showShort(msg, mContext);
                        phoneClean.setVisibility(View.GONE);
                        codeClean.setVisibility(View.GONE);
                        inputCode.setText("");
                        inputCode.requestFocus();
                        JPUtils.getInstance().showSoftInput(inputCode);
                    }
                }
            }
        };
    }

    /**
     * @param progressBar
     *            --使用该参数区分验证码dialog里和正常bar的显示
     */
    private void commonShortLogin(final ProgressBar progressBar) {
        // Sends the number, password and current image challenge. A null progressBar marks a first
        // attempt from submit, and a non-null one a retry from the image dialog.
        if (shortLoginTask == null || (AsyncTask.Status.FINISHED).equals(shortLoginTask.getStatus())) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                mProggressBar.setVisibility(View.VISIBLE);
            }
            initCallback(progressBar);
            shortLoginTask = LoginManager.getInstance().requestLoginData(phoneNum, password, verifyid, validatecode, shortLoginCallBack);
        }
    }

    /**
     * Handles login replies: 1000 success, 2110 image challenge, 2210 identity dialog; any other
     * code closes the image dialog and shows the message.
     */
    private void initCallback(final ProgressBar progressBar) {
        shortLoginCallBack = new BaseCallBack() {

            @Override public void handleResponse(String code, MapBean response) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    mProggressBar.setVisibility(View.GONE);
                }
                if (handle(code, response)) {
                    JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                } else {
                    String msg = response.getMsg();
                    // On success the server's location URL, when present, is turned into an Intent
                    // through Controller and started; otherwise only the message is shown.
                    if ("1000".equals(code)) {
                        // 登录成功，跳转到目标页面
                        if (imageDialog != null) {
                            imageDialog.dismiss();
                        }
                        // The bean under "userBean" is read without a type check, so the response
                        // must hold a UserBean under that key.
                        UserBean bean = (UserBean) response.get("userBean");
                        if (!TextUtils.isEmpty(bean.getLocationUrl())) {
                            Intent intent = Controller.createIntentForUri(bean.getLocationUrl());
                            startActivity(intent);
                        } else {
                            JPUtils.getInstance().showShort(msg, mContext);
                        }
                    } else if ("2110".equals(code)) {
                        String url = response.getString("imgurl");
                        // 弹出验证码对话框
                        if (imageDialog == null) {
                            verifyid = response.getString("verifyid");
                            showDialog(url);
                        } else {
                            // 验证码失效
                            if (TextUtils.isEmpty(verifyid)) {
                                verifyid = response.getString("verifyid");
                                showDialog(url);
                            } else {
                                // 输入的验证码不正确
                                JPUtils.getInstance().showShort(msg, mContext);
                            }
                        }
                    } else if ("2210".equals(code)) {
                        if (imageDialog != null) {
                            imageDialog.dismiss();
                        }
                        UserBean bean = (UserBean) response.get("userBean");

                        if (bean != null && !TextUtils.isEmpty(bean.getMobile())) {
                            JPDialogUtils.getInstance().showIdentifyDialog(getActivity(), phoneNum, bean);
                        } else {
                            JPUtils.getInstance().showShort(msg, mContext);
                        }
                    } else {
                        if (imageDialog != null) {
                            imageDialog.dismiss();
                        }
                        JPUtils.getInstance().showShort(msg, mContext);
                    }
                }
            }
        };
    }

    private void showPasswordClean(final ProgressBar progressBar) {
        if (progressBar == null) {
            if (isPwdEditOnFocus && !TextUtils.isEmpty(password)) {
                pwdClean.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces any open image dialog. Commit stores the typed code and retries the login with the
     * dialog's bar. Close clears the challenge and cancels the login, while clear cancels the
     * login and leaves the challenge in place.
     */
    private void showDialog(String url) {
        if (imageDialog != null) {
            imageDialog.dismiss();
        }
        imageDialog = new ImageDialog(mContext, R.style.MyDialog, url);
        imageDialog.show();
        imageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {

            // Clearing both values makes the next 2110 reply count as a fresh challenge rather
            // than a wrong answer.
            @Override public void close(ProgressBar bar) {
                imageDialog.dismiss();
                verifyid = "";
                validatecode = "";
                cancleShortTask(bar);
            }

            @Override public void commit(String code, ProgressBar bar) {
                validatecode = code;
                commonShortLogin(bar);
            }

            @Override public void clear(ProgressBar bar) {
                cancleShortTask(bar);
            }
        });
    }

    /**
     * 取消正在运行的任务
     */
    public void cancleTask() {
        // Cancels the login only while it is RUNNING, hiding the main bar; a pending or finished
        // task is left in place.
        if (shortLoginTask != null && (AsyncTask.Status.RUNNING).equals(shortLoginTask.getStatus())) {
            if (mProggressBar != null && mProggressBar.isShown()) {
                mProggressBar.setVisibility(View.GONE);
            }
            shortLoginTask.cancel(true);
            shortLoginTask = null;
        }
    }

    /**
     * Unlike cancleTask this cancels whatever the status is, and it hides only the dialog's bar
     * that was passed in.
     */
    private void cancleShortTask(ProgressBar bar) {
        if (bar != null && bar.isShown()) {
            bar.setVisibility(View.GONE);
        }
        // 取消线程
        if (shortLoginTask != null) {
            shortLoginTask.cancel(true);
            shortLoginTask = null;
        }
    }

    /**
     * Builds the image-code dialog for the SMS-code request. Tapping the image reloads it from the
     * same URL, and submit sends the typed answer through getValidateCode with the dialog's own
     * widgets.
     */
    private void showCodeDialog(String url) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        View view = LayoutInflater.from(mContext).inflate(R.layout.jp_verification_code, null);
        builder.setView(view);
        builder.setTitleVisible(false);
        final RelativeLayout submit = (RelativeLayout) view.findViewById(R.id.register_validate_commit);
        final ImageView close = (ImageView) view.findViewById(R.id.close_code_image);
        final ImageView image = (ImageView) view.findViewById(R.id.register_validate_image);
        final ImageView closeClear = (ImageView) view.findViewById(R.id.register_validate_code_clean);
        final EditText etCode = (EditText) view.findViewById(R.id.register_validate_code_input);
        // This local bar hides the field of the same name, so the dialog's requests show their own
        // spinner rather than the screen's.
        final ProgressBar mProggressBar = (ProgressBar) view.findViewById(R.id.progress);

        submit.setEnabled(false);
        JPUtils.getInstance().showCodeImage(image, url);
        image.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View arg0) {
                JPUtils.getInstance().showCodeImage(image, url);
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {

            @Override public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Copies the answer into validatecode on every keystroke, and the submit button
                // stays disabled while the input is empty.
                validatecode = etCode.getText().toString();
                if (TextUtils.isEmpty(validatecode)) {
                    submit.setEnabled(false);
                    closeClear.setVisibility(View.GONE);
                } else {
                    submit.setEnabled(true);
                    closeClear.setVisibility(View.VISIBLE);
                }
            }

            @Override public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override public void afterTextChanged(Editable arg0) {

            }
        });

        closeClear.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View arg0) {
                etCode.setText("");
                etCode.requestFocus();
                closeClear.setVisibility(View.GONE);
                submit.setEnabled(false);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View arg0) {
                // The trimmed value replaces the untrimmed one kept by the watcher just before it
                // is sent.
                validatecode = etCode.getText().toString().trim();
                getValidateCode(mProggressBar, etCode, closeClear);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            // Closing clears the challenge but keeps the dialog reference, so the next 2110 goes
            // through the branch that opens a new dialog.
            @Override public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                validatecode = "";
                verifyid = "";
            }
        });

        // Touching outside closes the dialog without clearing verifyid or validatecode, unlike the
        // close button.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 根据手机号码得到注册信息
     */
    private void getRegInfoByMobile() {
        // Registration lookup for the current number, shown with the screen loading view; an
        // unfinished lookup blocks new ones.
        if (registerTask == null || (AsyncTask.Status.FINISHED).equals(registerTask.getStatus())) {
            loadingView.setVisibility(View.VISIBLE);
            initRegisterCallback();
            registerTask = UserManager.getInstance().requestRegistInfoByMobile(phoneNum, "", registerCallBack);
        }
    }

    /**
     * Sets the layout from two flags in a 1000 reply. Example: is_reg "1" with is_passwd_set "1"
     * shows the password area; is_reg "1" with any other value sets referer "6" and shows the code
     * area; any other is_reg sets referer "5" and shows the code area.
     */
    private void initRegisterCallback() {
        registerCallBack = new BaseCallBack() {
            @Override public void handleResponse(String code, MapBean response) {
                loadingView.setVisibility(View.GONE);
                if (handle(code, response)) {
                    JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                } else {
                    String msg = response.getMsg();
                    if ("1000".equals(code)) {
                        String is_reg = response.getString("is_reg");
                        String is_passwd_set = response.getString("is_passwd_set");
                        // The flags are compared as the string "1", so a missing or null value
                        // counts as not set.
                        if ("1".equals(is_reg)) {
                            if ("1".equals(is_passwd_set)) {
                                JPUtils.getInstance().showShort("手机号已注册\n请输入密码登录", mContext);
                                showPasswordArea();
                            } else {
                                referer = "6";
                                showValideCodeArea();
                            }
                        } else {
                            referer = "5";
                            showValideCodeArea();
                        }

                    } else {
                        JPUtils.getInstance().showShort(msg, mContext);
                        phoneClean.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    /**
     * Switches submit to password login and starts with an empty, masked password; moving the
     * focus keeps the cleared text from starting another lookup.
     */
    private void showPasswordArea() {
        validateContainer.setVisibility(View.GONE);
        passwordContainer.setVisibility(View.VISIBLE);
        findPassword.setVisibility(View.VISIBLE);
        inputPwd.requestFocus();
        // The check listener runs only if the state really changes, so this may also log the
        // show-password click.
        showPassword.setChecked(false);
        inputPwd.setText("");
        isSetPwd = true;
    }

    /**
     * Switches submit to the code check and enables the get-code button; submit waits until a code
     * is typed.
     */
    private void showValideCodeArea() {
        validateContainer.setVisibility(View.VISIBLE);
        passwordContainer.setVisibility(View.GONE);
        findPassword.setVisibility(View.GONE);
        inputCode.requestFocus();
        inputCode.setText("");
        isSetPwd = false;
        getValidateCode.setEnabled(true);
    }

    /**
     * Stops the countdown task, though the timer itself keeps running so later countdowns can be
     * scheduled on it. It resets the button label and disables both buttons.
     */
    private void cancleRegisterTask() {
        if (task != null) {
            task.cancel();
        }
        // Resetting here means a countdown started for a new number begins from the full 60
        // seconds.
        TIME = 60;
        getValidateCode.setText("获取验证码");
        getValidateCode.setEnabled(false);
        submitPhone.setEnabled(false);
        // Only a RUNNING lookup is cancelled, and the loading view is hidden only if it is on
        // screen.
        if (registerTask != null && (AsyncTask.Status.RUNNING).equals(registerTask.getStatus())) {
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
            registerTask.cancel(true);
            registerTask = null;
        }
    }

    /**
     * Fills in the number handed over from the account tab.
     */
    public void setNoPswPhoneNum(String phone) {
        // Before the view exists the number is stored for initView to apply. Afterwards setText
        // fires the watcher, and a lookup starts only if the phone field has focus.
        if (inputPhone != null) {
            inputPhone.setText(phone);
        } else {
            mMobile = phone;
        }
    }
}
