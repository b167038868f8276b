// Stand-in for the Airbridge SDK (attribution service, not served by any registry here): what it
// would send is logged under the tag "Airbridge"; nothing is sent before initializeSDK.
package co.ab180.airbridge;

import android.app.Application;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Airbridge {
    private static final String TAG = "Airbridge";
    private static AirbridgeOption option;

    public static void initializeSDK(Application application, AirbridgeOption airbridgeOption) {
        option = airbridgeOption;
        Log.i(TAG, "init " + airbridgeOption.appName + " for " + application.getPackageName());
    }

    public static void trackEvent(String category, Map<String, ?> semanticAttributes, Map<String, ?> customAttributes) {
        if (option == null) {
            Log.w(TAG, "trackEvent before initializeSDK: " + category);
            return;
        }
        Log.i(TAG, "event " + category + " " + new TreeMap<>(semanticAttributes) + " " + new TreeMap<>(customAttributes));
    }
}
