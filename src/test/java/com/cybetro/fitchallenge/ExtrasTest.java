/*
 * Robolectric tests for the app's extra features: the premium upgrade through a bound billing
 * service, interstitial ad loads, the rate dialog, the contact and other-app drawer entries, the
 * daily reminder alarm and its notification, and the sample history data. Most tests start
 * MainActivity or SplashActivity and read the results from Robolectric shadows: started intents,
 * scheduled alarms, posted notifications and log entries. Database state is checked through the
 * DaoFactory DAOs. The reminder tests need their calls in order, because alarmAtSevenTomorrow
 * takes the pending alarm off the shadow's list, so each call checks one scheduling of the alarm.
 */
package com.cybetro.fitchallenge;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.cybetro.fitchallenge.billing.PurchaseHelper;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DPItem;
import com.cybetro.fitchallenge.models.DailyGoal;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.models.Excercise;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uses app, idle, waitFor and startMain from AppTest; each test sets up its own billing, challenge
 * or launch state before starting an activity.
 */
public class ExtrasTest extends AppTest {
    @Test
    public void upgradeItemAsksTheStoreForPremium() {
        // The billing binder is registered before MainActivity starts, so any bind to the store's
        // billing component made from then on gets the StandInBillingService binder.
        bindBilling();
        MainActivity main = startMain();
        View upgrade = item(main, main.getString(R.string.upgrade_to_premium));

        // With nothing owned the purchase is refused: premium stays off and the first log entry
        // under the PurchaseHelper tag must be the refusal, so no earlier message may be logged
        // under that tag.
        upgrade.performClick();
        idle();
        assertFalse(PurchaseHelper.instance().isPremium());
        assertTrue(ShadowLog.getLogsForTag("PurchaseHelper").get(0).msg.startsWith("buy intent refused"));

        // Bought elsewhere: the store answers "already owned".
        StandInBillingService.setPremiumOwned(PurchaseHelper.SKU_PREMIUM);
        // The same view is clicked again, so the upgrade entry has to stay in place after a
        // refused purchase; this time the "already owned" answer turns premium on.
        upgrade.performClick();
        idle();
        assertTrue(PurchaseHelper.instance().isPremium());
    }

    @Test
    public void premiumLaunchHasNoUpgradeItemAndNoAd() throws Exception {
        // Ownership is set before binding, so premium is already known when the splash and main
        // screens are built.
        StandInBillingService.setPremiumOwned(PurchaseHelper.SKU_PREMIUM);
        bindBilling();
        // Called once in advance so the splash then runs as a later launch, as StartTest's
        // later-launch test checks through IS_FIRST_LAUNCH.
        Preferences.isFirstLaunch();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // MainActivity is built from the intent the splash started, so it receives exactly the
        // extras the splash put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().visible().get();
        idle();

        // The login entry is checked first to prove the drawer is filled in, so the missing
        // upgrade entry means something and is not just an empty drawer.
        assertNotNull(item(main, main.getString(R.string.login)));
        assertNull(item(main, main.getString(R.string.upgrade_to_premium)));
        assertEquals(0, adLoads());
    }

    @Test
    public void adLoadsOnLaterLaunchesOnly() {
        // An explicit first launch loads no ad; the later startMain call must load exactly one,
        // and since adLoads counts all log lines the total goes from 0 to 1.
        Intent first = new Intent(app, MainActivity.class).putExtra(MainActivity.IS_FIRST_LAUNCH, true);
        Robolectric.buildActivity(MainActivity.class, first).setup().visible();
        idle();
        assertEquals(0, adLoads());

        startMain();
        assertEquals(1, adLoads());
    }

    @Test
    public void rateDialogOpensStorePageOrCloses() throws Exception {
        MainActivity main = startMain();
        // The negative button starts nothing, so rate returns null; the dialog still has to close,
        // which rate checks.
        assertNull(rate(main, DialogInterface.BUTTON_NEGATIVE));
        assertEquals("market://details?id=com.cybetro.fitchallenge",
                rate(main, DialogInterface.BUTTON_POSITIVE).getDataString());

        // Without a store app the web page opens.
        String web = "https://play.google.com/store/apps/details?id=com.cybetro.fitchallenge";
        // A browser activity that answers https VIEW intents is registered, and
        // checkActivities(true) makes starting an intent that no activity resolves throw, so the
        // market link fails and the web page link is started instead.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(app).checkActivities(true);
        assertEquals(web, rate(main, DialogInterface.BUTTON_POSITIVE).getDataString());
    }

    @Test
    public void contactAndOtherAppOpenTheirIntents() {
        MainActivity main = startMain();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Drawer position 5 must start a chooser wrapping an ACTION_SEND intent whose first
        // EXTRA_EMAIL address is the support address.
        main.onSelectItem(5);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@fitchallenge.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Drawer position 10 opens the store page of another app directly, without a chooser.
        main.onSelectItem(10);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.cybetro.sfa", store.getDataString());
    }

