/*
 * Checks Common.isPackageInstalled against the shadow package manager, where a package counts only
 * once it has a launcher entry.
 */
package com.alsavik.mm.sng.tuna.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alsavik.mm.sng.tuna.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Test
    public void onlyAnAppWithALauncherEntryCountsAsInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(Common.isPackageInstalled(context, "jp.naver.line.android"));

        // A bare PackageInfo registers the package without any launchable activity, and that alone
        // still reads as not installed.
        PackageInfo service = new PackageInfo();
        service.packageName = "jp.naver.line.android";
        shadowOf(context.getPackageManager()).installPackage(service);
        assertFalse(Common.isPackageInstalled(context, "jp.naver.line.android"));

        // TestSupport.installApp gives the package the launcher entry that flips the result to
        // true.
        TestSupport.installApp("jp.naver.line.android");
        assertTrue(Common.isPackageInstalled(context, "jp.naver.line.android"));
    }
}
