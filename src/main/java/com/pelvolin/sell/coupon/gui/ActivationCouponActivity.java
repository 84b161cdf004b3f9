/*
 * Screen where the user types a coupon activation code and submits it. Each text change toggles
 * the submit text and the clear icon, and mirrors the field into actNum. Submitting passes that
 * code and a flag from the launching intent to the presenter. The presenter reports back through
 * the two annotated methods: one switches the content layer, the other closes the screen.
 */
package com.pelvolin.sell.coupon.gui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.sell.coupon.manager.ActivationCouponActivityPresenter;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.APresenterView;
import com.pelvolin.ui.R;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;

public class ActivationCouponActivity extends RxActivity implements TextWatcher, View.OnClickListener{

    /**
     * Read from the intent extra select, false when absent; sent to the presenter as "1" for true
     * and "0" for false.
     */
    private boolean select;
    private ContentLayout mContentLayout;
    private TextView okTextView;
    private EditText mEditText;
    private ImageView actCleanImg;

    /**
     * Mirror of the edit text, refreshed on each text change and emptied by reset.
     */
    private String actNum = "";

    private ActivationCouponActivityPresenter mActivationCouponActivityPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        mActivationCouponActivityPresenter = new ActivationCouponActivityPresenter(this);
    }

    private void initView() {
        select = getIntent().getBooleanExtra("select", false);
        setContentView(R.layout.sell_new_activation_coupon);
        getTitleBar().showCenterText(R.string.sell_activation_coupon);

        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        okTextView = (TextView) findViewById(R.id.activation_coupon_text);
        mEditText = (EditText) findViewById(R.id.activation_coupon_edit);
        actCleanImg = (ImageView) findViewById(R.id.activation_coupon_clean);

        mEditText.addTextChangedListener(this);
        actCleanImg.setOnClickListener(this);
        okTextView.setOnClickListener(this);

        // A clickable view consumes touches, so while the loading layer shows, taps do not fall
        // through to the field and button beneath it.
        mContentLayout.getLoadingView().setClickable(true);
        reset();
    }

    @APresenterView(tagName = "activationSuccess")
    public void activationSuccess(){
        finish();
        // Comes right after finish so these animations replace the default exit transition.
        overridePendingTransition(R.anim.sell_push_left_in,R.anim.sell_push_right_out);
    }

    @APresenterView(tagName = "setNowContentViewLayer")
    public void setNowContentViewLayer(int nowLayer){
        if(nowLayer == IContentLayout.LAYER_LOADING){
            mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
        }else{
            mContentLayout.setViewLayer(nowLayer);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text disables the submit text and hides the clear icon; a disabled view delivers
        // no clicks, so onClick never submits an empty code.
        actNum = mEditText.getText().toString();
        if (!TextUtils.isEmpty(actNum)) {
            okTextView.setEnabled(true);
            actCleanImg.setVisibility(View.VISIBLE);
        } else {
            actCleanImg.setVisibility(View.GONE);
            okTextView.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activation_coupon_clean) {
            reset();
        } else if (R.id.activation_coupon_text == v.getId()) {
            mActivationCouponActivityPresenter.doActivationCouponData(actNum, select ? "1" : "0");
        }
    }

    /**
     * Also run at the end of initView so the screen starts with the submit text disabled and the
     * clear icon hidden; setText itself fires onTextChanged, which applies the same state.
     */
    public void reset() {
        actNum = "";
        mEditText.setText(actNum);
        actCleanImg.setVisibility(View.GONE);
        okTextView.setEnabled(false);
    }
}
