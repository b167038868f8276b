/*
 * Checks what AirbridgeService sends to the Airbridge log, read back through TestSupport.logs.
 * Starting Tuna first produces the init line, and each tracked event then becomes one line listing
 * its attributes and, in a second pair of braces, the user index.
 */
package com.alsavik.mm.sng.tuna.airbridge;

import static com.alsavik.mm.sng.tuna.TestSupport.logs;
import static org.junit.Assert.assertEquals;

import com.alsavik.mm.sng.tuna.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AirbridgeServiceTest {

    @Test
    public void eventsAreSentWithTheirAttributes() {
        TestSupport.startTuna();
        AirbridgeService airbridge = AirbridgeService.getInstance();
        airbridge.trackEvent("open_shop", "u42", 7);
        // An empty event name yields no line, which is why six tracking calls give only five event
        // lines.
        airbridge.trackEvent("", "u42", 7);
        airbridge.signUpTrackEvent("google", "u42");
        airbridge.levelUpTrackEvent(8, "u42");
        // The first argument picks the event name: "true" gives the first-order event and "false"
        // the ordinary order-completed event, as the last two expected lines show.
        airbridge.purchaseTrackEvent("true", 8, 1.99, "u42", "gem_100", "GPA.1");
        airbridge.purchaseTrackEvent("false", 8, 4.99, "u42", "gem_500", "GPA.2");

        assertEquals(List.of("init YOUR_AIRBRIDGE_APP_NAME for com.alsavik.mm.sng.tuna",
                "event open_shop {action=7} {userIndex=u42}",
                "event airbridge.user.signup {action=google} {userIndex=u42}",
                "event airbridge.achieveLevel {action=8} {userIndex=u42}",
                "event first_ecommerce_order_completed {action=8, label=gem_100, transactionID=GPA.1, value=1.99} {userIndex=u42}",
                "event airbridge.ecommerce.order.completed {action=8, label=gem_500, transactionID=GPA.2, value=4.99} {userIndex=u42}"),
                logs("Airbridge"));
    }
}
