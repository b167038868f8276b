/*
 * Lazily created singleton that only keeps the context handed to startService. Its lifecycle
 * hooks, video trigger and callbacks, which take the ad library's ad and reward types, all have
 * empty bodies.
 */
package com.alsavik.mm.sng.tuna.adcolony;

import android.content.Context;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyV4VCReward;

public class AdColonyService {
    private static AdColonyService itsMe;
    private Context context;
    private final String APP_ID = "YOUR_ADCOLONY_APP_ID"; // AppID
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID"; // my zone id

    /**
     * The context stays null until startService stores one.
     */
    public AdColonyService() {
        context = null;
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards; the public
     * constructor still lets other code create separate instances.
     */
    public static AdColonyService getInstance() {

        if (itsMe == null)
            itsMe = new AdColonyService();

        return itsMe;
    }

    /**
     * Overwrites any earlier context, so the most recent caller's context is the one kept.
     */
    public void startService(Context context) {
        this.context = context;
    }

    public void onPause(Context activity) {

    }

    public void onResume(Context activity) {

    }

    public void showVideo() {

    }

    public void adColonyAdAvailabilityChange(boolean available, String zone_id) {

    }

    public void adColonyAdAttemptFinished(AdColonyAd ad) {

    }

    public void adColonyAdStarted(AdColonyAd ad) {

    }

    public void adColonyV4VCReward(AdColonyV4VCReward reward) {

    }

}
