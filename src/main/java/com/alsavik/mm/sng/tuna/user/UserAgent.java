/*
 * Collects app, OS and device details, such as version, language, device id and push token, for a
 * single shared instance. Most of these details are read through Tuna.APP_CONTEXT. Several getters
 * return null, or 1 for density, when that context is not set yet. The device id falls back in
 * order from the telephony id to a Wi-Fi address, and then to the Settings ANDROID_ID.
 */
package com.alsavik.mm.sng.tuna.user;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alsavik.mm.sng.tuna.Tuna;
import com.alsavik.mm.sng.tuna.google.GCMService;

import java.util.Locale;

public class UserAgent {
    private static UserAgent itsMe = null;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static UserAgent getInstance() {
        if(itsMe == null) {
            itsMe = new UserAgent();
        }
        return itsMe;
    }

    /**
     * Uses the Wi-Fi interface address, or the connected access point's BSSID when that address is
     * empty. Colons are stripped, so aa:bb:cc:11:22:33 becomes aabbcc112233.
     */
    private String getMacaddress(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = wifiManager.getConnectionInfo();
        String macAddress = wifi.getMacAddress();
        if( macAddress == null || macAddress.length() <= 0 ) {
            macAddress = wifi.getBSSID();
        }
        macAddress = macAddress.replace(":", "");
        return macAddress;
    }

    public String getAppVersion() {
        if (Tuna.APP_CONTEXT == null) return null;
        String versionName = null;
        PackageInfo packageInfo = null;

        try {
            packageInfo = Tuna.APP_CONTEXT.getPackageManager().getPackageInfo(Tuna.APP_CONTEXT.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public String getLocale() {
        if (Tuna.APP_CONTEXT == null) return null;
        // Takes the first locale in the configuration's list and returns only its language code,
        // for example "en" for en-US.
        Locale locale = Tuna.APP_CONTEXT.getResources().getConfiguration().getLocales().get(0);

        return (locale != null) ? locale.getLanguage() : null;
    }

    public String getOSName() {
        return "android";
    }

    public String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceId() {
        if (Tuna.APP_CONTEXT == null) return null;
        String deviceId = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager)Tuna.APP_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            // An empty id or "0x0" counts as missing and is replaced by the Wi-Fi address.
            if (deviceId == null || deviceId.length() < 1 || deviceId.equalsIgnoreCase("0x0")) {
                deviceId = getMacaddress(Tuna.APP_CONTEXT);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // The last fallback, used when both earlier sources produced nothing.
        if ((deviceId == null) || (deviceId.length() < 1)) {
            deviceId = Settings.Secure.getString(Tuna.APP_CONTEXT.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return deviceId;
    }

    public String getDeviceModel() {
        if (Tuna.APP_CONTEXT == null) return null;
        return android.os.Build.MODEL;
    }

    public String getMarket() {
        return "google_play";
    }

    public String getPushId() {
        return GCMService.getInstance().getPushToken();
    }

    public float getDeviceDensity() {
        // Returns 1, the baseline density, when no context is available.
        if (Tuna.APP_CONTEXT == null) return 1;
        return Tuna.APP_CONTEXT.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the name of the first account of type "com.google", or an empty string when there is
     * no such account.
     */
    public String getGoogleAccount() {
        AccountManager accountManager = AccountManager.get(Tuna.APP_CONTEXT );
        Account account = null;
        Account[] accounts = accountManager.getAccounts();
        for (Account tmpAccount : accounts) {
            if (tmpAccount != null && tmpAccount.type.equals("com.google")) {
                account = tmpAccount;
                break;
            }
        }
        String rtnValue = "";
        if(account != null){
            rtnValue = account.name;
        }
        return rtnValue;
    }
}
