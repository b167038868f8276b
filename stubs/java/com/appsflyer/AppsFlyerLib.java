// Stand-in for the AppsFlyer SDK (attribution service, not served by any registry here): what it
// would send is logged under the tag "AppsFlyer". An event is sent once tracking has started;
// before that its listener hears an error.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    public static final int ERROR_NOT_STARTED = 10;
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.started = false;
        Log.i(TAG, "init " + context.getPackageName() + " key=" + devKey);
        return this;
    }

    /**
     * The level is ignored in this stub, unlike the AppsFlyer SDK, which sets its logging.
     */
    public void setLogLevel(AFLogger.LogLevel logLevel) {
    }

    public void startTracking(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            Log.w(TAG, "startTracking: init was not called");
            return;
        }
        started = true;
        Log.i(TAG, "startTracking " + context.getPackageName());
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        if (!started) {
            listener.onError(ERROR_NOT_STARTED, "AppsFlyer has not started tracking");
            return;
        }
        Log.i(TAG, "event " + eventName + " " + new TreeMap<>(eventValues));
        listener.onSuccess();
    }
}
