/*
 * Manages Android runtime permissions for four groups: essential, location, notification and
 * camera. It works through one shared instance that does nothing until startPermission or onResume
 * supplies an Activity context, and onPause clears that context again. For each group, an
 * isAllowed method tests whether every permission is granted, and a checkCanRequest method decides
 * whether a request popup can still appear. A request method asks only for the missing
 * permissions, using a code specific to the group. onRequestPermissionsResult records in
 * SharedPreferences that a group has been asked, and checkCanRequest reads that flag to choose
 * between always yes and the rationale rule.
 */
package com.alsavik.mm.sng.tuna.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionPlatform {

    /**
     * Request codes tell onRequestPermissionsResult which group a returning result belongs to.
     */
    public static final int REQUEST_PERMISSION_CODE_ESSENTIAL_PERMISSIONS = 1;
    public static final int REQUEST_PERMISSION_CODE_LOCATION_PERMISSIONS = 2;
    public static final int REQUEST_PERMISSION_CODE_CAMERA_PERMISSIONS = 3;
    public static final int REQUEST_PERMISSION_CODE_CAMERA_BY_PROFILE = 4;
    public static final int REQUEST_PERMISSION_CODE_NOTIFICATION_PERMISSIONS = 5;

    private static PermissionPlatform itsMe = null;
    private Context context;
    /**
     * Holds the array last passed to requestPermissions by any request method.
     */
    private String[] currentRequiredPermissions;

    public static PermissionPlatform getInstance() {
        if (itsMe == null) {
            itsMe = new PermissionPlatform();
        }

        return itsMe;
    }

    public void startPermission(Context context) {
        this.context = context;
        setPermissionPreference();
    }

    public void onResume(Context context) {
        this.context = context;
        setPermissionPreference();
    }

    public void onPause() {
        this.context = null;
    }

    /**
     * Stores one boolean per group in this file, set true once a result for that group has come
     * back. It stays false until the group has been asked at least once.
     */
    private static String PREF_NAME = "permission_pref";
    private static String ESSENTIAL_PREF_KEY = "essential_already_request";
    private static String LOCATION_PREF_KEY = "location_already_request";
    private static String CAMERA_PREF_KEY = "camera_already_request";
    private static String NOTIFICATION_PREF_KEY = "notification_already_request";

    private SharedPreferences pref;
    private SharedPreferences.Editor prefEditor;
    /**
     * Opens the preference file and its editor from the current context and returns false when
     * there is no context. Both onResume and startPermission call it, so the handles follow the
     * latest context.
     */
    private boolean setPermissionPreference() {
        if (context == null) {
            return false;
        }
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return false;
        }
        prefEditor = pref.edit();
        return true;
    }

    /**
     * Opens the preferences on demand, and returns false both when the group was never asked and
     * when the file can't be opened.
     */
    private boolean getPermissionPreferenceValue(String key) {
        if (pref == null) {
            setPermissionPreference();
        }
        boolean result = false;

        if (pref == null) {
            return false;
        }

        try {
            result = pref.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void setPermissionPreferenceValue(String key, boolean value) {
        if (prefEditor == null) {
            setPermissionPreference();
        }

        if (prefEditor != null) {
            try {
                prefEditor.putBoolean(key, value);
                // commit writes to disk synchronously, so the flag is stored before the native
                // callbacks in onRequestPermissionsResult run.
                prefEditor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isCanShowingRequestPermissionPopup(String[] permissions) {
        if (context == null) {
            return false;
        }

        // The stored context is cast to Activity, so it must be an Activity here and in every
        // request method.
        return shouldShowRequestPermissionsRationale((Activity) context, permissions);
    }

    // ESSENTIAL
    String[] essential_permissions_by_under_32 =
            new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.GET_ACCOUNTS
            };
    /**
     * The second list is used from TIRAMISU (API 33) on and drops the storage permissions. The
     * first list is used on every lower level.
     */
    String[] essential_permissions_by_over_33  =
            new String[] {
                    Manifest.permission.GET_ACCOUNTS
            };
    /**
     * Returns true while the group has never been asked. After that it returns true only when the
     * rationale rule holds for every still-missing permission. For example, if GET_ACCOUNTS is
     * missing and the system no longer offers the rationale, the result is false. If nothing is
     * missing, the empty array makes the rationale check return true.
     */
    public boolean checkCanRequestEssentialPermission() {
        if (context == null) {
            return false;
        }

        boolean result = false;
        if (getPermissionPreferenceValue(ESSENTIAL_PREF_KEY)) {
            String[] requests;
            if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
                requests = getRequiredPermissions(context, essential_permissions_by_over_33);
            } else {
                requests = getRequiredPermissions(context, essential_permissions_by_under_32);
            }

            if (isCanShowingRequestPermissionPopup(requests)) {
                result = true;
            } else {
                result = false;
            }

        } else {
            result = true;
        }
        return result;
    }

    /**
     * Returns true only when no permission in the list for the current API level is missing.
     */
    public boolean isAllowedEssentialPermission() {
        if (context == null) {
            return false;
        }

        boolean result = true;
        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
            result = (isRequiredPermissions(context, essential_permissions_by_over_33) == true) ? false : true;
        } else {
            result = (isRequiredPermissions(context, essential_permissions_by_under_32) == true) ? false : true;
        }
        return result;
    }

    /**
     * Requests only the missing permissions. When none are missing, no request is made, so no
     * result arrives and the asked flag is not set.
     */
    public void requestEssentialPermission() {
        if (context == null) {
            return;
        }
        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
            currentRequiredPermissions = getRequiredPermissions(context, essential_permissions_by_over_33);
        } else {
            currentRequiredPermissions = getRequiredPermissions(context, essential_permissions_by_under_32);
        }
        if (currentRequiredPermissions.length > 0) {
            requestPermissions((Activity) context, currentRequiredPermissions, REQUEST_PERMISSION_CODE_ESSENTIAL_PERMISSIONS);
        }
    }

    /**
     * Opens this app's details page in the system settings, where the user can grant permissions
     * by hand.
     */
    public void moveSetting() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + context.getPackageName()));

        context.startActivity(intent);
    }

    // LOCATION
    String[] location_permissions =
            new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
    /**
     * Follows the same rule as the essential check: true before the first ask, then the rationale
     * rule for each missing location permission.
     */
    public boolean checkCanRequestLocationPermission() {
        if (context == null) {
            return false;
        }

        boolean result = false;
        if (getPermissionPreferenceValue(LOCATION_PREF_KEY)) {
            String[] requests = getRequiredPermissions(context, location_permissions);
            if (isCanShowingRequestPermissionPopup(requests)) {
                result = true;
            } else {
                result = false;
            }

        } else {
            result = true;
        }
        return result;
    }

    public boolean isAllowedLocationPermission() {
        if(context == null) {
            return false;
        }
        return (isRequiredPermissions(context, location_permissions) == true) ? false : true;
    }

    /**
     * Requests fine and coarse location together, or only the one still missing.
     */
    public void requestLocationPermission() {
        if (context == null) {
            return;
        }
        currentRequiredPermissions = getRequiredPermissions(context, location_permissions);
        if (currentRequiredPermissions.length > 0) {
            requestPermissions((Activity) context, currentRequiredPermissions, REQUEST_PERMISSION_CODE_LOCATION_PERMISSIONS);
        }
    }

    // NOTIFICATION
    String[] notification_permissions =
            new String[] {
                    Manifest.permission.POST_NOTIFICATIONS
            };
    /**
     * Returns false below TIRAMISU, because POST_NOTIFICATIONS is a runtime permission only from
     * API 33 on. Otherwise it applies the same asked-flag and rationale rule.
     */
    public boolean checkCanRequestNotificationPermission() {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }

        boolean result = false;
        if (getPermissionPreferenceValue(NOTIFICATION_PREF_KEY)) {
            String[] requests = getRequiredPermissions(context, notification_permissions);
            if (isCanShowingRequestPermissionPopup(requests)) {
                result = true;
            } else {
                result = false;
            }

        } else {
            result = true;
        }

        return result;
    }

    public boolean isAllowedNotificationPermission() {
        if (context == null) {
            return false;
        }
        return (isRequiredPermissions(context, notification_permissions) == true) ? false : true;
    }

    public void requestNotificationPermission() {
        if(context == null) {
            return;
        }
        currentRequiredPermissions = getRequiredPermissions(context, notification_permissions);
        if (currentRequiredPermissions.length > 0) {
            requestPermissions((Activity)context, currentRequiredPermissions, REQUEST_PERMISSION_CODE_NOTIFICATION_PERMISSIONS);
        }
    }

    // CAMERA
    String[] camera_permissions =
            new String[] {
                    Manifest.permission.CAMERA
            };
    /**
     * Follows the same rule as the other groups, using the camera flag. Both camera request codes
     * set that flag.
     */
    public boolean checkCanRequestCameraPermission() {
        if (context == null) {
            return false;
        }

        boolean result = false;
        if (getPermissionPreferenceValue(CAMERA_PREF_KEY)) {
            String[] requests = getRequiredPermissions(context, camera_permissions);
            if (isCanShowingRequestPermissionPopup(requests)) {
                result = true;
            } else {
                result = false;
            }

        } else {
            result = true;
        }

        return result;
    }

    public boolean isAllowedCameraPermission() {
        if (context == null) {
            return false;
        }
        return (isRequiredPermissions(context, camera_permissions) == true) ? false : true;
    }

    public void requestCameraPermission() {
        if(context == null) {
            return;
        }
        currentRequiredPermissions = getRequiredPermissions(context, camera_permissions);
        if (currentRequiredPermissions.length > 0) {
            requestPermissions((Activity)context, currentRequiredPermissions, REQUEST_PERMISSION_CODE_CAMERA_PERMISSIONS);
        }
    }

    /**
     * Same request as requestCameraPermission but with its own result code, which Tuna also
     * hands to Widget.
     */
    public void requestCameraPermissionByProfile() {
        if(context == null) {
            return;
        }
        currentRequiredPermissions = getRequiredPermissions(context, camera_permissions);
        if (currentRequiredPermissions.length > 0) {
            requestPermissions((Activity)context, currentRequiredPermissions, REQUEST_PERMISSION_CODE_CAMERA_BY_PROFILE);
        }
    }

    /**
     * Thin wrappers over the AndroidX compat calls, so the group methods share one place that asks
     * the framework.
     */
    public boolean checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Activity activity, String[] permission, int request) {
        ActivityCompat.requestPermissions(activity, permission, request);
    }

    public boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * ANDs the rationale result of each permission, so a single false makes the whole result
     * false. For example, [true, false] gives false, and an empty array gives true.
     */
    public boolean shouldShowRequestPermissionsRationale(Activity activity, String[] permissions) {
        boolean result = true;
        for (int i = 0; i < permissions.length; i++) {
            result &= shouldShowRequestPermissionRationale(activity, permissions[i]);
        }

        return result;
    }

    /**
     * Returns true as soon as any listed permission is not granted, and false when none is missing
     * or the context is null.
     */
    public boolean isRequiredPermissions(Context context, String[] permission) {
        if (context == null) {
            return false;
        }

        for (int i = 0; i < permission.length; i++) {
            if (!checkSelfPermission(context, permission[i])) {
                return true;
            }
        }
        return false;
    }

    public String[] getRequiredPermissions(Context context, String[] permission) {
        List<String> requestPermissions = new ArrayList<String>();
        if (context == null) {
            return requestPermissions.toArray(new String[1]);
        }
        // Keeps the missing permissions in their original order, so the request lists them in the
        // order the group defines.
        for (int i = 0; i < permission.length; i++) {
            if (!checkSelfPermission(context, permission[i])) {
                requestPermissions.add(permission[i]);
            }
        }

        String[] array = new String[requestPermissions.size()];
        return requestPermissions.toArray(array);
    }

    /**
     * An empty result array, as when the request is interrupted, counts as not granted. Otherwise
     * every entry must equal PERMISSION_GRANTED, so [GRANTED, DENIED] gives false.
     */
    private boolean isGrantPermissions(int[] grantResults) {
        if (grantResults.length <= 0) {
            return false;
        }

        boolean result = true;
        for (int i = 0; i < grantResults.length; i++) {
            result &= (grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }

    /**
     * Each handled case marks its group as asked before calling native code, so later checks use
     * the rationale rule; the profile-camera code marks the camera group.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_PERMISSION_CODE_ESSENTIAL_PERMISSIONS:
                setPermissionPreferenceValue(ESSENTIAL_PREF_KEY, true);
                // The essential group picks its native callback by whether every requested
                // permission was granted.
                if (isGrantPermissions(grantResults)) {
                    jniOnAllGrantedEsentialPermission();
                } else {
                    jniOnDeniedEsentialPermission();
                }
                break;
            case REQUEST_PERMISSION_CODE_LOCATION_PERMISSIONS:
                setPermissionPreferenceValue(LOCATION_PREF_KEY, true);
                // The location callback runs whatever the outcome, so native code has to check the
                // grant state itself.
                jniOnLocationPermission();
                break;
            case REQUEST_PERMISSION_CODE_CAMERA_PERMISSIONS:
            case REQUEST_PERMISSION_CODE_CAMERA_BY_PROFILE:
                // Both camera codes only set the flag and call no native code. Request codes not
                // listed here are ignored.
                setPermissionPreferenceValue(CAMERA_PREF_KEY, true);
                break;
            case REQUEST_PERMISSION_CODE_NOTIFICATION_PERMISSIONS:
                setPermissionPreferenceValue(NOTIFICATION_PREF_KEY, true);
                break;
        }
    }

    /**
     * These are implemented in native code and are called only from onRequestPermissionsResult.
     */
    public native void jniOnAllGrantedEsentialPermission();
    public native void jniOnDeniedEsentialPermission();
    public native void jniOnLocationPermission();
}
