/*
 * Keeps one lazily created instance that stores a context given to startService and holds client
 * and cafe identifier constants. startNaverCafe has an empty body, so calling it does nothing.
 */
package com.alsavik.mm.sng.tuna.navercafe;

import android.content.Context;

public class NaverCafePlatform {

    private static NaverCafePlatform itsMe = null;
    private Context context;

    private final String NAVERCAFE_CLIENT_ID = "YOUR_NAVERCAFE_CLIENT_ID";
    private final String NAVERCAFE_CLIENT_SECRET = "YOUR_NAVERCAFE_CLIENT_SECRET";
    private final int NAVERCAFE_CAFE_ID = 27904362;

    public static NaverCafePlatform getInstance() {
        if(itsMe == null) {
            itsMe = new NaverCafePlatform();
        }

        return itsMe;
    }

    public void startService(Context context) {
        this.context = context;
    }

    public void startNaverCafe() {}
}
