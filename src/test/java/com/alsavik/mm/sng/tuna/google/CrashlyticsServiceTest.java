/*
 * Checks that CrashlyticsService.trackEvent logs each event to the FirebaseAnalytics log, adding
 * product_Id only when a product is given.
 */
package com.alsavik.mm.sng.tuna.google;

import static com.alsavik.mm.sng.tuna.TestSupport.logs;
import static org.junit.Assert.assertEquals;

import com.alsavik.mm.sng.tuna.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashlyticsServiceTest {

    @Test
    public void eventsAreLoggedWithTheirProduct() {
        TestSupport.startTuna();
        CrashlyticsService.getInstance().trackEvent("purchase", "gem_100");
        // A null product leaves just the event name on the line.
        CrashlyticsService.getInstance().trackEvent("open_album", null);
        assertEquals(List.of("event purchase product_Id=gem_100", "event open_album"), logs("FirebaseAnalytics"));
    }
}
