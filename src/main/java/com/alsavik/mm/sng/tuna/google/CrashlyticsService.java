/*
 * Holds one shared FirebaseAnalytics handle and logs named events through it, attaching the item
 * as a product_Id parameter when one is given.
 */
package com.alsavik.mm.sng.tuna.google;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class CrashlyticsService {

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * @brief     : CrashlyticsService is singleton
     */
    private static CrashlyticsService m_instance = null;

    public static CrashlyticsService getInstance()
    {
        if(m_instance == null)
        {
            m_instance = new CrashlyticsService();
        }

        return m_instance;
    }

    /**
     * trackEvent uses the handle set here, so this must be called first.
     */
    public void Initialize(Context context)
    {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }



    /**
     * A null item logs the event with no parameters; for example, trackEvent("buy", "gem_10") logs
     * the event buy with product_Id set to gem_10.
     */
    void trackEvent(String category, String item)
    {
        if(item == null)
        {
            mFirebaseAnalytics.logEvent(category, null);
        }
        else
        {
            Bundle params = new Bundle();
            params.putString("product_Id", item);
            mFirebaseAnalytics.logEvent(category, params);
        }
    }
}
