package com.pelvolin.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.gui.JPUserFindPassAct;
import com.pelvolin.ui.login.ImageDialog;
import com.pelvolin.ui.login.OnLoginListener;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.JPUtils;

/**
 * Login with the account and its password. A wrong password or an unknown account shows the
 * server's message; "2110" asks for the picture code first.
 */
public class JPLoginFragment extends BaseFragment implements OnLoginListener, View.OnClickListener {

    /**
     * The page that holds this fragment: doChange moves to the quick (code) login with the number.
     */
    public interface ChangePage {
        void doChange(String mobile);
    }

    private Context mContext;
    private ChangePage changePage;
    private EditText inputAccount;
    private EditText inputPwd;
    private ProgressBar mProgressBar;
    private ImageDialog imageDialog;
    private MyAsyncTask<Void, Void, MapBean> loginTask;
    private BaseCallBack loginCallBack;
    private String verifyid = "";
    private String validatecode = "";

    public static JPLoginFragment newInstance(String mobile, int push, String source) {
        JPLoginFragment fragment = new JPLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mMobile", mobile);
        bundle.putInt("push_noti", push);
        bundle.putString("source", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setChangePageListener(ChangePage changePage) {
        this.changePage = changePage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.jp_login_fragment, container, false);
        inputAccount = (EditText) view.findViewById(R.id.login_inputAccount);
        inputPwd = (EditText) view.findViewById(R.id.login_inputPwd);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        view.findViewById(R.id.login_submit).setOnClickListener(this);
        view.findViewById(R.id.login_findpass).setOnClickListener(this);
        view.findViewById(R.id.login_use_code).setOnClickListener(this);
        String mobile = getArguments().getString("mMobile");
        if (!TextUtils.isEmpty(mobile)) {
            inputAccount.setText(mobile);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_submit:
                String account = inputAccount.getText().toString().trim();
                String password = inputPwd.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    JPUtils.getInstance().showShort("请输入账号", mContext);
                } else if (TextUtils.isEmpty(password)) {
                    JPUtils.getInstance().showShort("请输入密码", mContext);
                } else {
                    JPUtils.getInstance().hideSoftInput(v);
                    login(null);
                }
                break;
            case R.id.login_findpass:
                JPUserFindPassAct.startUserFindPassAct(getActivity(), inputAccount.getText().toString().trim());
                break;
            case R.id.login_use_code:
                if (changePage != null) {
                    changePage.doChange(inputAccount.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void disPopWindow() {
        if (imageDialog != null && imageDialog.isShowing()) {
            imageDialog.dismiss();
        }
    }

    private void login(final ProgressBar progressBar) {
        if (loginTask == null || AsyncTask.Status.FINISHED.equals(loginTask.getStatus())) {
            final ProgressBar bar = progressBar != null ? progressBar : mProgressBar;
            bar.setVisibility(View.VISIBLE);
            loginCallBack = new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    bar.setVisibility(View.GONE);
                    if (handle(code, response)) {
                        JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                    } else if ("1000".equals(code)) {
                        if (imageDialog != null) {
                            imageDialog.dismiss();
                        }
                        UserBean bean = (UserBean) response.get("userBean");
                        if (!TextUtils.isEmpty(bean.getLocationUrl())) {
                            Intent intent = Controller.createIntentForUri(bean.getLocationUrl());
                            startActivity(intent);
                        } else {
                            JPUtils.getInstance().showShort(response.getMsg(), mContext);
                        }
                    } else if ("2110".equals(code) && TextUtils.isEmpty(verifyid)) {
                        verifyid = response.getString("verifyid");
                        showDialog(response.getString("imgurl"));
                    } else {
                        JPUtils.getInstance().showShort(response.getMsg(), mContext);
                    }
                }
            };
            loginTask = LoginManager.getInstance().requestLoginData(inputAccount.getText().toString().trim(),
                    inputPwd.getText().toString(), verifyid, validatecode, loginCallBack);
        }
    }

    private void showDialog(String url) {
        imageDialog = new ImageDialog(mContext, R.style.MyDialog, url);
        imageDialog.show();
        imageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {
            @Override
            public void commit(String code, ProgressBar bar) {
                validatecode = code;
                login(bar);
            }

            @Override
            public void clear(ProgressBar bar) {
                bar.setVisibility(View.GONE);
            }

            @Override
            public void close(ProgressBar bar) {
                imageDialog.dismiss();
                verifyid = "";
                validatecode = "";
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginTask != null) {
            loginTask.cancel(true);
        }
    }
}
