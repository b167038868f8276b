/*
 * Robolectric tests of GooglePlusService, with sign-in using a Google account added to the shadow
 * AccountManager. They also cover reconnection on Tuna's next start, achievements and leaderboards
 * shown through activities started for result, and the handling of sign-in request results. Each
 * test reads engine callbacks, started activities and toasts through TestSupport and shadows, and
 * idle() runs the main-looper work each call queues.
 */
package com.alsavik.mm.sng.tuna.google;

import static com.alsavik.mm.sng.tuna.TestSupport.engineCalls;
import static com.alsavik.mm.sng.tuna.TestSupport.idle;
import static com.alsavik.mm.sng.tuna.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.TestSupport;
import com.alsavik.mm.sng.tuna.Tuna;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusServiceTest {
    /**
     * Account name registered on the device under the com.google type and expected back from
     * getAccountName.
     */
    private static final String ACCOUNT = "cat.lover@gmail.com";

    private static void addGoogleAccount() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
    }

    /** Logs in, then restarts Tuna, whose start reconnects. */
    private static Tuna signedIn() {
        // The account is added before launch and logIn so sign-in succeeds. The
        // pause-stop-start-resume cycle then drives Tuna's start, which reports a second
        // connection.
        addGoogleAccount();
        ActivityController<Tuna> controller = TestSupport.launch();
        GooglePlusService.getInstance().logIn();
        idle();
        controller.pause().stop().start().resume();
        idle();
        return controller.get();
    }

    @Test
    public void logInWithTheDevicesGoogleAccount() {
        addGoogleAccount();
        Tuna tuna = TestSupport.startTuna();
        GooglePlusService service = GooglePlusService.getInstance();
        service.logIn();
        idle();

        List<String> calls = engineCalls();
        // The first call carries the access token as a quoted argument, so only its prefix is
        // checked, and the connected callback follows it.
        assertTrue(calls.get(0).startsWith("GooglePlusService.jniOnResponseGetAccessToken(\""));
        assertEquals("GooglePlusService.jniOnConnected()", calls.get(1));
        assertTrue(service.isConnected());
        assertEquals(ACCOUNT, service.getAccountName());

        // Play Games takes the account right away, without a restart.
        service.unlockAchievements("ach_first_cat");
        service.showAchievements();
        idle();
        // showAchievements starts an activity for result whose unlocked extra lists what was
        // unlocked.
        assertEquals(List.of("ach_first_cat"), shadowOf(tuna).getNextStartedActivityForResult().intent.getStringArrayListExtra("unlocked"));

        service.logOut();
        idle();
        assertFalse(service.isConnected());
    }

    @Test
    public void logInFailsWithoutAGoogleAccount() {
        TestSupport.startTuna();
        GooglePlusService.getInstance().logIn();
        idle();
        // With no account the only engine call is the failure callback, and the account name falls
        // back to an empty string.
        assertEquals(List.of("GooglePlusService.jniOnConnectFailed()"), engineCalls());
        assertFalse(GooglePlusService.getInstance().isConnected());
        assertEquals("", GooglePlusService.getInstance().getAccountName());
    }

    @Test
    public void tunasNextStartReconnects() {
        signedIn();
        List<String> calls = engineCalls();
        // Two connected callbacks are expected, one from logIn and one from the restart, and the
        // restart's is the last call.
        assertEquals("GooglePlusService.jniOnConnected()", calls.get(calls.size() - 1));
        assertEquals(2, calls.stream().filter("GooglePlusService.jniOnConnected()"::equals).count());
    }

    @Test
    public void achievementsShowWhatWasUnlockedAndStepped() {
        Tuna tuna = signedIn();
        GooglePlusService service = GooglePlusService.getInstance();
        service.unlockAchievements("ach_first_cat");
        // Increments add up per achievement, so 2 + 3 gives 5 in the steps bundle, while
        // setStepAchievements sets 7 directly.
        service.incrementAchievements("ach_cats", 2);
        service.incrementAchievements("ach_cats", 3);
        service.setStepAchievements("ach_treats", 7);
        service.showAchievements();
        idle();

        ShadowActivity.IntentForResult shown = shadowOf(tuna).getNextStartedActivityForResult();
        // 401 is the request code for the achievements screen. Feeding it back to
        // Tuna.onActivityResult makes Tuna log the GooglePlusService achievements line.
        assertEquals(401, shown.requestCode);
        Bundle steps = shown.intent.getBundleExtra("steps");
        assertEquals(5, steps.getInt("ach_cats"));
        assertEquals(7, steps.getInt("ach_treats"));
        assertEquals(List.of("ach_first_cat"), shown.intent.getStringArrayListExtra("unlocked"));

        tuna.onActivityResult(401, Activity.RESULT_OK, null);
        assertTrue(TestSupport.logs("Tuna").contains("GooglePlusService] onActivityResult) Show Achievements"));
    }

    @Test
    public void leaderboardsShowTheBestScores() {
        Tuna tuna = signedIn();
        GooglePlusService service = GooglePlusService.getInstance();
        // Submitting 120 and then 80 to the same leaderboard leaves 120 in the scores bundle.
        service.submitScoreLeaderboard("lb_hunting", 120);
        service.submitScoreLeaderboard("lb_hunting", 80);
        service.submitScoreLeaderboard("lb_knead", 30);

        service.showAllLeaderboard();
        idle();
        ShadowActivity.IntentForResult all = shadowOf(tuna).getNextStartedActivityForResult();
        // 402 is the leaderboard request code, used both for all leaderboards and for a single
        // one.
        assertEquals(402, all.requestCode);
        assertEquals(120, all.intent.getBundleExtra("scores").getLong("lb_hunting"));
        assertEquals(30, all.intent.getBundleExtra("scores").getLong("lb_knead"));

        service.showLeaderboard("lb_knead");
        idle();
        ShadowActivity.IntentForResult one = shadowOf(tuna).getNextStartedActivityForResult();
        assertEquals(402, one.requestCode);
        assertEquals("lb_knead", one.intent.getStringExtra("leaderboard_id"));
        // A single leaderboard's bundle holds only its own score, so its size is 1.
        assertEquals(1, one.intent.getBundleExtra("scores").size());
    }

    @Test
    public void gamesDoNothingWhenNotSignedIn() {
        Tuna tuna = TestSupport.startTuna();
        GooglePlusService service = GooglePlusService.getInstance();
        service.unlockAchievements("ach_first_cat");
        service.submitScoreLeaderboard("lb_hunting", 120);
        service.showAchievements();
        service.showAllLeaderboard();
        service.showLeaderboard("lb_hunting");
        idle();
        // While not signed in, none of these calls starts an activity, even after idle().
        assertNull(shadowOf(tuna).getNextStartedActivityForResult());
    }

    @Test
    public void resultsOfSignInRequests() {
        Tuna tuna = TestSupport.startTuna();
        GooglePlusService service = GooglePlusService.getInstance();
        // Request code 1 with RESULT_OK makes no engine call, while RESULT_CANCELED on code 1 and
        // on code 2 each reports a connect failure.
        service.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertTrue(engineCalls().isEmpty());
        service.onActivityResult(1, Activity.RESULT_CANCELED, null);
        service.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("GooglePlusService.jniOnConnectFailed()", "GooglePlusService.jniOnConnectFailed()"), engineCalls());

        // Request code 3 with RESULT_OK and no data shows the refresh-auth toast once queued work
        // has run.
        service.onActivityResult(3, Activity.RESULT_OK, null);
        idle();
        assertEquals(string(R.string.google_refresh_auth), ShadowToast.getTextOfLatestToast());
    }
}
