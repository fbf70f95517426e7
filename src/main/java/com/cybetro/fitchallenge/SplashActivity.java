/*
 * Splash and intro screen that prepares data in the background and opens MainActivity once both
 * that work and a start request are in. On the first launch it shows four intro slides and waits
 * for Done; later launches show one slide with a random status line and start on their own.
 * backgroundTasks waits two seconds and, on an I/O thread, seeds exercises if none exist and calls
 * LaunchHelper.createForToday. Then, on the main thread, completeSplashScreen starts MainActivity
 * only when readyToStart and requestToStart are both true. The purchase helper follows resume and
 * pause.
 */
package com.cybetro.fitchallenge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.github.paolorotolo.appintro.AppIntro2Fragment;
import com.cybetro.fitchallenge.billing.PurchaseHelper;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.BodyPart;
import com.cybetro.fitchallenge.models.Excercise;
import com.cybetro.fitchallenge.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends AppBaseInto {
    /**
     * Read once from Preferences and passed on to MainActivity as an extra.
     */
    private boolean isFirstTimeLaunch;
    /**
     * Kept in the same order as the added slides, so onPageSelected can look up a slide's color by
     * its position.
     */
    private ArrayList<IntroItem> items;
    private PurchaseHelper purchaseHelper;
    /**
     * Set once the background work has finished.
     */
    private boolean readyToStart = false;
    /**
     * Set when Done is pressed, or from the start on later launches.
     */
    private boolean requestToStart = false;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        purchaseHelper = PurchaseHelper.instance().init(this);
        Utils.alarma(this);

        // Checking for first time launch
        isFirstTimeLaunch = Preferences.isFirstLaunch();

        items = new ArrayList<>();

        if (isFirstTimeLaunch){

            // Adding slides
            items.add(new IntroItem(R.string.intro_about, R.string.intro_about_description,
                    R.drawable.ic_embarrassed, Color.parseColor("#2C3E50")));
            items.add(new IntroItem(R.string.intro_exercises, R.string.intro_exercise_description,
                    R.drawable.ic_smart, Color.parseColor("#336E7B")));
            items.add(new IntroItem(R.string.intro_challenge, R.string.intro_challenge_description,
                    R.drawable.ic_ninja, Color.parseColor("#34495E")));
            items.add(new IntroItem(R.string.intro_complete, R.string.intro_complete_description,
                    R.drawable.ic_inlove, Color.parseColor("#2574A9")));
        } else {
            String[] statuses = getResources().getStringArray(R.array.statuses);

            int key = 0;
            // The index falls in 0 to length-1. For example, 5 statuses give 0 to 4. With a single
            // status, the index is 0.
            if (statuses.length > 1)
                key = new Random().nextInt(statuses.length);
            String status = statuses[key];

            isFirstTimeLaunch = false;
            items.add(new IntroItem(R.string.splash_screen_info, status,
                    R.drawable.ic_web_icon, ContextCompat.getColor(this, R.color.blue_super_dark)));
        }
        for (IntroItem item : items) {
            addSlide(AppIntro2Fragment.newInstance(item.title, item.description, item.image, item.color));
        }

        setSkipText(getString(R.string.intro_skip_button));
        setDoneText(getString(R.string.intro_start_button));

        setSeparatorColor(Color.TRANSPARENT);
        setIndicatorColor(Color.TRANSPARENT, Color.TRANSPARENT);

        showSkipButton(false);
        // The Done button is shown only on the first launch; later launches have nothing to press.
        setProgressButtonEnabled(isFirstTimeLaunch);

        // Later launches need no user action, so the start waits only for the background work.
        requestToStart = !isFirstTimeLaunch;


        showStatusBar(true);
        backgroundTasks();
    }

    private void backgroundTasks() {
        // take(1) makes this a single delayed run two seconds after onCreate.
        subscription = Observable.interval(2, TimeUnit.SECONDS)
                .take(1)
                .doOnNext(aLong -> {
                    try {
                        checkExcercices();
                        // An SQLException from seeding skips createForToday, but the screen is
                        // still marked ready afterward.
                        LaunchHelper.createForToday();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> {
                    // Runs on the main thread, the same thread as onDonePressed, so both flags are
                    // only touched there.
                    readyToStart = true;
                    completeSplashScreen();
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed before its delay ends starts nothing later.
        if (subscription != null) subscription.unsubscribe();
    }

    private void checkExcercices() throws SQLException {
        // Seeds the five default exercises only while the table is empty, so they are not added
        // twice.
        if (DaoFactory.excercise.queryBuilder().countOf() == 0) {
            Excercise ex = new Excercise();
            ex.name = getString(R.string.push_ups);
            ex.description = getString(R.string.push_ups_description);
            ex.bodyParts.add(BodyPart.CHEST);
            ex.bodyParts.add(BodyPart.TRICEPS);
            ex.hasRepeats = true;
            ex.isCustom = false;
            ex.create();

            ex = new Excercise();
            ex.name = getString(R.string.abs_crunch);
            ex.description = getString(R.string.abs_crunch_description);
            ex.bodyParts.add(BodyPart.ABS);
            ex.hasRepeats = true;
            ex.isCustom = false;
            ex.create();


            ex = new Excercise();
            ex.name = getString(R.string.hip_hinge);
            ex.description = getString(R.string.hip_hinge_description);
            ex.bodyParts.add(BodyPart.GLUTES);
            ex.hasRepeats = true;
            ex.isCustom = false;
            ex.create();

            ex = new Excercise();
            ex.name = getString(R.string.calf_wall);
            ex.description = getString(R.string.calf_wall_description);
            ex.bodyParts.add(BodyPart.LOWER_LEGS);
            ex.isCustom = false;
            ex.hasRepeats = true;
            ex.create();

            ex = new Excercise();
            ex.name = getString(R.string.reverse_snow_angel);
            ex.description = getString(R.string.reverse_snow_angel_description);
            ex.bodyParts.add(BodyPart.BACK);
            ex.hasRepeats = true;
            ex.isCustom = false;
            ex.create();
        }
    }

    private void completeSplashScreen() {
        // Whichever event arrives last starts MainActivity. Example: Done pressed at one second
        // only records the request, and the work finishing at two seconds then starts the main
        // screen. finish removes the splash from the back stack.
        if (!readyToStart){
            requestToStart = true;
        } else {
            if (requestToStart) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class).putExtra(MainActivity.IS_FIRST_LAUNCH, isFirstTimeLaunch));
                finish();
            }
        }
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        // Sets the request first, so the start happens right away if the background work is
        // already done.
        requestToStart = true;
        completeSplashScreen();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);

        // change status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = items.get(position).color;
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on resume and stopped on pause, so the helper's service runs only while this
        // screen is in the foreground.
        purchaseHelper.startService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        purchaseHelper.stopService();
    }

    /**
     * Resolves string resources at construction, so slide text is fixed when the items are built.
     */
    private class IntroItem {
        private String title;
        private String description;
        private int image;
        private int color;

        public IntroItem(int title, int description, int image, int color) {
            this.title = getString(title);
            this.description = getString(description);
            this.image = image;
            this.color = color;
        }

        /**
         * Takes an already resolved description string, used for the random status line.
         */
        public IntroItem(int title, String description, int image, int color) {
            this.title = getString(title);
            this.description = description;
            this.image = image;
            this.color = color;
        }
    }
}