    @Test
    public void reminderAfterBootNotifiesOnceADay() throws Exception {
        // The challenge falls on today's weekday, so the scheduler has a challenge to remind
        // about; the boot broadcast must schedule the alarm.
        challengeForToday();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent alarm = alarmAtSevenTomorrow();

        // The first run posts one notification that opens SplashActivity, and creates today's
        // DailyProgress row.
        runScheduler(alarm);
        List<Notification> posted = notifications().getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.new_challenge_waiting), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, DaoFactory.dailyProgress.countOf());
        // Taking the alarm again checks that the service scheduled the next 07:00 run itself.
        alarmAtSevenTomorrow(); // set again by the service

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // On the second run today's row already exists, so nothing is posted and no row is added:
        // at most one reminder a day.
        runScheduler(alarm);
        assertEquals(0, notifications().size());
        assertEquals(1, DaoFactory.dailyProgress.countOf());
    }

    @Test
    public void reminderStaysQuietWhenTheAppMadeTodaysRows() throws Exception {
        challengeForToday();
        Preferences.isFirstLaunch();
        // Launching through the splash creates today's row and schedules the alarm, which
        // alarmAtSevenTomorrow then requires to exist.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(1, DaoFactory.dailyProgress.countOf());

        runScheduler(alarmAtSevenTomorrow());
        assertEquals(0, notifications().size());
        assertEquals(1, DaoFactory.dailyProgress.countOf());
    }

    @Test
    public void sampleDataHasTenDaysOfHistory() throws Exception {
        // The assertions below state what UTest.excercise and UTest.test must leave in the
        // database: one challenge and a daily history.
        UTest.excercise();
        UTest.test();

        assertEquals(1, DaoFactory.challenge.countOf());
        // Sorted by DATE ascending so each row can be matched against a day counter that starts 10
        // days back and moves forward one day per row.
        List<DailyProgress> days = DaoFactory.dailyProgress.queryBuilder().orderBy("DATE", true).query();
        assertTrue(days.size() >= 10);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -10);
        for (DailyProgress progress : days) {
            Calendar date = Calendar.getInstance();
            date.setTime(progress.date);
            // Each row must fall on the next consecutive day, so gaps or two rows for one day fail
            // here.
            assertEquals(day.get(Calendar.DAY_OF_YEAR), date.get(Calendar.DAY_OF_YEAR));
            assertEquals(100, progress.goalRepeats);

            List<DPItem> items = DaoFactory.dpItem.queryBuilder().where().eq("dailyProgress_id", progress.getId()).query();
            int sum = 0;
            for (DPItem item : items) sum += item.repeats;
            // Mondays carry no entries; other days have 3 to 12, and the day's repeats must equal
            // their sum, e.g. entries of 10, 20 and 15 give 45.
            if (date.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) assertEquals(0, items.size());
            else assertTrue(items.size() >= 3 && items.size() <= 12);
            assertEquals(sum, progress.repeats);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The history stops at the present and contains no future day.
        assertFalse(days.get(days.size() - 1).date.after(Calendar.getInstance().getTime()));
    }

    /**
     * Any bindService call for the store's billing component gets the binder from a new
     * StandInBillingService.
     */
    private void bindBilling() {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", StandInBillingService.class.getName()),
                new StandInBillingService().onBind(null));
    }

    /**
     * One log line under the InterstitialAd tag is counted as one ad load; the count accumulates
     * across activities within a test.
     */
    private static int adLoads() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    /** Opens the rate dialog from the drawer, presses a button and returns the started intent. */
    private static Intent rate(MainActivity main, int button) {
        // Drawer position 3 opens the rate dialog; the started-activity queue is drained just
        // before the click, so the returned intent comes from the button.
        main.onSelectItem(3);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rate_title), shadowOf(dialog).getTitle().toString());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Seeds a Squats challenge with a daily goal of 20 repeats that runs on today's weekday only
     * and expires a week from now.
     */
    private static void challengeForToday() {
        Excercise excercise = new Excercise();
        excercise.name = "Squats";
        excercise.hasRepeats = true;
        excercise.create();
        Challenge challenge = new Challenge();
        challenge.excercise = excercise;
        challenge.dailyGoal = new DailyGoal();
        challenge.dailyGoal.goalRepeats = 20;
        Calendar calendar = Calendar.getInstance();
        challenge.weekDays.add(calendar.get(Calendar.DAY_OF_WEEK));
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        challenge.expirationDate = calendar.getTime();
        challenge.create();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Takes the pending alarm, checks it is at 07:00 tomorrow and returns the intent it starts. */
    private Intent alarmAtSevenTomorrow() {
        // getNextScheduledAlarm removes the alarm it returns, so a second call sees only alarms
        // scheduled since the first.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SchedulerService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Starts the service as the alarm does and waits for its worker thread. */
    private static void runScheduler(Intent intent) {
        // The service is created and started with flags 0 and start id 1, as a delivery from the
        // alarm would be.
        Robolectric.buildService(SchedulerService.class, intent).create().startCommand(0, 1);
        // The service's work runs on a looper whose thread name contains SchedulerService; idling
        // only that looper lets the work finish before the assertions.
        for (Looper looper : ShadowLooper.getAllLoopers())
            if (looper.getThread().getName().contains("SchedulerService")) shadowOf(looper).idle();
        idle();
    }

    /** The clickable drawer entry (or other view) showing the text, or null. */
    private static View item(MainActivity main, String text) {
        // The first TextView showing the exact text is found, then the walk climbs to its nearest
        // clickable ancestor, usually the drawer row; null when no view shows the text.
        View view = find(main.getWindow().getDecorView(), text);
        while (view != null && !view.isClickable()) view = (View) view.getParent();
        return view;
    }

    /**
     * Depth-first search in child order returning the first TextView whose whole text equals the
     * argument.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
