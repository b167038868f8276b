/*
 * Robolectric tests of Tuna as a whole. At start-up, Tuna puts the engine's GL view in place with
 * its own config chooser and stores the push token. Activity and permission results go by request
 * code to their owners, checked through the engine calls logged under TunaEngine and through
 * Tuna's log lines. EGLConfigChooser picks configs in its order of preference from a fake EGL.
 */
package com.alsavik.mm.sng.tuna;

import static com.alsavik.mm.sng.tuna.TestSupport.engineCalls;
import static com.alsavik.mm.sng.tuna.TestSupport.idle;
import static com.alsavik.mm.sng.tuna.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.alsavik.mm.sng.tuna.google.GCMService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

@RunWith(RobolectricTestRunner.class)
public class TunaTest {

    @Test
    public void startsWithTheEngineViewAndStoresThePushToken() throws Exception {
        ActivityController<Tuna> controller = TestSupport.launch();
        Tuna tuna = controller.get();

        // The first child of the content root is a frame whose first child must be the engine's
        // surface view, or the cast fails.
        ViewGroup content = tuna.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) content.getChildAt(0);
        Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) frame.getChildAt(0);
        // GLSurfaceView has no getter for its chooser, so the private field is read by reflection.
        Field chooser = GLSurfaceView.class.getDeclaredField("mEGLConfigChooser");
        chooser.setAccessible(true);
        assertTrue(chooser.get(view) instanceof Tuna.EGLConfigChooser);

        // getResult reads the token from the instance-id task.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertFalse(token.isEmpty());
        assertEquals(token, GCMService.getInstance().getPushToken());

        // Runs the full lifecycle down to destroy.
        controller.pause().stop().destroy();
        assertTrue(tuna.isDestroyed());
    }

    @Test
    public void activityResultsReachTheirOwners() {
        Tuna tuna = TestSupport.startTuna();
        ShadowActivity shadow = shadowOf(tuna);

        // Code 1 cancelled reaches the engine as a connect failure.
        tuna.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("GooglePlusService.jniOnConnectFailed()", engineCalls().get(0));

        // A code 101 result carrying an image URI makes Tuna start another activity for result,
        // with code 102.
        tuna.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertEquals(102, shadow.getNextStartedActivityForResult().requestCode);

        tuna.onActivityResult(301, Activity.RESULT_OK, null);
        tuna.onActivityResult(302, Activity.RESULT_CANCELED, null);
        // Codes 301 and 302 are only logged; RESULT_OK appears as -1 and RESULT_CANCELED as 0.
        assertTrue(logs("Tuna").contains("WebViewWidget] onActivityResult) requestCode: 301, resultCode: -1"));
        assertTrue(logs("Tuna").contains("WebViewWidget] onActivityResult) requestCode: 302, resultCode: 0"));

        tuna.onActivityResult(402, Activity.RESULT_OK, null);
        // Code 402 goes to GooglePlusService, which logs it.
        assertTrue(logs("Tuna").contains("GooglePlusService] onActivityResult) Show Leaderboard"));

        // A cancelled 64206 reaches the engine as a FacebookPlatform connect failure.
        tuna.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        assertEquals("FacebookPlatform.jniOnConnectFailed()", engineCalls().get(1));

        // Any other code is the store's; it answers nothing and starts nothing.
        tuna.onActivityResult(10001, Activity.RESULT_OK, null);
        // Still exactly two engine calls after the last result.
        assertEquals(2, engineCalls().size());
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void permissionResultsReachTheirOwners() throws Exception {
        Tuna tuna = TestSupport.startTuna();
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;

        // Code 1 granted and then denied gives the all-granted and the denied calls; code 2 denied
        // still gives the location call; code 3 granted gives none, so three calls are expected.
        tuna.onRequestPermissionsResult(1, new String[] { "android.permission.GET_ACCOUNTS" }, new int[] { granted });
        tuna.onRequestPermissionsResult(1, new String[] { "android.permission.GET_ACCOUNTS" }, new int[] { denied });
        tuna.onRequestPermissionsResult(2, new String[] { "android.permission.ACCESS_FINE_LOCATION" }, new int[] { denied });
        tuna.onRequestPermissionsResult(3, new String[] { "android.permission.CAMERA" }, new int[] { granted });
        assertEquals(List.of("PermissionPlatform.jniOnAllGrantedEsentialPermission()",
                "PermissionPlatform.jniOnDeniedEsentialPermission()",
                "PermissionPlatform.jniOnLocationPermission()"), engineCalls());

        // Code 4 is the profile picture's camera permission: a grant opens the picker.
        TestSupport.installActivity("com.example.gallery", TestSupport.filter(Intent.ACTION_PICK, "vnd.android.cursor.dir/image"));
        // The gallery installed above lets the pick intent resolve; idle lets main-looper work run
        // before the check.
        tuna.onRequestPermissionsResult(4, new String[] { "android.permission.CAMERA" }, new int[] { granted });
        idle();
        assertEquals(101, shadowOf(tuna).getNextStartedActivityForResult().requestCode);
    }

    // --- EGLConfigChooser, with an EGL whose configs are given as r, g, b, a, depth, stencil.

    private static final int[] KEYS = { EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
            EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE };

    /**
     * Each call makes a distinct object, used as a key in the config map.
     */
    private static EGLConfig config() {
        return new EGLConfig() {
        };
    }

    /** An EGL whose configs meet a spec when each size is at least the one asked for. */
    private static EGL10 egl(final Map<EGLConfig, int[]> configs) {
        return new FakeEgl() {
            @Override
            public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] out, int size, int[] count) {
                // Only the count is reported; the array is left untouched.
                count[0] = configs.size();
                return true;
            }

            @Override
            public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] out, int size, int[] count) {
                // A config is kept when, for each attribute-value pair in spec up to EGL_NONE, its
                // value is at least the one asked for; attributes outside KEYS do not limit it.
                // Depth 16 asked against a config with depth 0 fails.
                int found = 0;
                for (Map.Entry<EGLConfig, int[]> entry : configs.entrySet()) {
                    boolean meets = true;
                    // Steps over pairs, so spec must end with EGL_NONE at an even index.
                    for (int i = 0; spec[i] != EGL10.EGL_NONE; i += 2) {
                        for (int k = 0; k < KEYS.length; k++) {
                            meets &= KEYS[k] != spec[i] || entry.getValue()[k] >= spec[i + 1];
                        }
                    }
                    if (meets) {
                        // out must be large enough; with several matches their order follows
                        // HashMap iteration.
                        out[found++] = entry.getKey();
                    }
                }
                count[0] = found;
                return true;
            }

            @Override
            public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
                for (int k = 0; k < KEYS.length; k++) {
                    if (KEYS[k] == attribute) {
                        // Attributes outside KEYS return false with the value untouched.
                        value[0] = configs.get(config)[k];
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private static EGLConfig choose(int[] request, Map<EGLConfig, int[]> configs) {
        Tuna tuna = TestSupport.startTuna();
        // The chooser is an inner class of Tuna and needs a started instance; the display is null
        // because the fake ignores it.
        return tuna.new EGLConfigChooser(request).chooseConfig(egl(configs), null);
    }

    @Test
    public void eglConfigChooserPrefersTheRequestedSpec() {
        EGLConfig small = config();
        EGLConfig full = config();
        Map<EGLConfig, int[]> configs = new HashMap<>();
        configs.put(small, new int[] { 5, 6, 5, 0, 0, 0 });
        configs.put(full, new int[] { 5, 6, 5, 0, 16, 8 });
        // Both configs meet RGB565, but the exact spec with depth and stencil wins.
        assertSame(full, choose(new int[] { 5, 6, 5, 0, 16, 8 }, configs));
    }

    @Test
    public void eglConfigChooserFallsBackByAlpha() {
        EGLConfig rgb565 = config();
        EGLConfig rgba4444 = config();
        Map<EGLConfig, int[]> configs = new HashMap<>();
        configs.put(rgb565, new int[] { 5, 6, 5, 0, 0, 0 });
        configs.put(rgba4444, new int[] { 4, 4, 4, 4, 0, 0 });
        // No config has the depth and stencil asked for: without alpha RGB565 is taken, with alpha RGBA4444.
        assertSame(rgb565, choose(new int[] { 5, 6, 5, 0, 16, 8 }, configs));
        assertSame(rgba4444, choose(new int[] { 8, 8, 8, 8, 16, 8 }, configs));
    }

    @Test
    public void eglConfigChooserGivesNullBelowTheMinimums() {
        Map<EGLConfig, int[]> configs = new HashMap<>();
        configs.put(config(), new int[] { 3, 3, 2, 0, 0, 0 });
        // 3-3-2 falls below both RGB565 and RGBA4444, so the result is null with or without alpha.
        assertNull(choose(new int[] { 5, 6, 5, 0, 16, 8 }, configs));
        assertNull(choose(new int[] { 8, 8, 8, 8, 16, 8 }, configs));
    }
}
