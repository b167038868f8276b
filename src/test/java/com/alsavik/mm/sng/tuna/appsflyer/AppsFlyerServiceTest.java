/*
 * Checks that AppsFlyerService logs its init and startTracking lines before any event, and that
 * each revenue or plain event reaches the AppsFlyer log with its fields.
 */
package com.alsavik.mm.sng.tuna.appsflyer;

import static com.alsavik.mm.sng.tuna.TestSupport.logs;
import static org.junit.Assert.assertEquals;

import com.alsavik.mm.sng.tuna.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerServiceTest {

    @Test
    public void revenueAndEventsAreSentOnceTrackingHasStarted() {
        TestSupport.startTuna();
        AppsFlyerService appsFlyer = AppsFlyerService.getInstance();
        appsFlyer.TrackRevenueEvent("gem", 1200, "GPA.1234", "Gem pack", "receipt-data");
        appsFlyer.TrackEvent("tutorial_done");
        // Repeating both calls with an empty first argument adds no lines to the expected log.
        appsFlyer.TrackRevenueEvent("", 1200, "GPA.1234", "Gem pack", "receipt-data");
        appsFlyer.TrackEvent("");

        List<String> sent = logs("AppsFlyer");
        // Revenue 1200 is sent as the double 1200.0 in KRW with quantity 1, and the transaction id
        // fills both the receipt and order fields.
        assertEquals(List.of("init com.alsavik.mm.sng.tuna key=YOUR_APPSFLYER_DEV_KEY",
                "startTracking com.alsavik.mm.sng.tuna",
                "event af_purchase {af_content_id=receipt-data, af_currency=KRW, af_quantity=1, af_receipt_id=GPA.1234,"
                        + " af_revenue=1200.0, order_id=GPA.1234}",
                "event tutorial_done {}"), sent);
    }
}
