/*
 * Shows Google Mobile Ads rewarded videos of two kinds, main and hunting, and reports each outcome
 * to native code. startService must run first, because it initializes the SDK and stores the
 * activity that every later call reads. The show entry points move onto the UI thread, load a
 * fresh ad for the chosen unit id, and show it as soon as it arrives. Load or show failures,
 * earned rewards and dismissal each call a native method, and failure and success are routed by ad
 * type. getAdvertisingId reads the device advertising id through the same stored activity.
 */
package com.alsavik.mm.sng.tuna.admob;

import android.app.Activity;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.Tuna;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdmobService {
    private static AdmobService itsMe;

    private final Object mLock = new Object();
    private Activity m_activity;

    /**
     * Any value other than AD_TYPE_HUNTING is handled as main: it picks the main unit id and the
     * main native callbacks.
     */
    public final static int AD_TYPE_MAIN = 1;
    public final static int AD_TYPE_HUNTING = 2;

    public static AdmobService getInstance() {
        if (itsMe == null) {
            itsMe = new AdmobService();
        }

        return itsMe;
    }

    /**
     * The initialization listener ignores the status, and nothing waits for it, so a show request
     * can start loading before initialization has finished.
     */
    public void startService(final Activity proxyActivity) {
        m_activity = proxyActivity;

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(m_activity.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
    }

    /**
     * Each call loads a new ad and keeps no cached one, so every request costs a full load before
     * anything is shown.
     */
    public void showRewardedAdByType(final int _type) {
        // Load an ad.
        String addUnitId = "";
        // For example, type 2 reads admob_ad_unit_id_hunting, while 1 or any other number reads
        // admob_ad_unit_id_main.
        if (_type == AD_TYPE_HUNTING)
            addUnitId = m_activity.getApplicationContext().getString(R.string.admob_ad_unit_id_hunting);
        else
            addUnitId = m_activity.getApplicationContext().getString(R.string.admob_ad_unit_id_main);


        // The ad is shown directly from the load callback; a load failure never reaches
        // showAdByRewardedAd and is reported through the type's native failure method instead.
        RewardedAd.load(m_activity.getApplicationContext(), addUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                super.onAdLoaded(ad);
                showAdByRewardedAd(ad, _type);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                if (_type != AD_TYPE_HUNTING)
                    jniOnMainAdFailed();
                else
                    jniOnHuntingAdFailed();
            }
        });

        return;
    }

    private void showAdByRewardedAd(RewardedAd ad, final int _type) {
        // The content callback is attached before show so that dismissal and show failures of this
        // ad are delivered to it.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Dismissal calls the same native method for both types, whether or not a reward
                // was earned.
                jniOnAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);

                if (_type != AD_TYPE_HUNTING)
                    jniOnMainAdFailed();
                else
                    jniOnHuntingAdFailed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }
        });



        // Success is reported only when the SDK grants the reward; a user who closes the ad early
        // triggers jniOnAdClosed alone.
        OnUserEarnedRewardListener userEarnedRewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                if (_type != AD_TYPE_HUNTING)
                    jniOnMainAdSuccess();
                else
                    jniOnHuntingAdSuccess();
            }
        };
        ad.show(m_activity, userEarnedRewardListener);
    }

    /**
     * Posts the work to the UI thread of Tuna.APP_CONTEXT, which must be a Tuna instance for the
     * cast to succeed, so this can be called from any thread.
     */
    public void showRewardedVideoMain() {
        ((Tuna) Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRewardedAdByType(AD_TYPE_MAIN);
            }
        });
    }

    /**
     * Same as the main variant, but requests the hunting unit and hunting callbacks.
     */
    public void showRewardedVideoHunting() {
        ((Tuna) Tuna.APP_CONTEXT).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRewardedAdByType(AD_TYPE_HUNTING);
            }
        });
    }

    /**
     * The Play services lookup blocks while it contacts the service; any of the three caught
     * exceptions makes the method return the empty string instead of an id.
     */
    public String getAdvertisingId() {
        String result = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient
                    .getAdvertisingIdInfo(m_activity.getApplicationContext());
            return adInfo.getId();
        } catch (IOException e) {

            e.printStackTrace();
// Unrecoverable error connecting to Google Play services (e.g., the old version
// of the service doesn't support getting AdvertisingId).
        } catch (GooglePlayServicesNotAvailableException e) {

            e.printStackTrace();
// Google Play services is not available entirely.
        } catch (GooglePlayServicesRepairableException e) {

            e.printStackTrace();
        }
        return result;
    }

    // Native Method
    public native void jniOnMainAdSuccess();

    public native void jniOnMainAdFailed();

    public native void jniOnHuntingAdSuccess();

    public native void jniOnHuntingAdFailed();

    public native void jniOnAdClosed();
}
