/*
 * Shows a gender picker that the user leaves only by submitting or skipping. Tapping either option
 * highlights it, dims the other, stores "男" or "女" in select_sex and enables the submit button.
 * Submit saves the choice through UserPrefs, while skip leaves the prefs untouched. Both buttons
 * record a click statistic, open JPMainActivity with argument 0 and finish.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.UserPrefs;

public class ModifySexActivity extends BaseActivity {
    private Context mContext;
    private LinearLayout modify_sex_man_layout;
    private LinearLayout modify_sex_woman_layout;
    private ImageView modify_sex_man;
    private ImageView modify_sex_woman;
    private TextView modify_sex_man_txt;
    private TextView modify_sex_woman_txt;
    private TextView modify_sex_submit;
    private TextView modify_sex_jump;

    /**
     * This page key is passed to JPStatistParams together with the current choice, and select_sex
     * stays null until an option is tapped.
     */
    private String page_name = "page_sex_select";
    // 选择的性别
    private String select_sex;

    /**
     * Starts the picker from any Context; no extras are needed because the screen reads nothing
     * from its intent.
     */
    public static void startModifySexAct(Context mActivity) {
        Intent intent = new Intent(mActivity, ModifySexActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_sex);
        mContext = this;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current choice, which may be null, is reported with the page name when the page
        // becomes visible.
        JPStatistParams.getInstance().setPageInfo(true, page_name, select_sex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reporting order matters: the page is marked active with the latest choice, pageStatic
        // logs the inherited starttime and endtime, and then the page is marked inactive.
        JPStatistParams.getInstance().setPageInfo(true, page_name, select_sex);
        JPStatistical.getInstance()
                .pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, select_sex);
    }

    public void init() {
        modify_sex_man_layout = (LinearLayout) findViewById(R.id.modify_sex_man_layout);
        modify_sex_man_layout.setOnClickListener(this);
        modify_sex_man = (ImageView) findViewById(R.id.modify_sex_man);
        modify_sex_man_txt = (TextView) findViewById(R.id.modify_sex_man_txt);
        modify_sex_woman_layout = (LinearLayout) findViewById(R.id.modify_sex_woman_layout);
        modify_sex_woman_layout.setOnClickListener(this);
        modify_sex_woman = (ImageView) findViewById(R.id.modify_sex_woman);
        modify_sex_woman_txt = (TextView) findViewById(R.id.modify_sex_woman_txt);
        modify_sex_submit = (TextView) findViewById(R.id.modify_sex_submit);
        modify_sex_submit.setOnClickListener(this);
        // Submit starts disabled, so it can only fire after a gender is picked, which means
        // setUserSex always receives a non-null value.
        modify_sex_submit.setEnabled(false);
        modify_sex_jump = (TextView) findViewById(R.id.modify_sex_jump);
        modify_sex_jump.setOnClickListener(this);
        // Swipe-back is turned off and onBackPressed does nothing, which keeps the user here until
        // submit or skip.
        setSwipeBackEnable(false);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_sex_man_layout:
                // Each branch sets both icons and both label backgrounds, so switching between
                // options always leaves exactly one of them highlighted.
                modify_sex_submit.setEnabled(true);
                modify_sex_man
                        .setImageResource(R.drawable.sex_man_img_selected);
                modify_sex_man_txt
                        .setBackgroundResource(R.drawable.modify_man_selected_bg);
                modify_sex_woman
                        .setImageResource(R.drawable.sex_woman_img_normal);
                modify_sex_woman_txt
                        .setBackgroundResource(R.drawable.modify_sex_noselect_bg);
                select_sex = "男";
                break;
            case R.id.modify_sex_woman_layout:
                modify_sex_submit.setEnabled(true);
                modify_sex_man.setImageResource(R.drawable.sex_man_img_normal);
                modify_sex_man_txt
                        .setBackgroundResource(R.drawable.modify_sex_noselect_bg);
                modify_sex_woman
                        .setImageResource(R.drawable.sex_woman_img_selected);
                modify_sex_woman_txt
                        .setBackgroundResource(R.drawable.modify_woman_selected_bg);
                select_sex = "女";
                break;
            case R.id.modify_sex_submit:
                // The statistic is sent before saving and carries the same select_sex that is then
                // persisted.
                JPStatistical.getInstance().actionStatist(
                        "click_sex_sub",
                        select_sex);
                UserPrefs.getInstance(mContext).setUserSex(select_sex);
                JPMainActivity.startMainAct(mContext, 0);
                finish();
                break;
            case R.id.modify_sex_jump:
                // Skip may run before any choice is made; in that case the statistic carries null
                // and no sex is saved.
                JPStatistical.getInstance().actionStatist(
                        "click_sex_pass",
                        select_sex);
                JPMainActivity.startMainAct(mContext, 0);
                // finish follows the main-screen launch, so this picker does not stay on the back
                // stack.
                finish();
                break;
        }
    }
}
