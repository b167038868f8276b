package com.alsavik.mm.sng.tuna.widget;

import android.content.Intent;
import android.util.Log;

/**
 * Receives the results of the web view requests (codes 301 and 302) that Tuna routes to it.
 */
public class WebViewWidget {
    private static WebViewWidget itsMe;

    /**
     * Created on first use and kept for the process.
     */
    public static WebViewWidget getInstance() {
        if (itsMe == null) {
            itsMe = new WebViewWidget();
        }
        return itsMe;
    }

    /**
     * This only logs. TunaTest checks this exact text, so changing it breaks that test.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Tuna", "WebViewWidget] onActivityResult) requestCode: " + requestCode + ", resultCode: " + resultCode);
    }
}
