/*
 * Robolectric tests of FacebookPlatform covering login and photo sharing. Login starts an activity
 * for result, and the test finishes it by feeding Tuna.onActivityResult. Sharing is tried with and
 * without the Facebook app installed, and the tests also cover app-event logging and hash keys
 * logged from the package signatures. Engine callbacks, logs and toasts are read back through
 * TestSupport and Robolectric shadows.
 */
package com.alsavik.mm.sng.tuna.facebook;

import static com.alsavik.mm.sng.tuna.TestSupport.engineCalls;
import static com.alsavik.mm.sng.tuna.TestSupport.idle;
import static com.alsavik.mm.sng.tuna.TestSupport.logs;
import static com.alsavik.mm.sng.tuna.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.Signature;
import android.util.Base64;

import com.alsavik.mm.sng.tuna.R;
import com.alsavik.mm.sng.tuna.TestSupport;
import com.alsavik.mm.sng.tuna.Tuna;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookPlatformTest {

    @Test
    public void logInThroughTheLoginScreen() {
        Tuna tuna = TestSupport.startTuna();
        FacebookPlatform facebook = FacebookPlatform.getInstance();
        facebook.login();
        // login() starts the login screen for result on Tuna itself, with request code 64206 and
        // publish_actions as the only permission asked.
        ShadowActivity.IntentForResult login = shadowOf(tuna).getNextStartedActivityForResult();
        assertEquals(64206, login.requestCode);
        assertEquals(List.of("publish_actions"), login.intent.getStringArrayListExtra("permissions"));

        // Passing the same request code to Tuna.onActivityResult completes the flow, and a null
        // data intent is enough for RESULT_OK.
        tuna.onActivityResult(64206, Activity.RESULT_OK, null);
        assertEquals(List.of("FacebookPlatform.jniOnConnect()"), engineCalls());
        assertTrue(facebook.isLogined());
        assertFalse(facebook.getAccessToken().isEmpty());

        // After logout the token reads as an empty string rather than null.
        facebook.logout();
        assertFalse(facebook.isLogined());
        assertEquals("", facebook.getAccessToken());
    }

    @Test
    public void aCancelledLoginFails() {
        Tuna tuna = TestSupport.startTuna();
        FacebookPlatform.getInstance().login();
        // RESULT_CANCELED on the login request code produces the failure callback and leaves the
        // user logged out.
        tuna.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("FacebookPlatform.jniOnConnectFailed()"), engineCalls());
        assertFalse(FacebookPlatform.getInstance().isLogined());
    }

    /**
     * Posts the photo, lets queued work run, and returns the next activity Tuna started, or null
     * if none was started.
     */
    private static Intent sharePhoto(Tuna tuna, Bitmap photo) {
        FacebookPlatform.getInstance().actionPostPhoto(photo);
        idle();
        return shadowOf(tuna).getNextStartedActivity();
    }

    @Test
    public void thePhotoGoesToFacebooksShareScreen() {
        // Installing the app before start lets the share intent target that package. The PHOTOS
        // extra holds the very Bitmap passed in, so assertSame holds, and no toast appears.
        TestSupport.installApp("com.facebook.katana");
        Tuna tuna = TestSupport.startTuna();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Intent share = sharePhoto(tuna, photo);
        assertEquals("com.facebook.katana", share.getPackage());
        ArrayList<Bitmap> photos = share.getParcelableArrayListExtra("com.facebook.platform.extra.PHOTOS");
        assertSame(photo, photos.get(0));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutFacebookAToastAsksToInstallIt() {
        Tuna tuna = TestSupport.startTuna();
        // Without the app an activity is still started, and a toast with the install string is
        // shown.
        assertNotNull(sharePhoto(tuna, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(string(R.string.facebook_need_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appEventsAreActivatedAndPurchasesLogged() {
        TestSupport.startTuna();
        FacebookPlatform.getInstance().logPurchase("gem_100", "KRW", 1.99);
        // Starting Tuna logs the activate-app event first, and the purchase then logs its value,
        // content id and currency.
        assertEquals(List.of("com.alsavik.mm.sng.tuna fb_mobile_activate_app",
                "com.alsavik.mm.sng.tuna fb_mobile_purchase value=1.99 fb_content_id=gem_100 fb_currency=KRW"), logs("AppEvents"));
    }

    @Test
    public void hashKeyOfEachSignature() throws Exception {
        Tuna tuna = TestSupport.startTuna();
        FacebookPlatform.getInstance().generateHashKey();
        // With no signatures on the package, nothing is logged.
        assertTrue(logs("HashKey:").isEmpty());

        Signature signature = new Signature("30820122300d06092a864886f70d01");
        shadowOf(tuna.getPackageManager()).getInternalMutablePackageInfo(tuna.getPackageName()).signatures = new Signature[] { signature };
        FacebookPlatform.getInstance().generateHashKey();
        // The expected line is computed the same way, as the Base64 of the SHA digest of the
        // signature bytes. Base64.DEFAULT ends with a line terminator, and the log entry must
        // match it exactly.
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(signature.toByteArray()), Base64.DEFAULT);
        assertEquals(List.of(expected), logs("HashKey:"));
    }
}
