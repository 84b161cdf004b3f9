package com.pelvolin.statist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.pelvolin.lib.AppEngine;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The rules every statistics record rests on: which page a record belongs to, where a visit
 * came from, and when a visit becomes a new session.
 */
@RunWith(RobolectricTestRunner.class)
public class StatistRulesTest {

    @Before
    public void setUp() {
        AppEngine.setApplication(RuntimeEnvironment.getApplication());
        JPStatistParams.getInstance().clearData();
    }

    @Test
    public void leavingAPageMakesItThePreviousOne() {
        JPStatistParams params = JPStatistParams.getInstance();
        params.setPageInfo(true, "page_brand", "12");
        params.setPageInfo(false, "page_brand", "12");
        params.setPageInfo(true, "page_goods", "99", "http://m.shop.example/g/99");

        assertEquals("page_goods", params.getPage_name());
        assertEquals("99", params.getPage_extend_params());
        assertEquals("page_brand", params.getPre_page());
        assertEquals("12", params.getPre_extend_params());
        assertEquals("", params.getWap_pre_url());
    }

    @Test
    public void pushSourceCarriesTheLinksSource() {
        JPStatistParams params = JPStatistParams.getInstance();
        params.setSource("qimi://pelvolin?type=22&source=sale0618", "push");
        assertEquals("push=sale0618", params.getSource());
        params.setSource("qimi://pelvolin?type=22", "push");
        assertEquals("push", params.getSource());
    }

    @Test
    public void aLongAbsenceStartsANewSession() {
        JPStatistical statistical = JPStatistical.getInstance();
        String first = statistical.getSessionId();

        statistical.initStatistTime();
        ShadowSystemClock.advanceBy(10, TimeUnit.MINUTES);
        statistical.resetSessionId();
        assertEquals(first, statistical.getSessionId());

        statistical.initStatistTime();
        ShadowSystemClock.advanceBy(31, TimeUnit.MINUTES);
        statistical.resetSessionId();
        assertNotEquals(first, statistical.getSessionId());
    }
}
