/*
 * Requests one interstitial ad and shows it from the load callback, as long as the activity that
 * asked for it is still alive at that point.
 */
package com.cybetro.fitchallenge.billing;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Full-screen ad for non-premium users. It is shown as soon as it loads; when there is no ad,
 * nothing happens.
 */
public class InterAd {
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    /**
     * Each call creates its own ad object and request. The listener keeps the activity referenced
     * until loading ends.
     */
    public static void showInterstitial(final Activity activity) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Loading is asynchronous, so the activity may be gone by now.
                if (!activity.isFinishing() && interstitialAd.isLoaded())
                    interstitialAd.show();
            }
        });
        // Returns at once. Without a successful load, onAdLoaded never runs and nothing is shown.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
