// Stand-in for the AdMob SDK (an ad service, not rebuilt).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
