/*
 * Shared base for activities. On create it starts crash reporting, locks the screen to portrait,
 * applies the theme and initializes the PurchaseHelper singleton with this activity. Flurry
 * sessions follow onStart and onStop, and the purchase service runs only between onResume and
 * onPause.
 */
package com.cybetro.fitchallenge;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.cybetro.fitchallenge.billing.PurchaseHelper;
import com.cybetro.fitchallenge.utils.ThemeHelper;

public abstract class BaseActivity extends AppCompatActivity {
    private PurchaseHelper purchaseHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHelper.onCreate(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ThemeHelper.initForActivity(this);

        // Kept in a field because onResume and onPause must start and stop the same helper
        // instance.
        purchaseHelper = PurchaseHelper.instance().init(this);
    }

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

    @Override
    protected void onResume() {
        super.onResume();
        purchaseHelper.startService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        purchaseHelper.stopService();
    }
}
