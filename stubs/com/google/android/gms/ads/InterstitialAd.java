// Stand-in for the ad network's InterstitialAd (com.google.android.gms.ads), which is not available
// here. It never has an ad: every load logs a warning and reports onAdFailedToLoad(ERROR_CODE_NO_FILL)
// on the main thread, isLoaded() stays false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The real InterstitialAd throws IllegalStateException when loadAd runs before an ad unit id
     * is set; this stub does not check for one.
     */
    public void loadAd(AdRequest request) {
        // Like the real SDK, the result arrives later on the main thread, never inside loadAd.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.w("InterstitialAd", "no ad to load for " + adUnitId);
                if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("InterstitialAd", "no ad loaded for " + adUnitId);
    }
}
