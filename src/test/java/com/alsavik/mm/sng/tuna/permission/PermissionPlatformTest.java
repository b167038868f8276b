/*
 * Tests PermissionPlatform, which asks for permission groups through the Tuna activity under fixed
 * request codes: 1 for the essential GET_ACCOUNTS, 2 for location (two permissions), 3 for camera
 * and 5 for notifications. Results come back either through Tuna.onRequestPermissionsResult or
 * directly through the platform's own handler, and engineCalls() lists the jni callbacks that
 * reached the native engine. After a group has been asked once, its checkCanRequest method returns
 * true again only when the system reports a rationale for it. onPause blocks checks and requests
 * entirely.
 */
package com.alsavik.mm.sng.tuna.permission;

import static com.alsavik.mm.sng.tuna.TestSupport.engineCalls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.alsavik.mm.sng.tuna.TestSupport;
import com.alsavik.mm.sng.tuna.Tuna;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionPlatformTest {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Test
    public void theEssentialGroupIsAskedAndItsResultReachesTheEngine() {
        Tuna tuna = TestSupport.startTuna();
        PermissionPlatform permissions = PermissionPlatform.getInstance();
        // Just after start, the essential permission is not held and may still be asked.
        assertFalse(permissions.isAllowedEssentialPermission());
        assertTrue(permissions.checkCanRequestEssentialPermission());

        permissions.requestEssentialPermission();
        ShadowActivity.PermissionsRequest asked = shadowOf(tuna).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.GET_ACCOUNTS }, asked.requestedPermissions);

        // A denial under code 1 reaches the engine as the denied-essential callback, and no other
        // call is made.
        tuna.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] { DENIED });
        assertEquals(List.of("PermissionPlatform.jniOnDeniedEsentialPermission()"), engineCalls());
        // Asked once and refused without a rationale: the system won't show the request again.
        assertFalse(permissions.checkCanRequestEssentialPermission());

        // Once the permission is granted through the shadow, requestEssentialPermission asks
        // nothing: the last recorded request is still the same object.
        shadowOf(tuna.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        assertTrue(permissions.isAllowedEssentialPermission());
        permissions.requestEssentialPermission();
        assertSame(asked, shadowOf(tuna).getLastRequestedPermission());
    }

    @Test
    public void theLocationResultReachesTheEngine() {
        Tuna tuna = TestSupport.startTuna();
        PermissionPlatform permissions = PermissionPlatform.getInstance();
        assertFalse(permissions.isAllowedLocationPermission());
        permissions.requestLocationPermission();
        ShadowActivity.PermissionsRequest asked = shadowOf(tuna).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        // Location asks for two permissions in one request, the fine and the coarse ones used
        // further down.
        assertEquals(2, asked.requestedPermissions.length);

        // With both granted, the engine gets the location callback. Because the group was already
        // asked and no rationale is reported, it can't be asked again.
        tuna.onRequestPermissionsResult(2, asked.requestedPermissions, new int[] { GRANTED, GRANTED });
        assertEquals(List.of("PermissionPlatform.jniOnLocationPermission()"), engineCalls());
        assertFalse(permissions.checkCanRequestLocationPermission());
    }

    @Test
    public void theNotificationAndCameraGroupsAreAskedWithTheirCodes() {
        Tuna tuna = TestSupport.startTuna();
        PermissionPlatform permissions = PermissionPlatform.getInstance();
        // Notifications may be asked before any request even though the permission is not held.
        assertTrue(permissions.checkCanRequestNotificationPermission());
        assertFalse(permissions.isAllowedNotificationPermission());
        permissions.requestNotificationPermission();
        assertEquals(5, shadowOf(tuna).getLastRequestedPermission().requestCode);
        tuna.onRequestPermissionsResult(5, new String[] { Manifest.permission.POST_NOTIFICATIONS }, new int[] { DENIED });
        // Refused without a rationale: the system won't show the request again.
        assertFalse(permissions.checkCanRequestNotificationPermission());

        assertTrue(permissions.checkCanRequestCameraPermission());
        permissions.requestCameraPermission();
        assertEquals(3, shadowOf(tuna).getLastRequestedPermission().requestCode);
        // The camera flow mirrors the notification flow. Granting through the shadow afterwards
        // makes isAllowedCameraPermission true without a new request.
        tuna.onRequestPermissionsResult(3, new String[] { Manifest.permission.CAMERA }, new int[] { DENIED });
        assertFalse(permissions.checkCanRequestCameraPermission());
        shadowOf(tuna.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(permissions.isAllowedCameraPermission());
    }

    @Test
    public void aGroupAskedBeforeMayBeAskedAgainOnlyWithARationale() {
        Tuna tuna = TestSupport.startTuna();
        PermissionPlatform permissions = PermissionPlatform.getInstance();
        // Calling the platform's handler directly marks camera as asked before, without any real
        // permission request being made.
        permissions.onRequestPermissionsResult(3, new String[] { Manifest.permission.CAMERA }, new int[] { DENIED });
        assertFalse(permissions.checkCanRequestCameraPermission());
        // Once the system reports a rationale for CAMERA, the group may be asked again.
        shadowOf(tuna.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertTrue(permissions.checkCanRequestCameraPermission());

        // Every permission still missing must need a rationale.
        permissions.onRequestPermissionsResult(2, new String[0], new int[0]);
        // With a rationale for only the fine permission, location stays blocked. It opens up once
        // the coarse permission has one too.
        shadowOf(tuna.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        assertFalse(permissions.checkCanRequestLocationPermission());
        shadowOf(tuna.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        assertTrue(permissions.checkCanRequestLocationPermission());
    }

    @Test
    public void pausedTheGameAsksNothing() {
        Tuna tuna = TestSupport.startTuna();
        PermissionPlatform permissions = PermissionPlatform.getInstance();
        // After onPause, the check returns false and requestCameraPermission records no request at
        // all.
        permissions.onPause();
        assertFalse(permissions.checkCanRequestCameraPermission());
        permissions.requestCameraPermission();
        assertEquals(null, shadowOf(tuna).getLastRequestedPermission());
    }

    @Test
    public void moveSettingOpensThisAppsSettings() {
        Tuna tuna = TestSupport.startTuna();
        // moveSetting opens the app-details settings screen for this package through a package:
        // uri.
        PermissionPlatform.getInstance().moveSetting();
        Intent settings = shadowOf(tuna).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.alsavik.mm.sng.tuna", settings.getDataString());
    }
}
