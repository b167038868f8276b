/*
 * Wraps the AppsFlyer SDK for attribution and in-app event tracking. Initialize must run before
 * either tracking method, because it stores the application context they pass to the SDK. It reads
 * the dev key from resources, registers a conversion listener that ignores every result, turns SDK
 * logging off and starts tracking. Revenue events are always sent under the purchase event name
 * with fixed currency and quantity, and plain events are sent with an empty value map; neither
 * reports delivery success or failure to its caller.
 */
package com.alsavik.mm.sng.tuna.appsflyer;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.alsavik.mm.sng.tuna.R;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerService {

    private static AppsFlyerService m_instance;
    private Context m_context;

    /**
     * Builds the instance on the first call and returns that same object afterwards.
     */
    public static AppsFlyerService getInstance() {
        if (m_instance == null) {
            m_instance = new AppsFlyerService();
        }
        return m_instance;
    }

    public void Initialize(Application application) {

        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
            }

            @Override
            public void onConversionDataFail(String s) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
            }

            @Override
            public void onAttributionFailure(String s) {
            }

        };

        m_context = application.getApplicationContext();
        String AF_key = application.getString(R.string.appsflyer_key);
        AFLogger.LogLevel logLevel = AFLogger.LogLevel.NONE;
        // The SDK is initialized before the log level is set and tracking starts, so setup runs in
        // that order.
        AppsFlyerLib.getInstance().init(AF_key, conversionDataListener, m_context);
        AppsFlyerLib.getInstance().setLogLevel(logLevel);
        AppsFlyerLib.getInstance().startTracking(m_context);
    }


    /**
     * eventType is only checked for emptiness and is otherwise ignored: every sent event is
     * "af_purchase".
     */
    public void TrackRevenueEvent(String eventType, double revenue, String transactionId, String itemName, String receipt) {
        if (eventType.isEmpty()) {
            return;
        }

        AppsFlyerRequestListener afListener = new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errCode, String errDesc) {
            }
        };

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Revenue is reported in KRW with quantity 1, so a price of 1200.0 is sent as one unit
        // worth 1200 won.
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_currency", "KRW");
        eventValue.put("af_quantity", 1);
        // The receipt string goes into the content id, while transactionId fills both the order id
        // and the receipt id.
        eventValue.put("af_content_id", receipt);
        eventValue.put("order_id", transactionId);
        eventValue.put("af_receipt_id", transactionId);

        AppsFlyerLib.getInstance().trackEvent(m_context, "af_purchase", eventValue, afListener);
    }

    /**
     * A null eventType throws at isEmpty, while an empty one sends nothing.
     */
    public void TrackEvent(String eventType) {
        if (eventType.isEmpty()) {
            return;
        }

        AppsFlyerRequestListener afListener = new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errCode, String errDesc) {
            }
        };

        Map<String, Object> eventValue = new HashMap<String, Object>();

        AppsFlyerLib.getInstance().trackEvent(m_context, eventType, eventValue, afListener);
    }
}
