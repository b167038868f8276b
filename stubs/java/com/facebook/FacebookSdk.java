// Stand-in for the Facebook SDK (a sign-in and share service, not rebuilt): initialising loads the
// access token kept on the device.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        AccessToken.load(applicationContext);
    }

    static Context getApplicationContext() {
        return applicationContext;
    }
}
