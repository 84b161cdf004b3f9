package com.pelvolin.ui.register.manager;

import android.app.Activity;
import android.content.Intent;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.moneybag.gui.ModifyRetrievePasswordActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Asks the user for a phone number and its code before an account change (type tells which:
 * 2 bind a phone, 7 rebind it, 8 the password, 10 login protection, 20 and 21 the pay password).
 * The observable gives the number once its code was checked.
 */
public class UserVerifyPhoneManager {
    private static UserVerifyPhoneManager instance;
    private PublishSubject<String> pending;
    private int pendingType;

    public static UserVerifyPhoneManager getInstance() {
        if (instance == null) {
            instance = new UserVerifyPhoneManager();
        }
        return instance;
    }

    private Observable<String> start(Intent intent, int type) {
        pending = PublishSubject.create();
        pendingType = type;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEngine.getApplication().startActivity(intent);
        return pending.asObservable();
    }

    public Observable<String> verifyPhone(int type) {
        return start(JPUserRegisterPhoneActivity.getIntent(type), type);
    }

    public Observable<String> verifyPhone(int type, String paytype, String paysign) {
        return start(JPUserRegisterPhoneActivity.getIntent(type).putExtra("paytype", paytype).putExtra("paysign", paysign), type);
    }

    /**
     * Verifies a phone before the pay password is set, then opens the pay password screen.
     */
    public void verifyPhoneType20(final Activity activity, final String paytype, final String paysign, boolean modify) {
        verifyPhone(20, paytype, paysign).subscribe(new Action1<String>() {
            @Override
            public void call(String mobile) {
                ModifyRetrievePasswordActivity.startModifyRetrievePasswordAct(activity, mobile, paysign, paytype);
            }
        });
    }

    public void startUserRegisterPhoneAct(int type) {
        Intent intent = JPUserRegisterPhoneActivity.getIntent(type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEngine.getApplication().startActivity(intent);
    }

    /**
     * Opens the phone screen with the number now bound (to be replaced).
     */
    public void startUserRegisterPhoneAct(int type, String mobile) {
        Intent intent = JPUserRegisterPhoneActivity.getIntent(type).putExtra("old_mobile", mobile).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEngine.getApplication().startActivity(intent);
    }

    public void startUserRegisterPhoneAct(int type, int from) {
        startUserRegisterPhoneAct(type);
    }

    /**
     * Called by the code screen when the number of the given type was checked.
     */
    public boolean onVerified(int type, String mobile) {
        if (pending == null || pendingType != type) {
            return false;
        }
        PublishSubject<String> subject = pending;
        pending = null;
        subject.onNext(mobile);
        subject.onCompleted();
        return true;
    }
}
