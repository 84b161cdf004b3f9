package com.pelvolin.ui.register.manager;

import android.app.Activity;
import android.content.Intent;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.util.JPUrl;
import com.pelvolin.ui.moneybag.gui.ModifyRetrievePasswordActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterValidateActivity;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Asks the user for the code sent to a phone number before an account change (type tells which:
 * 8 rebind the phone, 11 change the password, 13 find the password, 14 a new device, 20 the pay
 * password). The code is sent to the number, the code screen asks for it and reports here; the
 * observable gives the checked code.
 */
public class UserVerifyCodeManager {
    private static UserVerifyCodeManager instance;
    private PublishSubject<String> pending;
    private int pendingType;

    public static UserVerifyCodeManager getInstance() {
        if (instance == null) {
            instance = new UserVerifyCodeManager();
        }
        return instance;
    }

    private Observable<String> start(Intent intent, int type) {
        pending = PublishSubject.create();
        pendingType = type;
        UserManager.getInstance().requestRegisterCodeData(JPUrl.Message_Code_Send, intent.getStringExtra("mobile"), "", "",
                String.valueOf(type), null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEngine.getApplication().startActivity(intent);
        return pending.asObservable();
    }

    public Observable<String> verifyCode(String mobile, int type) {
        return start(JPUserRegisterValidateActivity.getIntent(mobile, type), type);
    }

    /**
     * The same, for an account not signed in, proved by its uid and sign.
     */
    public Observable<String> verifyCodeUid(String mobile, int type, String uid, String sign, int functionType) {
        return start(JPUserRegisterValidateActivity.getIntent(mobile, type).putExtra("uid", uid).putExtra("sign", sign)
                .putExtra("function_type", functionType), type);
    }

    /**
     * Checks a code before the pay password is set, then opens the pay password screen.
     */
    public void verifyCodeType20(final Activity activity, final String mobile, final String paytype, final String paysign, boolean modify) {
        verifyCode(mobile, 20).subscribe(new Action1<String>() {
            @Override
            public void call(String code) {
                ModifyRetrievePasswordActivity.startModifyRetrievePasswordAct(activity, mobile, paysign, paytype);
            }
        });
    }

    /**
     * Called by the code screen when the code of the given type was checked.
     */
    public boolean onVerified(int type, String code) {
        if (pending == null || pendingType != type) {
            return false;
        }
        PublishSubject<String> subject = pending;
        pending = null;
        subject.onNext(code);
        subject.onCompleted();
        return true;
    }
}
