/*
 * Sends analytics events through the Adjust SDK via a lazily created shared instance. startService
 * must run first: it stores the application, builds a production config with suppressed logging
 * and registers lifecycle callbacks. trackEvent then builds one event per call, attaching revenue
 * and callback parameters only when the amount is positive.
 */
package com.alsavik.mm.sng.tuna.adjust;

import android.app.Application;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.alsavik.mm.sng.tuna.R;

import java.util.Locale;

public class AdjustService {
    /**
     * Set by startService and null until it runs.
     */
    private Application m_application;
    private static AdjustService m_instance;

    private final String CALLBACK_KEY_TRANSACTION_ID = "transaction_id";
    private final String CALLBACK_KEY_EG_ID = "eg_id";
    private final String CALLBACK_KEY_CURRENCY_CODE = "currency_code";
    private final String CALLBACK_KEY_PRODUCT_ID = "pid";
    private final String CALLBACK_KEY_MARKET = "market";
    private final String CALLBACK_KEY_COUNTRY_CODE = "country_code";
    private final String CALLBACK_VALUE_MARKET_GOOGLE = "1";

    public AdjustService(){

    }

    public static AdjustService getInstance(){
        if( m_instance == null) {
            m_instance = new AdjustService();
        }

        return m_instance;
    }

    public void startService( Application application ){
        m_application = application;

        final String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;

        final LogLevel logLevel = LogLevel.SUPRESS;

        // The app token is read from string resources, and the final true lets the SUPRESS log
        // level set below take effect.
        AdjustConfig config = new AdjustConfig( m_application, m_application.getString(R.string.adjust_app_token ), environment, true );
        config.setLogLevel(logLevel);

        Adjust.onCreate(config);
        m_application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * An empty eventName sends nothing. With a positive amount, orderId, egId and productId must
     * be non-null. For example, amount 1200, orderId "A1", empty egId, productId "p1" and locale
     * ko_KR send revenue 1200 KRW plus transaction_id=A1, currency_code=KRW, pid=p1, market=1 and
     * country_code=KR.
     */
    void trackEvent( final String eventName, final double amount, final String orderId,
                     final String egId, final String productId ) {

        if( ! eventName.isEmpty() ) {
            final AdjustEvent event = new AdjustEvent(eventName);

            // A zero or negative amount sends a bare event with no revenue, order id or callback
            // parameters.
            if (0 < amount) {
                // Revenue is always reported in KRW, whatever the device locale.
                final String currencyCode = "KRW";

                final Locale currentLocale = Locale.getDefault();
                // This is empty when the default locale has no country, and then country_code is
                // left out.
                final String countryCode = currentLocale.getCountry();

                if (!currencyCode.isEmpty()) {
                    event.setRevenue(amount, currencyCode);
                }

                if (!orderId.isEmpty()) {
                    event.setOrderId(orderId);
                    event.addCallbackParameter(CALLBACK_KEY_TRANSACTION_ID, orderId);
                }

                if (!egId.isEmpty()) {
                    event.addCallbackParameter(CALLBACK_KEY_EG_ID, egId);
                }

                if (!currencyCode.isEmpty()) {
                    event.addCallbackParameter(CALLBACK_KEY_CURRENCY_CODE, currencyCode);
                }

                if (!productId.isEmpty()) {
                    event.addCallbackParameter(CALLBACK_KEY_PRODUCT_ID, productId);
                }

                // Every event with revenue carries market=1, whatever else is present.
                event.addCallbackParameter(CALLBACK_KEY_MARKET, CALLBACK_VALUE_MARKET_GOOGLE);

                if (!countryCode.isEmpty()) {
                    event.addCallbackParameter(CALLBACK_KEY_COUNTRY_CODE, countryCode);
                }
            }

            Adjust.trackEvent(event);
        }
    }

    public void onResume(Context activity) {
    }

    public void onPause(Context activity) {
    }
}
