/*
 * Application class that runs once at process start. It stores itself as a static singleton,
 * creates the shared DatabaseHelper in a public static field and gives Firebase its context. It
 * then registers one handler for both activity lifecycle and component callbacks, and starts
 * Flurry with logging off.
 */
package com.cybetro.fitchallenge;

import android.support.multidex.MultiDexApplication;

import com.firebase.client.Firebase;
import com.flurry.android.FlurryAgent;
import com.cybetro.fitchallenge.data.DatabaseHelper;

public class App extends MultiDexApplication {
    private static App instance;
    /**
     * Null until onCreate has run.
     */
    public static DatabaseHelper databaseHelper;
    private ApplicationLifecycleHandler applicationLifecycleHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        databaseHelper = new DatabaseHelper(this);

        Firebase.setAndroidContext(this);

        applicationLifecycleHandler = new ApplicationLifecycleHandler();
        registerActivityLifecycleCallbacks(applicationLifecycleHandler);
        registerComponentCallbacks(applicationLifecycleHandler);

        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, FLURRY_API_KEY);
    }

    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    /**
     * Returns null until onCreate has assigned instance.
     */
    public static App getApplication(){
        return instance;
    }
}
