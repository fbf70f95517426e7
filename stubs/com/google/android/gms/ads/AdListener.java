// Stand-in for the ad network's AdListener (com.google.android.gms.ads), which is not available
// here. Only the callbacks InterAd and the InterstitialAd stand-in use.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
