package com.pelvolin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Utils rules the shop's jobs rest on: the server-corrected clock that count-downs and records
 * use, and the marked-up texts of the order and bag screens.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppEngine.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void clockFollowsTheServer() {
        ConfigPrefs.getInstance(context).setDeltatime(3_600_000L);
        long before = System.currentTimeMillis();
        long time = Utils.getInstance().getSystemCurrTimeTypeLong(context);
        assertTrue(time >= before + 3_600_000L && time <= System.currentTimeMillis() + 3_600_000L);
        ConfigPrefs.getInstance(context).setDeltatime(0L);
    }

    @Test
    public void markedTextDropsTheMarksAndColoursTheirParts() {
        SpannableString text = Utils.getInstance().setTextSpan(context, "ab|||c*de*f");
        assertEquals("abcdef", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        int grey = context.getResources().getColor(R.color.common_grey_4a);
        int app = context.getResources().getColor(R.color.common_app);
        for (ForegroundColorSpan span : spans) {
            if (span.getForegroundColor() == grey) {
                assertEquals(0, text.getSpanStart(span));
                assertEquals(2, text.getSpanEnd(span));
            } else {
                assertEquals(app, span.getForegroundColor());
                assertEquals(3, text.getSpanStart(span));
                assertEquals(5, text.getSpanEnd(span));
            }
        }
    }

    @Test
    public void devicesWithTheSameSimDifferByTheirImei() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimSerialNumber("8986001234567890123");
        shadowOf(phone).setDeviceId("860000000000001");
        try {
            String first = DeviceInfoUtil.getInstance().getDeviceId(context);
            shadowOf(phone).setDeviceId("860000000000002");
            assertNotEquals(first, DeviceInfoUtil.getInstance().getDeviceId(context));
        } finally {
            // the phone's ids outlive the test (the shadow keeps them), so the next tests get none again
            shadowOf(phone).setDeviceId(null);
            shadowOf(phone).setSimSerialNumber(null);
        }
    }

    @Test
    public void onlyElevenDigitPhonesAreMasked() {
        assertEquals("138****5678", Utils.getInstance().convertHiddenText("13812345678"));
        assertEquals("12345", Utils.getInstance().convertHiddenText("12345"));
    }
}
