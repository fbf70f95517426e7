/*
 * Gives every Robolectric test a fresh app state before it runs. resetProcess points Preferences
 * at the new App, clears the process-wide singleton fields by reflection, signs out of Firebase
 * and resets StandInBillingService. Subclasses then open MainActivity with startMain. idle runs
 * the main looper's queued tasks; waitFor also sleeps between rounds, so work finishing on other
 * threads can post its results first.
 */
package com.cybetro.fitchallenge;

import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;
import com.cybetro.fitchallenge.billing.PurchaseHelper;
import com.cybetro.fitchallenge.firebase.FireFactory;
import com.cybetro.fitchallenge.pages.ChallengeProgressSingleton;
import com.cybetro.fitchallenge.utils.ToolbarManager;
import com.google.firebase.auth.FirebaseAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. Robolectric gives each test a new App but keeps the classes, so the
 * app's process-wide singletons are reset here as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {
    /**
     * Set again in resetProcess before every test, so it never holds an earlier test's
     * application.
     */
    protected App app;

    @Before
    public void resetProcess() throws Exception {
        // The cast throws ClassCastException unless Robolectric created the app's own App class as
        // the application.
        app = (App) RuntimeEnvironment.getApplication();
        // Preferences keeps its context in a static field. Without this it would still point at
        // the previous test's App.
        setStatic(Preferences.class, "appContext", app);
        // Each name must match a declared field exactly, or getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        setStatic(FireFactory.class, "authInstance", null);
        setStatic(FireFactory.class, "storageInstance", null);
        setStatic(PurchaseHelper.class, "instance", null);
        setStatic(ToolbarManager.class, "self", null);
        setStatic(ChallengeProgressSingleton.class, "self", null);
        // EventBus.getDefault() builds a new bus when this field is null, so subscribers left by
        // earlier tests' activities are dropped.
        setStatic(EventBus.class, "defaultInstance", null);
        // Tests that need a user must sign one in themselves.
        FirebaseAuth.getInstance().signOut();
        StandInBillingService.reset();
    }

    /**
     * The stored version is empty in a new test process, so its first launch would count as the
     * first after an update; WhatsNewTest covers that one.
     */
    @Before
    public void notAfterUpdate() {
        // The result is ignored; the call is made only for its effect.
        Preferences.getIsFirstLaunchAfterUpdate();
    }

    /**
     * Writes a static field, private ones included. The null receiver means an instance field here
     * would throw instead of being set.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** MainActivity as SplashActivity starts it on a later launch. */
    protected MainActivity startMain() {
        // Passing false keeps MainActivity off its first-launch path.
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.IS_FIRST_LAUNCH, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        // Work the activity posts while starting has run by the time the caller gets it.
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs the tasks waiting on the main looper, so posted UI work is finished before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that goes through Rx threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Tries at most 100 rounds of 50 ms, about five seconds. The condition is checked first,
        // so one that already holds costs no sleep.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        // The condition is called once more here, so it must give the same answer when asked
        // twice.
        assertTrue("timed out", condition.call());
    }
}
