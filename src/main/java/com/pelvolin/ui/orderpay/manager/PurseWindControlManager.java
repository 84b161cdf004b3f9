package com.pelvolin.ui.orderpay.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.pelvolin.view.CustomDialog;

import rx.Observable;
import rx.Subscriber;

/**
 * The wallet's risk check: the server has sent a code to the buyer's phone, and the buyer types it
 * in before the wallet pays.
 */
public class PurseWindControlManager {

    private static PurseWindControlManager instance;

    public static PurseWindControlManager getInstance() {
        if (instance == null) {
            instance = new PurseWindControlManager();
        }
        return instance;
    }

    /**
     * Emits the code once the buyer confirms it.
     */
    public Observable<String> getPurseWindControl(final Context context, final String mobile) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                final EditText editText = new EditText(context);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                new CustomDialog.Builder(context).setTitle("验证码已发送至" + mobile).setView(editText)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                subscriber.onNext(editText.getText().toString());
                                subscriber.onCompleted();
                            }
                        }).create().show();
            }
        });
    }
}
