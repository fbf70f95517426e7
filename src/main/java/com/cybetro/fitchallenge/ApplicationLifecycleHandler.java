/*
 * Receives every activity lifecycle event and every memory and configuration callback of the app
 * through a single object. Each method is currently a no-op, so registering it changes no
 * behaviour.
 */
package com.cybetro.fitchallenge;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * App registers one instance for both activity lifecycle and component callbacks.
 */
public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * Called once for each activity the app creates, after registration; savedInstanceState is
     * null on a first launch.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public void onActivityStarted(Activity activity) {}
    @Override
    public void onActivityResumed(Activity activity) {}
    @Override
    public void onActivityPaused(Activity activity) {}
    @Override
    public void onActivityStopped(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override
    public void onActivityDestroyed(Activity activity) {}
    /**
     * The level is one of the ComponentCallbacks2 TRIM_MEMORY_ constants; it is ignored here.
     */
    @Override
    public void onTrimMemory(int level) {}
    /**
     * The configuration change is received but not acted on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {}
    @Override
    public void onLowMemory() {}
}
