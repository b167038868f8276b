package com.alsavik.mm.sng.tuna;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.alsavik.mm.sng.tuna.permission.PermissionPlatform;
import com.alsavik.mm.sng.tuna.widget.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts Tuna under Robolectric as Android launches it, for the README's start command:
 * mvn -q test -Dtest=TunaStart -Drobolectric.logging=stdout
 * The engine's first calls follow: the essential permissions, granted, then the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class TunaStart {
    @Test
    public void start() {
        ActivityController<Tuna> controller = TestSupport.launch();
        Tuna tuna = controller.get();

        PermissionPlatform.getInstance().requestEssentialPermission();
        // The asked permissions are granted both to the shadow app and in the result, as the
        // system does after the user agrees.
        ShadowActivity.PermissionsRequest asked = shadowOf(tuna).getLastRequestedPermission();
        shadowOf(tuna.getApplication()).grantPermissions(asked.requestedPermissions);
        tuna.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        Widget.getInstance().backKeyPressed();

        // The activity goes through pause, stop and destroy in order, as Android does when
        // leaving.
        controller.pause().stop().destroy();
    }
}
