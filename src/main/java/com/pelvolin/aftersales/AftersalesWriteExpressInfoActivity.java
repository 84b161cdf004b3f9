/*
 * Collects the return shipment's carrier and tracking number for an after-sales order and submits
 * them. The carrier comes back from the express list screen, and the number is either typed or
 * filled in from the scan screen; both arrive through onActivityResult. An optional gift block,
 * built from the launch extras, adds a toggle whose 0/1 value is sent along. Submitting checks
 * both fields, then starts AftersalesRefundManager.refundDelivery with the shared callback, which
 * on code "1000" sends refresh broadcasts, opens the refund info screen and closes this one.
 */
package com.pelvolin.aftersales;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.bean.GiftInfoBean;
import com.pelvolin.aftersales.bean.JPExpressBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.manager.core.CallBack;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.aftersales.ui.manager.BaseCallBack;
import com.pelvolin.aftersales.util.AftersalesUtils;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.address.gui.CaptureActivity;
import com.pelvolin.ui.common.callback.IContentLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写物流信息
 */
public class AftersalesWriteExpressInfoActivity extends BaseSwipeBackActivity {
    /**
     * Page key passed, together with boid, to the page statistics in onResume and onPause.
     */
    private final String page_name = "page_customer_logistics";

    private EditText expressNumView;
    private TextView selectExpressBtn;
    ContentLayout contentLayout;
    private ImageView giftImg;
    private TextView giftTitle, giftMsg;
    private RelativeLayout submitBtn, giftInfo;
    private LinearLayout gift;

    //请求码
    private final static int REQUESTCODE_EXPRESS = 1;
    private final static int REQUESTCODE_SCAN = 2;


    /**
     * boid and sgid come from the launch extras. code is the carrier code chosen from the express
     * list; it stays null until a selection returns, and submit refuses while it is empty.
     */
    private String boid, code, sgid;
    /**
     * Gift toggle state, 0 or 1, flipped by taps on giftInfo and sent as a string with the
     * submission.
     */
    private int is_exit_gift = 0;
    /**
     * Stays null when both the incontent and bcontent extras are empty, and setupGift then hides
     * the whole gift block.
     */
    private GiftInfoBean giftInfoBean;

    /**
     * Last submission task; getData starts a new one only when this is null or finished, so taps
     * during a running request are ignored.
     */
    private AsyncTask<Void, Void, MapBean> task;


