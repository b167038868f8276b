/*
 * Sends attribution events to the Airbridge SDK for generic actions, sign-up, level-up and
 * purchases. Every event carries two maps: the first holds the event details under keys such as
 * "action", and the second holds the user index. The maps are built with double-brace
 * initialization, which creates a one-off anonymous HashMap subclass on each call. The methods are
 * package-private, so only code in this package can call them.
 */
package com.alsavik.mm.sng.tuna.airbridge;

import android.app.Application;

import co.ab180.airbridge.Airbridge;

import java.util.HashMap;

public class AirbridgeService {

    private static AirbridgeService m_instance;
    private Application m_application;

    /**
     * Builds the instance on the first call and returns that same object afterwards.
     */
    public static AirbridgeService getInstance() {
        if (m_instance == null) {
            m_instance = new AirbridgeService();
        }
        return m_instance;
    }

    /**
     * An empty name sends nothing, but a null name throws at isEmpty; the level goes out as
     * decimal text, so 7 becomes "7".
     */
    void trackEvent(final String eventName, final String _userIndex, final int _level) {
        if (eventName.isEmpty()) {
            return;
        }
        Airbridge.trackEvent(eventName, new HashMap<String, String>() {{
            put("action", String.valueOf(_level));
        }}, new HashMap<String, String>() {{
            put("userIndex", _userIndex);
        }});
    }

    /**
     * The platform string is passed through as the "action" value exactly as given.
     */
    void signUpTrackEvent(final String _platform, final String _userIndex) {
        Airbridge.trackEvent("airbridge.user.signup", new HashMap<String, String>() {{
            put("action", _platform);
        }}, new HashMap<String, String>() {{
            put("userIndex", _userIndex);
        }});
    }

    /**
     * Uses the fixed level-up event name and sends the level as decimal text under "action".
     */
    void levelUpTrackEvent(final int _level, final String _userIndex) {
        Airbridge.trackEvent("airbridge.achieveLevel", new HashMap<String, String>() {{
            put("action", String.valueOf(_level));
        }}, new HashMap<String, String>() {{
            put("userIndex", _userIndex);
        }});
    }

    /**
     * Boolean.parseBoolean accepts only "true" in any letter case, so "TRUE" selects the
     * first-order event, while "yes", "1" or null select the standard order event.
     */
    void purchaseTrackEvent(final String isFirstOrder, final int _level, final double _purchasePrice, final String _userIndex, final String _productId, final String _transactionId) {
        Airbridge
                .trackEvent(
                        Boolean.parseBoolean(isFirstOrder) ? "first_ecommerce_order_completed" : "airbridge.ecommerce.order.completed",
                        new HashMap<String, Object>() {{

                            put("action", String.valueOf(_level));
                            put("label", _productId);
                            put("value", _purchasePrice);
                            put("transactionID", _transactionId);
                        }},
                        new HashMap<String, String>() {{
                            put("userIndex", _userIndex);
                        }});
    }
}
