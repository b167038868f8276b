// Stand-in for the AppsFlyer SDK (attribution service, not served by any registry here).
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, String errorDescription);
}
