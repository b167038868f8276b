/*
 * Robolectric tests that drive AdmobService's two rewarded-ad entry points and its advertising id,
 * then check the engine callbacks that TestSupport records. Each test starts the Tuna activity
 * first and calls the service. It then runs idle() so queued main-looper work finishes before
 * engineCalls() is read.
 */
package com.alsavik.mm.sng.tuna.admob;

import static com.alsavik.mm.sng.tuna.TestSupport.engineCalls;
import static com.alsavik.mm.sng.tuna.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alsavik.mm.sng.tuna.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobServiceTest {

    /**
     * Clearing the shadow ConnectivityManager's active network makes the device look offline for
     * the rest of the test.
     */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void theMainAdPlaysThrough() {
        TestSupport.startTuna();
        AdmobService.getInstance().showRewardedVideoMain();
        // idle() lets the ad run to its end, and the expected list shows the success callback
        // recorded before the close callback.
        idle();
        assertEquals(List.of("AdmobService.jniOnMainAdSuccess()", "AdmobService.jniOnAdClosed()"), engineCalls());
    }

    @Test
    public void theHuntingAdPlaysThrough() {
        TestSupport.startTuna();
        AdmobService.getInstance().showRewardedVideoHunting();
        idle();
        assertEquals(List.of("AdmobService.jniOnHuntingAdSuccess()", "AdmobService.jniOnAdClosed()"), engineCalls());
    }

    @Test
    public void withoutANetworkEachAdFails() {
        TestSupport.startTuna();
        // Going offline after start and before the show calls means both requests see no network,
        // and each failure arrives as its own callback, main first, then hunting.
        goOffline();
        AdmobService.getInstance().showRewardedVideoMain();
        idle();
        AdmobService.getInstance().showRewardedVideoHunting();
        idle();
        assertEquals(List.of("AdmobService.jniOnMainAdFailed()", "AdmobService.jniOnHuntingAdFailed()"), engineCalls());
    }

    @Test
    public void theAdvertisingIdIsKept() {
        TestSupport.startTuna();
        String id = AdmobService.getInstance().getAdvertisingId();
        assertFalse(id.isEmpty());
        // Reading the id twice and comparing shows that a later call returns the same non-empty
        // value.
        assertEquals(id, AdmobService.getInstance().getAdvertisingId());
    }
}
