/*
 * Base activity for the intro slides. Each lifecycle step first lets AppIntro run its own code,
 * then forwards the activity to CrashHelper. onCreate also applies the app theme.
 */
package com.cybetro.fitchallenge;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cybetro.fitchallenge.utils.ThemeHelper;
import com.github.paolorotolo.appintro.AppIntro;

/**
 * Base of the intro screens: the same Crashlytics, Flurry and theme setup as BaseActivity, on top
 * of AppIntro and its own intro_layout.
 */
public abstract class AppBaseInto extends AppIntro {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so AppIntro has finished its own setup before CrashHelper and
        // the theme see the activity.
        CrashHelper.onCreate(this);
        ThemeHelper.initForActivity(this);
    }

    /**
     * onStart and onStop are paired, so CrashHelper sees the start and the end of each period in
     * which the intro is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CrashHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CrashHelper.onStop(this);
    }
}
