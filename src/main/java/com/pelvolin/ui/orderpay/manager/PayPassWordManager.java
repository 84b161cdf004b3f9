package com.pelvolin.ui.orderpay.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.pelvolin.view.CustomDialog;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks the buyer for the wallet's pay password before the wallet pays an order.
 */
public class PayPassWordManager {

    private static PayPassWordManager instance;

    public static PayPassWordManager getInstance() {
        if (instance == null) {
            instance = new PayPassWordManager();
        }
        return instance;
    }

    /**
     * Emits the password once the buyer confirms it; nothing when the dialog is left.
     */
    public Observable<String> getPasswordInfo(final Context context) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                final EditText editText = new EditText(context);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                new CustomDialog.Builder(context).setTitle("请输入钱包支付密码").setView(editText)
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
