/*
 * Shows the agreement checkbox row and keeps its ticked state in shared preferences under
 * PREFS_KEY. The preference is the real source of truth: setData copies it into isSelected, a tap
 * on the icon area flips the field and writes it back, and the static hasAgreed reads it again
 * without needing a view instance. setData must be called after construction to pick a mode:
 * either a plain "agreed" caption with no checkbox, or a live checkbox. The policy link opens a
 * separate agreement activity.
 */
package com.pelvolin.ui.login.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.base.ib.PrefsHelper;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.ui.R;

/**
 * 用户协议勾选框
 */
public class UserAgreementView extends FrameLayout implements View.OnClickListener {

    private ImageView mUserAgreementSelect;
    private TextView mUserAgreementTxt;
    /**
     * Mirrors the saved preference only after setData(false) has run; in the hidden-checkbox mode
     * it is never loaded and stays at its previous value.
     */
    private boolean isSelected;
    /**
     * Public so other screens can read or reset the same stored agreement flag.
     */
    public static final String PREFS_KEY = "JP_USER_AGREEMENT";

    public UserAgreementView(@NonNull Context context) {
        super(context);
        init();
    }

    public UserAgreementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserAgreementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this FrameLayout itself, then wires clicks on the icon container
     * and the policy link to onClick.
     */
    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.jp_user_agreement,this);
        mUserAgreementSelect = (ImageView) findViewById(R.id.mUserAgreementIcon);
        mUserAgreementTxt = (TextView) findViewById(R.id.mUserAgreementTxt);
        findViewById(R.id.mUserAgreementIconRl).setOnClickListener(this);
        findViewById(R.id.mUserAgreementPolicy).setOnClickListener(this);
    }

    /**
     * With true, the checkbox is hidden and the text stays grey whatever was saved; with false,
     * the saved choice is reloaded so a reused view shows the current state.
     */
    public void setData(boolean isHideCheckBox) {
        if (isHideCheckBox) {
            mUserAgreementSelect.setVisibility(View.GONE);
            mUserAgreementTxt.setText("已阅读并同意");
            mUserAgreementTxt.setTextColor(getResources().getColor(R.color.common_grey_bb));
        } else {
            isSelected = PrefsHelper.getBoolean(PREFS_KEY, false);
            mUserAgreementSelect.setVisibility(View.VISIBLE);
            mUserAgreementTxt.setText("我已经阅读并同意");
            setIconAndTextColor();
        }
    }

    /**
     * Ticked shows the selected icon with the lighter grey text; unticked shows the normal icon
     * with the darker grey, so the caption fades once the user agrees.
     */
    private void setIconAndTextColor() {
        mUserAgreementSelect.setImageResource(isSelected ? R.drawable.ic_jp_agreement_selected : R.drawable.ic_jp_agreement_normal);
        mUserAgreementTxt.setTextColor(getResources().getColor(isSelected ? R.color.common_grey_bb : R.color.common_grey_66));
    }

    /**
     * Reads the preference rather than isSelected, so it gives the same answer from any screen; a
     * key never written counts as not agreed and also shows the toast.
     */
    public static boolean hasAgreed() {
        if (!PrefsHelper.getBoolean(PREFS_KEY, false)) {
            ToastUtils.show("您需同意协议才能继续注册");
            return false;
        }
        return true;
    }

    private String getAgreementTitle() {
        return "示例用户协议";
    }

    private String getAgreemnetLink() {
        return "https://m.shop.example/about/register";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mUserAgreementIconRl://用户协议icon、文本区域可以点击
            case R.id.mUserAgreementTxt:
                isSelected = !isSelected;
                // Persisted before repainting, so a hasAgreed call anywhere afterwards sees the
                // new value at once.
                PrefsHelper.putBoolean(PREFS_KEY, isSelected);
                setIconAndTextColor();
                // The return value is dropped; the call only serves to show the reminder toast
                // when this tap has just cleared the box.
                hasAgreed();
                break;
            case R.id.mUserAgreementPolicy:
                //隐私政策
                Controller.startActivityByName("com.pelvolin.ui.personalcenter.gui.AgreementPolicyActiviy");
                break;
        }
    }
}
