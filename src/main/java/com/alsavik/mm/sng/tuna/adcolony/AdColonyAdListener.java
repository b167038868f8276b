/*
 * Receives AdColony SDK callbacks for ad availability, ad start, finished ad attempts and V4VC
 * rewards, and relays each one with its arguments unchanged to the AdColonyService singleton. The
 * class holds no state, so a single instance can be registered for all three listener roles.
 */
package com.alsavik.mm.sng.tuna.adcolony;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

/**
 * The SDK listener interface is written fully qualified because this class has the same simple
 * name.
 */
public class AdColonyAdListener implements AdColonyAdAvailabilityListener, AdColonyV4VCListener, com.jirbo.adcolony.AdColonyAdListener
{
	public AdColonyAdListener() {}
    
    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id)
    {
    	AdColonyService.getInstance().adColonyAdAvailabilityChange(available, zone_id);
    }
    
    public void onAdColonyAdAttemptFinished(AdColonyAd ad)
    {
    	AdColonyService.getInstance().adColonyAdAttemptFinished(ad);
    }
    
    public void onAdColonyAdStarted(AdColonyAd ad)
    {
    	AdColonyService.getInstance().adColonyAdStarted(ad);
    }
    
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
    {
    	AdColonyService.getInstance().adColonyV4VCReward(reward);
    }
}
