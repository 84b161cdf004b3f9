/*
 * Shows two entries that open the service agreement and the privacy policy in
 * SimpleWebViewActivity, each with its own title and link.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelvolin.ui.R;
import com.pelvolin.ui.webview.gui.SimpleWebViewActivity;

public class AgreementPolicyActiviy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_policy_activity);

        findViewById(R.id.service_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWebViewActivity.start(AgreementPolicyActiviy.this, "服务协议", getAgreementLink());
            }
        });

        findViewById(R.id.private_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWebViewActivity.start(AgreementPolicyActiviy.this, "隐私政策", getPolicyLink());
            }
        });
    }

    /**
     * Appends the current Unix time in whole seconds as a ts parameter, so each open builds a
     * different URL; getPolicyLink does the same for the policy page.
     */
    private String getAgreementLink() {
        return "https://cdn.example/announcements/service_protocols_2019.html?ts=" + System.currentTimeMillis()/1000;
    }

    private String getPolicyLink() {
        return "https://cdn.example/announcements/privacy_policy_2019.html?ts=" + System.currentTimeMillis()/1000;
    }
}
