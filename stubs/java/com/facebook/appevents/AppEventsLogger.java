// Stand-in for the Facebook SDK's app events (not rebuilt): events are logged under the tag
// "AppEvents".
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

/**
 * Nothing is queued or sent, unlike the SDK, which batches events for upload; activateApp here
 * logs one event and tracks no session.
 */
public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static void activateApp(Application application) {
        new AppEventsLogger(application.getPackageName()).logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP, null, null);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, purchaseAmount, params);
    }

    private void logEvent(String name, BigDecimal value, Bundle params) {
        StringBuilder text = new StringBuilder(packageName).append(' ').append(name);
        if (value != null) {
            text.append(" value=").append(value.toPlainString());
        }
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i("AppEvents", text.toString());
    }
}
