/*
 * Robolectric tests for launching the app and basic navigation: the first launch goes from the
 * launcher through the intro to today's summary with five built-in exercises, a later launch
 * forwards by itself after one status slide, and the back key behaves differently on sub-pages and
 * on the main page. The first test writes PNG screenshots to the target folder with shot. The find
 * and shot helpers are package-visible and are also used by HistoryTest.
 */
package com.cybetro.fitchallenge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.pages.ExcercisePage;
import com.cybetro.fitchallenge.pages.SummaryPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap and Canvas draw real pixels, so the screenshots taken with
 * shot show the rendered screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
    @Test
    public void launcherShowsIntroThenTodayPageWithBuiltInExercises() throws Exception {
        Intent launch = app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().visible();
        shot(splash.get().getWindow().getDecorView(), "target/start-1-intro.png");

        // Pressing done must create the built-in exercises and start MainActivity.
        splash.get().findViewById(R.id.done).performClick();
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, DaoFactory.excercise.countOf());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SummaryPage);
        assertEquals(main.getString(R.string.challenges_for_today),
                ((TextView) main.findViewById(R.id.toolbarTitleView)).getText().toString());
        // The drawer opens by itself on the first launch.
        DrawerLayout drawer = find(main.getWindow().getDecorView(), DrawerLayout.class);
        // Closed without animation so the screenshot is taken with the drawer fully closed.
        drawer.closeDrawer(Gravity.START, false);
        idle();
        shot(main.getWindow().getDecorView(), "target/start-2-today.png");

        drawer.openDrawer(Gravity.START, false);
        idle();
        shot(main.getWindow().getDecorView(), "target/start-3-drawer.png");
    }

    @Test
    public void laterLaunchShowsOneStatusSlideAndGoesOnByItself() throws Exception {
        // Calling this once beforehand makes the next splash a later launch, so IS_FIRST_LAUNCH is
        // false on the intent it starts.
        Preferences.isFirstLaunch();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(1, splash.get().getSupportFragmentManager().getFragments().size());

        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra(MainActivity.IS_FIRST_LAUNCH, true));
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void subPageShowsBackArrowAndMainPageAsksBeforeExit() {
        MainActivity main = startMain();
        // Drawer position 1 is the exercise page, a main page, so no back arrow is shown.
        main.onSelectItem(1);
        idle();
        assertFalse(homeAsUp(main));

        // The floating button opens a sub-page, which shows the back arrow.
        main.findViewById(R.id.floatingActionButton).performClick();
        idle();
        assertTrue(homeAsUp(main));

        // Back on a sub-page returns to the exercise page; back on that main page asks before
        // exiting, and only the positive button finishes the activity.
        main.onBackPressed();
        idle();
        assertFalse(homeAsUp(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ExcercisePage);

        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_app_msg), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    private static boolean homeAsUp(MainActivity main) {
        return (main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /**
     * Depth-first search returning the first view of the given type, or null.
     */
    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    static void shot(View view, String path) throws Exception {
        // The bitmap is the view's laid-out size, so the view must already be measured and laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
