// Stand-in for the AdMob SDK (an ad service, not rebuilt).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
