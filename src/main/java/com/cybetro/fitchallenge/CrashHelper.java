/*
 * Static activity lifecycle hooks: onCreate starts Crashlytics through Fabric, while onStart and
 * onStop open and close a Flurry session, so those two come in pairs.
 */
package com.cybetro.fitchallenge;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.Fabric;

public class CrashHelper {
    public static void onCreate(Activity activity){
        Fabric.with(activity, new Crashlytics());
    }

    public static void onStart(Activity activity) {
        FlurryAgent.onStartSession(activity);
    }

    public static void onStop(Activity activity){
        FlurryAgent.onEndSession(activity);
    }
}
