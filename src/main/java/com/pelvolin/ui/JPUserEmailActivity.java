/*
 * Confirms that a password-recovery email was sent, showing the address passed in by
 * startUserEmailAct. The page link and the title-bar back button both go through onBackPressed.
 * onBackPressed posts a "forget_password" event and reopens the login screen with the same email.
 * A login event arriving while the screen is open closes it, and page info is set for statistics
 * on resume and pause.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;

import org.simple.eventbus.Subscriber;

public class JPUserEmailActivity extends BaseActivity implements
	TitleBar.TitleItemClickLinstener {

	private TextView tvEmail, backLogin;
	private String email;

	private String page_name = "page_find_passwords_email_confirm";

    /**
     * The email extra is read back in onCreate; a null email leaves the label empty.
     */
    public static void startUserEmailAct(Activity paramAct,String email){
        Intent intent = new Intent(paramAct,JPUserEmailActivity.class);
        intent.putExtra("email",email);
        paramAct.startActivity(intent);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_email_confirm);
		LoginRefreshManager.getInstance().register(this);
		getTitleBar().showCenterText(R.string.find_pass);

		// initView must run before the text is set, because tvEmail is found there.
		initView();
		email = getIntent().getStringExtra("email");
		tvEmail.setText(email);
	}

	private void initView() {
		tvEmail = (TextView) findViewById(R.id.email_account_tv);
		backLogin = (TextView) findViewById(R.id.email_back_login);
		backLogin.setOnClickListener(this);
	}

	public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.email_back_login:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        switch (resId) {
        case R.id.jp_title_back:
            onBackPressed();
            break;
        default:
            break;
        }
    }
    
    @Subscriber
    public void updateLoginUI(UserBean bean){
    	// Closes the screen when LoginRefreshManager, registered in onCreate, delivers a login
    	// event.
    	finish();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	JPStatistParams.getInstance().setPageInfo(true,page_name,"");
    }
    
    protected void onPause() {
    	super.onPause();
    	JPStatistParams.getInstance().setPageInfo(true,page_name,"");
    	JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false,page_name,"");
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoginRefreshManager.getInstance().unRegister(this);
	}
	
	public void onBackPressed() {
        super.onBackPressed();
        // After the default back action, the event is posted and the login screen opens with this
        // email and a title string, so leaving this page always leads back to login.
        LoginRefreshManager.getInstance().post("forget_password", "forget_password");
        JPUserLoginActivity.startUserLoginActivity(this,email,"卷皮账号登录");
    }

}
