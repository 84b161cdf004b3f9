/*
 * Shows a styled confirm dialog built entirely from intent extras, or, for type "48", only a short
 * toast of the content text before closing. getQimiContent decides which case applies and fills
 * the views that initDialogViews looks up, so initDialogViews must run before any text is set. The
 * positive button opens jumpURI through Controller when it is present and then closes; the
 * negative button only closes.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;

/**
 * 根据Intent参数显示活动弹窗，或只显示一条提示文字
 */
public class JPDialogActivity extends Activity implements View.OnClickListener {

    private LinearLayout llMain;
    private Button btnJump;
    private Button btnCancle;
    private String jumpUrl;
    private LinearLayout llTitle;
    private TextView tvTitle;
    private LinearLayout llContent;
    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        llMain = (LinearLayout) findViewById(R.id.dialog_content);
        getQimiContent();
    }

    private void initDialogViews() {
        llMain.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = llMain.getLayoutParams();
        // The dialog spans the screen width less 26dp on each side; on a 1080px screen at density
        // 3 that is 1080 - 2 * 78 = 924px.
        params.width = Utils.getInstance().getWidth(this) - Utils.getInstance().dip2px(this, 26.0f) * 2;
        llMain.setLayoutParams(params);

        llTitle = (LinearLayout) findViewById(R.id.titleLy);
        tvTitle = (TextView) findViewById(R.id.title);
        llContent = (LinearLayout) findViewById(R.id.content);
        tvMessage = (TextView) findViewById(R.id.message);

        btnJump = (Button) findViewById(R.id.positiveButton);
        btnCancle = (Button) findViewById(R.id.negativeButton);
        btnJump.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
    }

    private void getQimiContent() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        if ("48".equals(type)) {
            // The dialog panel is hidden so that only the toast appears while the activity
            // finishes.
            llMain.setVisibility(View.GONE);
            String content = intent.getStringExtra("content");
            JPUtils.getInstance().showShort(content, this);
            finish();
        } else {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            String jumpText = intent.getStringExtra("jumpText");
            String cancleText = intent.getStringExtra("cancelText");
            // Kept in a field because onClick reads it later.
            jumpUrl = intent.getStringExtra("jumpURI");
            // With neither title nor message there is nothing to show, so the activity closes
            // without ever calling initDialogViews.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                finish();
            } else {
                initDialogViews();
                // Title and message sections are shown independently, and a missing one collapses
                // its layout; for example, a message alone gives a dialog with no title bar.
                if (!TextUtils.isEmpty(title)) {
                    llTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(title);
                } else {
                    llTitle.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(message)) {
                    llContent.setVisibility(View.VISIBLE);
                    tvMessage.setText(message);
                } else {
                    llContent.setVisibility(View.GONE);
                }

                // Button captions fall back to 确定 and 取消 when the extras are missing or empty.
                if (!TextUtils.isEmpty(jumpText)) {
                    btnJump.setText(jumpText);
                } else {
                    btnJump.setText("确定");
                }

                if (!TextUtils.isEmpty(cancleText)) {
                    btnCancle.setText(cancleText);
                } else {
                    btnCancle.setText("取消");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.negativeButton:
                finish();
                break;
            case R.id.positiveButton:
                // An empty jumpURI makes the positive button behave like cancel.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    Intent intent = Controller.createIntentForUri(jumpUrl);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }
}