    /**
     * incontent may carry '*'-delimited highlights and "|||" markers, which setTextSpan handles;
     * bcontent becomes the title beside the gift toggle.
     */
    public static void startWriteExpressInfoAct(Context paramAct, String sgid,
            String boid, String incontent, String bcontent) {
        Intent intent = new Intent(paramAct, AftersalesWriteExpressInfoActivity.class);
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        intent.putExtra("incontent", incontent);
        intent.putExtra("bcontent", bcontent);
        paramAct.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_write_express_info_activity);
        // initData must run before initViews, because setupGift reads the giftInfoBean that
        // initData builds.
        initData();
        initViews();
        initCallback();
    }

    CallBack<MapBean> callback;

    private void initCallback() {
        // Handles each refundDelivery result. Any response first restores the content layer over
        // the loading layer shown in getData.
        callback = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                // On "1000" the refresh broadcasts go out before the refund info screen opens with
                // mode 0 and this screen finishes.
                if ("1000".equals(code)) {
                    sendRefreshReceiver();
                    AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(
                            AftersalesWriteExpressInfoActivity.this, boid, sgid, 0);
                    finish();
                } else {
                    // "2002" also clears the tracking number; every other code that is not "1000"
                    // keeps the input.
                    if ("2002".equals(code)) {
                        expressNumView.setText("");
                    }
                    showMsg();
                }
            }
        };
    }

    private void initData() {
        Intent intent = getIntent();
        boid = intent.getStringExtra("boid");
        sgid = intent.getStringExtra("sgid");

        String incontent = intent.getStringExtra("incontent");
        String bcontent = intent.getStringExtra("bcontent");

        // A bean is built if either text is present; setupGift then shows each part only when its
        // own text is nonempty.
        if (!TextUtils.isEmpty(incontent) || !TextUtils.isEmpty(bcontent)) {
            giftInfoBean = new GiftInfoBean();
            giftInfoBean.setBcontent(bcontent);
            giftInfoBean.setIncontent(incontent);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        JPStatistParams.getInstance().setPageInfo(true, page_name, boid);

    }

    @Override
    protected void onPause() {
        super.onPause();

        JPStatistParams.getInstance().setPageInfo(true, page_name, boid);
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, boid);
    }

    private void initViews() {
        getTitleBar().showCenterText("退货物流信息");
        selectExpressBtn = (TextView) findViewById(R.id.jp_express_writeinfo_selectBtn);
        selectExpressBtn.setOnClickListener(this);
        expressNumView = (EditText) findViewById(R.id.jp_express_writeinfo_number);
        submitBtn = (RelativeLayout) findViewById(R.id.jp_express_writeinfo_submit);
        submitBtn.setOnClickListener(this);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);

        gift = (LinearLayout) findViewById(R.id.gift);
        giftTitle = (TextView) findViewById(R.id.gift_title);
        giftMsg = (TextView) findViewById(R.id.gift_msg);
        giftImg = (ImageView) findViewById(R.id.gift_img);
        giftInfo = (RelativeLayout) findViewById(R.id.gift_info);
        giftInfo.setOnClickListener(this);
        setupGift();
        //二维码扫描
        findViewById(R.id.jp_express_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("boid", boid);
                intent.setClass(AftersalesWriteExpressInfoActivity.this, CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQUESTCODE_SCAN);
                JPStatistical.getInstance().actionStatist("click_temai_logisticsdetails_scan", boid);

            }
        });
    }


    private void setupGift() {
        // The toggle icon starts unselected, matching the initial is_exit_gift value of 0.
        giftImg.setImageResource(R.drawable.ic_commom_select_nor);
        if (giftInfoBean != null) {
            gift.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(giftInfoBean.getBcontent())) {
                giftInfo.setVisibility(View.VISIBLE);
                giftTitle.setText(giftInfoBean.getBcontent());
            } else {
                giftInfo.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(giftInfoBean.getIncontent())) {
                SpannableString mSpan = setTextSpan(giftInfoBean.getIncontent());
                giftMsg.setText(mSpan);
                giftMsg.setVisibility(View.VISIBLE);
            } else {
                giftMsg.setVisibility(View.GONE);
            }
        } else {
            gift.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.jp_express_writeinfo_selectBtn == v.getId()) {
            // Passes the current carrier code, which is null before the first choice; the
            // selection returns through onActivityResult with REQUESTCODE_EXPRESS.
            AftersalesExpressListActivity.startExpresListAct(this, code, REQUESTCODE_EXPRESS);
        } else if (R.id.jp_express_writeinfo_submit == v.getId()) {
            // Trimmed so a number made only of spaces counts as empty. The carrier is checked
            // first, so only the first missing field is reported.
            String num = expressNumView.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Utils.getInstance().showShort("请选择物流公司", this);
            } else if (TextUtils.isEmpty(num)) {
                Utils.getInstance().showShort("请填写物流单号", this);
            } else {
                getData(String.valueOf(boid), code, num);
            }
        } else if (R.id.gift_info == v.getId()) {
            // Each tap flips between 0 with the unselected icon and 1 with the pressed icon.
            if (is_exit_gift == 0) {
                is_exit_gift = 1;
                giftImg.setImageResource(R.drawable.ic_commom_select_press);
            } else {
                is_exit_gift = 0;
                giftImg.setImageResource(R.drawable.ic_commom_select_nor);
            }
        }
    }


    /**
     * @param boid      退货单id
     * @param logistics 物流公司编号
     * @param code      物流单号
     */
    private void getData(String boid, String logistics, String code) {
        // Despite the parameter names, logistics carries the carrier code and code carries the
        // tracking number; the gift flag is sent as "0" or "1".
        hideSoftware();
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.refundDelivery(
                    boid, logistics, code, String.valueOf(is_exit_gift), callback);
        }
    }

    private void hideSoftware() {
        // Any failure from the input service is swallowed, so submission still proceeds.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏输入法
            imm.hideSoftInputFromWindow(expressNumView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // 异常不处理
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String scanResult;
        // Cancelled results, or results with no intent, leave the fields
        // unchanged.
        if (intent != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_EXPRESS:
                    // The express list returns a JPExpressBean under "bean"; its code is kept for
                    // submit and its company name is shown on the button.
                    JPExpressBean bean = (JPExpressBean) intent.getSerializableExtra("bean");
                    if (bean != null) {
                        code = bean.getCode();
                        selectExpressBtn.setText(bean.getCompanyname());
                    }
                    break;
                case REQUESTCODE_SCAN:
                    Bundle bundle = intent.getExtras();
                    scanResult = bundle.getString("result");
                    // An empty scan result leaves the current number in place; otherwise the
                    // result replaces the text and the cursor moves to its end.
                    if (!TextUtils.isEmpty(bundle.getString("result"))) {
                        expressNumView.setText(scanResult);
                        expressNumView.setSelection(expressNumView.getText().toString().length());
                    }
                    break;
            }
        }
    }

    /**
     * Sends the write-express refresh broadcast and the after-sales change broadcast; in this
     * class it is called only after a "1000" response.
     */
    public void sendRefreshReceiver() {
        AftersalesUtils.sendARefreshWriteExpressReceiver(AftersalesWriteExpressInfoActivity.this);
        AftersalesUtils.sendAftersalesChangeReceiver(AftersalesWriteExpressInfoActivity.this);
    }



    /**
     * Example: "a|||b*cd*e" becomes "ab*cd*e" for getSpanList, which yields the span (2,4). The
     * displayed string is "abcde", so the span covers "cd" and is colored common_app, because
     * timerSpan defaults to true.
     */
    private SpannableString setTextSpan(String text) {
        // The span list must be built from the text with "|||" already removed, so that its
        // offsets match s, which drops both markers.
        List<SpanBean> sbs = getSpanList(text.replaceAll("\\|\\|\\|", ""));
        String s = text.replaceAll("\\|\\|\\|", "")
                .replaceAll("\\*", "");
        SpannableString mSpan = new SpannableString(s);
        if (sbs != null && sbs.size() > 0) {
            for (int i = 0; i < sbs.size(); i++) {
                SpanBean sb = sbs.get(i);
                if (sb.timerSpan) {
                    mSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_app)),
                            sb.start, sb.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    mSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_grey_4a)),
                            sb.start, sb.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return mSpan;
    }

    /**
     * Pairs the stars in order into spans whose offsets refer to the string with every '*'
     * removed. Each star is deleted as soon as it is found, so later indexes already account for
     * earlier removals. An unpaired last star opens a span that is never added.
     */
    public List<SpanBean> getSpanList(String text) {
        int start = -1, end = -1;
        List<SpanBean> sbs = new ArrayList<SpanBean>();
        String txt = text;
        int flag = 0;
        int index = 0;
        while (txt.contains("*")) {
            // Searching from the previous index works because deleting the star at that index
            // shifts the next star down to that position or beyond it.
            index = text.indexOf("*", index);
            // An even count of stars seen so far means this star opens a span; an odd count means
            // it closes the open one.
            if (flag % 2 == 0) {
                start = index;
            } else {
                end = index;
                if (start != -1 && end != -1) {
                    SpanBean sb = new SpanBean(start, end);
                    sbs.add(sb);
                }
            }
            flag++;
            text = text.replaceFirst("\\*", "");
            // txt only drives the loop test. It holds the text from this position on, so the loop
            // stops once no '*' is left ahead.
            txt = text.substring(index, text.length());
        }
        return sbs;
    }

    /**
     * A highlight range from start to end in the star-free text; timerSpan picks the common_app
     * color when true and common_grey_4a when false.
     */
    class SpanBean {
        public boolean timerSpan = true;
        public int start;
        public int end;

        SpanBean(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public void setTimerSpan(boolean timerSpan) {
            this.timerSpan = timerSpan;
        }
    }

}
