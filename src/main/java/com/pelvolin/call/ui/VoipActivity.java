/*
 * Runs the screen for an ongoing voice call. onCreate binds the views and wires the buttons, then
 * asks VoipManager to start the call with the intent's "content" extra. Keypad presses send tones
 * through UCSCall and copy the field's text into VoipManager, and initviews reads that text back
 * when the screen opens again. Closing the page does not end the call: finish shows a floating
 * window while VoipManager still reports a call and otherwise releases the client id, and onResume
 * removes that window. Outside code can update the status text and the speaker icon through the
 * two public setters.
 */
package com.pelvolin.call.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.call.manager.ClientManager;
import com.pelvolin.call.manager.FloatWindowManager;
import com.pelvolin.call.manager.VoipManager;
import com.pelvolin.lib.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseFragmentActivity;
import com.yzx.api.UCSCall;
import com.yzx.tools.CustomLog;

public class VoipActivity extends BaseFragmentActivity {


    private TextView converse_information;// 通话信息
    private RelativeLayout converse_call_close;//关闭页面
    /**
     * Its selected state shows the speaker state; the layout in converse_call_speaker below is
     * what the user taps.
     */
    private TextView btn_converse_call_speaker;// 扬声器
    private RelativeLayout converse_call_speaker;// 扬声器
    private RelativeLayout converse_call_hangup;// 挂断
    private EditText dial_number;// 拨号盘、
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_converse_activity);
        initviews();
        // The call starts only after initviews has bound every view and listener, and the
        // "content" extra is passed on unchanged.
        VoipManager.getInstance().startVoip(this,getIntent().getStringExtra("content"));
    }

    private void initviews() {
        converse_information = (TextView) findViewById(R.id.converse_information);
        converse_call_close = (RelativeLayout) findViewById(R.id.converse_call_close);
        converse_call_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish below, so closing the page keeps a live call
                // running behind the floating window rather than hanging up.
                finish();
            }
        });
        btn_converse_call_speaker = (TextView) findViewById(R.id.btn_converse_call_speaker);
        converse_call_speaker = (RelativeLayout) findViewById(R.id.converse_call_speaker);
        converse_call_speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomLog.i("VOIP", "扬声器状态：" + UCSCall.getSpeakerphoneOn());
                // The icon is set to the opposite of the current state, so it shows the state
                // after the toggle below; for example, speaker on leaves the icon unselected and
                // then switches the speaker off.
                if (UCSCall.getSpeakerphoneOn()) {
                    btn_converse_call_speaker.setSelected(false);
                } else {
                    btn_converse_call_speaker.setSelected(true);
                }

                // The state is read again here, after the icon update, and then inverted.
                UCSCall.setSpeakerphone(UCSCall.getSpeakerphoneOn() ? false : true);
            }
        });
        converse_call_hangup = (RelativeLayout) findViewById(R.id.converse_call_hangup);
        converse_call_hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button ends the call; it does not close the page itself.
                VoipManager.getInstance().stopVoip();
            }
        });

        dial_number = (EditText) findViewById(R.id.converse_input);// 拨号盘、
        // The text is restored from VoipManager, where every key press stores it, so digits typed
        // before the page was closed reappear.
        String info = VoipManager.getInstance().getInputInformation();
        dial_number.setText(info);
        // Puts the cursor after the restored text.
        dial_number.setSelection(info.length());


        // Each key passes its own code to sendDTMF together with the field: 7 for digit0, one more
        // for each digit up to 16 for digit9, then 17 for star and 18 for husa. After each send
        // the field's text is saved to VoipManager.
        findViewById(R.id.digit0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCSCall.sendDTMF(VoipActivity.this, 7, dial_number);
                VoipManager.getInstance().setInputInformation(dial_number.getText().toString());
            }
        });

        findViewById(R.id.digit1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCSCall.sendDTMF(VoipActivity.this, 8, dial_number);
                VoipManager.getInstance().setInputInformation(dial_number.getText().toString());
            }
        });

        findViewById(R.id.digit2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCSCall.sendDTMF(VoipActivity.this, 9, dial_number);
                VoipManager.getInstance().setInputInformation(dial_number.getText().toString());
            }
        });

        findViewById(R.id.digit3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCSCall.sendDTMF(VoipActivity.this, 10, dial_number);
                VoipManager.getInstance().setInputInformation(dial_number.getText().toString());
            }
        });

        findViewById(R.id.digit4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCSCall.sendDTMF(VoipActivity.this, 11, dial_number);
                VoipManager.getInstance().setInputInformation(dial_number.getText().toString());
            }
        });

        findViewById(R.id.digit5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCSCall.sendDTMF(VoipActivity.this, 12, dial_number);
                VoipManager.getInstance().setInputInformation(dial_number.getText().toString());
            }
        });

        findViewById(R.id.digit6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCSCall.sendDTMF(VoipActivity.this, 13, dial_number);
                VoipManager.getInstance().setInputInformation(dial_number.getText().toString());
            }
        });

        findViewById(R.id.digit7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCSCall.sendDTMF(VoipActivity.this, 14, dial_number);
                VoipManager.getInstance().setInputInformation(dial_number.getText().toString());
            }
        });

        findViewById(R.id.digit8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCSCall.sendDTMF(VoipActivity.this, 15, dial_number);
                VoipManager.getInstance().setInputInformation(dial_number.getText().toString());
            }
        });

        findViewById(R.id.digit9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCSCall.sendDTMF(VoipActivity.this, 16, dial_number);
                VoipManager.getInstance().setInputInformation(dial_number.getText().toString());
            }
        });

        findViewById(R.id.digit_star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCSCall.sendDTMF(VoipActivity.this, 17, dial_number);
                VoipManager.getInstance().setInputInformation(dial_number.getText().toString());
            }
        });

        findViewById(R.id.digit_husa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCSCall.sendDTMF(VoipActivity.this, 18, dial_number);
                VoipManager.getInstance().setInputInformation(dial_number.getText().toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the floating call window while the full screen is visible; finish creates it again
        // if the call is still running.
        FloatWindowManager.removeFloatView(getApplicationContext(), false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page statistics for "page_kefu_webphone" are reported between two setPageInfo calls,
        // first with true and then with false, using the inherited starttime and endtime.
        JPStatistParams.getInstance().setPageInfo(true, "page_kefu_webphone", "");
        JPStatistical.getInstance().pageStatic(starttime,endtime);
        JPStatistParams.getInstance().setPageInfo(false, "page_kefu_webphone", "");
    }

    @Override
    public void finish() {
        super.finish();
        // The check runs after super.finish, so the page is already closing whichever branch is
        // taken.
        if(VoipManager.getInstance().isCalling()) {
            FloatWindowManager.createFloatView(getApplication());
            // While only the floating window shows the call, the speaker is switched on.
            UCSCall.setSpeakerphone(true);
        } else {
            // With no call in progress, the client id is released.
            ClientManager.releaseClientId();
        }
    }

    /**
     * The null check lets callers use this before initviews has bound the view.
     */
    public void setConverseInformation(String information) {
        if(converse_information != null) {
            converse_information.setText(information);
        }
    }

    /**
     * This sets the icon only and does not change the actual speaker; it is null-checked in the
     * same way.
     */
    public void setSpeakerPhoneState(boolean speakerPhoneState) {
        if(btn_converse_call_speaker != null) {
            btn_converse_call_speaker.setSelected(speakerPhoneState);
        }
    }

    @Override
    protected void startAnimation() {
        // Zooms in on entry with no exit animation; endAnimation mirrors this with a zoom-out.
        overridePendingTransition(R.anim.zoomin, 0);
    }

    @Override
    protected void endAnimation() {
        overridePendingTransition(0, R.anim.zoomout);
    }
}
