/*
 * Robolectric tests that drive the Today list and the submit page of MainActivity from end to end.
 * The helpers put challenges and progress rows into the database through the models and
 * DaoFactory, start the activity and tap a row, type into the form and submit. Each test then
 * checks the views, the dialogs, the snackbar and the stored DPItem and DailyProgress rows. The
 * main looper only moves when idle or run is called, so timers, animations and dialogs advance
 * only when a test asks for it. Every view helper reads the fragment in R.id.content, so it
 * applies to whichever page is showing at that moment.
 */
package com.cybetro.fitchallenge;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.BodyPart;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DPItem;
import com.cybetro.fitchallenge.models.DailyGoal;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.models.Excercise;
import com.cybetro.fitchallenge.models.GoalUnit;
import com.cybetro.fitchallenge.pages.ChallengeCalendarPage;
import com.cybetro.fitchallenge.pages.ChallengeProgressPage;
import com.cybetro.fitchallenge.pages.ChallengeStatisticPage;
import com.cybetro.fitchallenge.pages.SubmitProgressPage;
import com.cybetro.fitchallenge.pages.SummaryPage;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * startMain, idle and waitFor come from AppTest; main is replaced on each startMain.
 */
public class TodayTest extends AppTest {
    /**
     * Set by startMain in a test or by open; current, row and form all read through it, so it must
     * be set before they are called.
     */
    private MainActivity main;

    @Test
    public void todayListsRowsWithBarsOrPlaceholder() throws Exception {
        main = startMain();
        assertEquals(main.getString(R.string.app_intro_text), text(row(0), R.id.textView));
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.floatingActionButton).getVisibility());

        // With an exercise but no challenge, the placeholder changes from the intro text to the
        // nothing-today text once reopen rebuilds the list.
        new Excercise().create();
        reopen();
        assertEquals(main.getString(R.string.lay_nothing_today), text(row(0), R.id.textView));

        // The goal is 20 repeats with 10 days left; giving today's row 5 repeats yields the text
        // 5.0 / 20.0 and a bar one quarter of the row wide, since 5 / 20 = 0.25.
        Challenge challenge = challenge(20, 0, 0, 10);
        DailyProgress row = today(challenge);
        row.repeats = 5;
        row.update();
        reopen();
        View item = row(0);
        assertEquals("Push-ups", text(item, R.id.titleView));
        // The body parts appear in the order challenge() added them, joined by a bullet character.
        assertEquals("Chest \u2022 Triceps", text(item, R.id.bodyPartsView));
        // The date shown is the row's date in the default locale's long format.
        assertEquals(DateFormat.getDateInstance(DateFormat.LONG).format(row.date), text(item, R.id.expirationDateView));
        assertEquals("5.0 / 20.0", text(item, R.id.progressView));
        assertEquals(View.GONE, current().getView().findViewById(R.id.floatingActionButton).getVisibility());
        // The width is read only after the looper has advanced 1000 ms, so any layout or animation
        // work posted up to then has run.
        run(1000);
        assertEquals(item.getWidth() / 4, item.findViewById(R.id.progressLayout).getLayoutParams().width);
    }

    @Test
    public void repeatsFormSavesEntryAndShowsSnackbar() throws Exception {
        challenge(20, 0, 0, 10);
        open();
        // A goal of repeats only opens flipper child 0; the next tests see child 1 for a weight
        // goal and child 2 for the stopwatch.
        assertEquals(0, form().getDisplayedChild());
        type(R.id.singleValue, "5");
        submit();

        assertTrue(current() instanceof SummaryPage);
        // get(0) assumes this submit stored the only DPItem.
        DPItem item = DaoFactory.dpItem.queryForAll().get(0);
        assertEquals(2, item.goalType);
        assertEquals(5, item.repeats);
        assertEquals("5.0 / 20.0", text(row(0), R.id.progressView));
        assertEquals(main.getString(R.string.daily_progress_added), text(main.findViewById(android.R.id.content), android.support.design.R.id.snackbar_text));
        // No dialog follows when 5 of 20 repeats stays under the goal.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void weightAndRepsFormShowsLiveSummary() throws Exception {
        challenge(0, 1000, 0, 10);
        open();
        assertEquals(1, form().getDisplayedChild());
        type(R.id.weightView, "20");
        type(R.id.repeatsView, "10");
        // The summary is weight times repeats, 20 × 10 = 200 kg, and it shows before submit
        // because setText fires the field's text watchers.
        assertEquals("200 kg", text(form(), R.id.summaryView));
        submit();

        DPItem item = DaoFactory.dpItem.queryForAll().get(0);
        assertEquals(1, item.goalType);
        assertEquals(10, item.repeats);
        // The stored weight is the product 200, not the typed 20, and that amount counts toward
        // the goal of 1000.
        assertEquals(200, item.weight);
        assertEquals("200.0 / 1000.0", text(row(0), R.id.progressView));
    }

    @Test
    public void chooserOpensStopwatchThatStartsPausesAndResets() throws Exception {
        // Both a repeats goal (20) and a time goal (60) are set, so tapping the row first shows a
        // chooser with two entries instead of a form.
        Challenge challenge = challenge(20, 0, 60, 10);
        open();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, chooser.getListView().getCount());
        assertEquals(main.getString(R.string.add_time_progress), chooser.getListView().getItemAtPosition(1).toString());
        shadowOf(chooser).clickOnItem(1);
        idle();
        assertEquals(2, form().getDisplayedChild());
        assertEquals("00:00.000", timer());

        // timerStateView toggles between start and pause: one second runs, the pause holds
        // 00:01.000 through another second, and refresh sets the time back to zero.
        click(R.id.timerStateView);
        run(1000);
        assertEquals("00:01.000", timer());
        click(R.id.timerStateView);
        run(1000);
        assertEquals("00:01.000", timer());
        click(R.id.timerRefreshView);
        assertEquals("00:00.000", timer());
        // The timer restarts from zero and runs 2.5 s. The entry stores 2500 ms, while today's
        // getTime() reports 2, the whole seconds of the TIME_SECOND unit.
        click(R.id.timerStateView);
        run(2500);
        submit();

        DPItem item = DaoFactory.dpItem.queryForAll().get(0);
        assertEquals(3, item.goalType);
        assertEquals(2500, item.time);
        assertEquals(2, today(challenge).getTime());
    }

    @Test
    public void invalidEntryWarnsThenCorrectStaysAndNoLeaves() throws Exception {
        challenge(0, 1000, 0, 10);
        open();
        type(R.id.repeatsView, "10");
        submit();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        says(warning, R.string.progress_submit_not_valid);
        // The positive button of the warning keeps the form open so the entry can be corrected.
        press(warning, AlertDialog.BUTTON_POSITIVE);
        assertTrue(current() instanceof SubmitProgressPage);

        // A weight with no repeats is refused as well; this time the negative button leaves for
        // the summary, nothing is stored and no undo action is offered.
        type(R.id.repeatsView, "");
        type(R.id.weightView, "20");
        submit();
        warning = ShadowAlertDialog.getLatestAlertDialog();
        press(warning, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(current() instanceof SummaryPage);
        assertEquals(0, DaoFactory.dpItem.countOf());
        assertNull(snackbarAction());
    }

    @Test
    public void snackbarCancelRemovesTheEntry() throws Exception {
        Challenge challenge = challenge(20, 0, 0, 10);
        open();
        type(R.id.singleValue, "5");
        submit();
        assertEquals("5.0 / 20.0", text(row(0), R.id.progressView));

        // The snackbar action undoes the submit: the entry is deleted, today's repeats fall from 5
        // back to 0, and the row shows 0.0 / 20.0.
        snackbarAction().performClick();
        idle();
        assertEquals(0, DaoFactory.dpItem.countOf());
        assertEquals(0, today(challenge).repeats);
        assertEquals("0.0 / 20.0", text(row(0), R.id.progressView));
    }

    @Test
    public void entryMovedOrRemovedKeepsEachDaysTotals() throws Exception {
        Challenge challenge = challenge(20, 0, 0, 10);
        DailyProgress first = today(challenge);
        // first comes from createForToday in challenge(); second is another DailyProgress row of
        // the same challenge.
        DailyProgress second = new DailyProgress(challenge);
        second.create();
        DPItem item = new DPItem();
        item.goalType = 2;
        item.repeats = 5;
        item.dailyProgress = first;
        item.create();

        // Updating the entry with 8 repeats and second's guid moves it: first's total ends at 0
        // and second's at 8.
        DaoFactory.dpItem.queryForId(item.getId()).update(2, 8, 0, 0, second.guid);
        assertEquals(0, DaoFactory.dailyProgress.queryForId(first.getId()).repeats);
        assertEquals(8, DaoFactory.dailyProgress.queryForId(second.getId()).repeats);

        // Removing the entry takes its repeats off second, back to 0, but the row itself stays
        // with its goal of 20 and its date.
        DaoFactory.dpItem.queryForId(item.getId()).remove();
        DailyProgress kept = DaoFactory.dailyProgress.queryForId(second.getId());
        assertEquals(0, kept.repeats);
        assertEquals(20, kept.goalRepeats);
        assertEquals(second.date, kept.date);
    }

    @Test
    public void goalMetWithoutARunOnlyCongratulates() throws Exception {
        Challenge challenge = challenge(20, 0, 0, 10);
        // Only one earlier day met the goal, so meeting it today brings just a congratulation with
        // an OK button and a hidden negative button.
        pastDay(challenge, 1, 20, 0);
        open();
        type(R.id.singleValue, "20");
        submit();
        // This dialog is read through waitForDialog, which polls until one exists, rather than
        // straight after submit.
        AlertDialog dialog = waitForDialog();
        says(dialog, R.string.success_complete_excercise_today);
        assertEquals(main.getString(android.R.string.ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void goalMetAfterARunOffersRaisingTheGoal() throws Exception {
        Challenge challenge = challenge(20, 0, 0, 10);
        // Two earlier days at the goal and today's make a run, so the dialog offers to raise the
        // goal.
        pastDay(challenge, 1, 20, 0);
        pastDay(challenge, 2, 20, 0);
        open();
        type(R.id.singleValue, "20");
        submit();
        AlertDialog dialog = waitForDialog();
        says(dialog, R.string.progress_equals_goal);
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the editor raises the goal by 10%: 20 × 1.1 = 22, both in the stored DailyGoal
        // and in today's row, so the list shows 20.0 / 22.0.
        assertEquals("+10.0%", editor.getListView().getItemAtPosition(1).toString());
        shadowOf(editor).clickOnItem(1);
        idle();
        assertEquals(22, goal(challenge).goalRepeats);
        assertEquals(22, today(challenge).goalRepeats);
        assertEquals("20.0 / 22.0", text(row(0), R.id.progressView));
    }

    @Test
    public void timeGoalRunIsComparedInTheGoalUnit() throws Exception {
        Challenge challenge = challenge(0, 0, 2, 10);
        // The earlier days store a raw time of 2000 while the goal is 2 seconds, so the run is
        // only recognised if 2000 ms is read as 2 s.
        pastDay(challenge, 1, 0, 2000);
        pastDay(challenge, 2, 0, 2000);
        open();
        click(R.id.timerStateView);
        run(2000);
        submit();
        AlertDialog dialog = waitForDialog();
        says(dialog, R.string.progress_equals_goal);
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        // The editor lists the current goal as 2, in seconds rather than 2000; item 3 sets 3 for
        // the goal and for today's row.
        assertEquals("2", editor.getListView().getItemAtPosition(0).toString());
        shadowOf(editor).clickOnItem(3);
        idle();
        assertEquals(3, goal(challenge).goalTime);
        assertEquals(3, today(challenge).goalTime);
    }

    @Test
    public void goalMetOnLastDayCompletesTheChallenge() throws Exception {
        // daysLeft 0 puts the expiry on today, so 25 of 20 repeats meets the goal on the last day
        // and marks the challenge complete.
        Challenge challenge = challenge(20, 0, 0, 0);
        open();
        type(R.id.singleValue, "25");
        submit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        says(dialog, R.string.success_complete_challenge);
        assertTrue(Challenge.findById(challenge.getId()).complete);
    }

    @Test
    public void menuOpensStatisticsChartsOnlyWithEntriesAndCalendar() throws Exception {
        Challenge challenge = challenge(20, 0, 0, 10);
        open();
        // The chart action leaves the submit page in place while there are no entries; once an
        // entry exists it opens ChallengeProgressPage.
        menu(R.id.chartAction);
        assertTrue(current() instanceof SubmitProgressPage);
        menu(R.id.infoAction);
        assertTrue(current() instanceof ChallengeStatisticPage);
        // Back returns to the submit page, because menu() calls the current fragment and needs
        // that page for the next action.
        main.onBackPressed();
        idle();
        menu(R.id.calendarAction);
        assertTrue(current() instanceof ChallengeCalendarPage);
        main.onBackPressed();
        idle();

        DPItem item = new DPItem();
        item.dailyProgress = today(challenge);
        item.goalType = 2;
        item.repeats = 5;
        item.create();
        menu(R.id.chartAction);
        assertTrue(current() instanceof ChallengeProgressPage);
    }

    /**
     * Builds the exercise Push-ups with chest and triceps, a challenge whose daily goal counts
     * time in seconds, on today's weekday and expiring daysLeft days from now, and then today's
     * DailyProgress. Tests pass 0 for the goals they leave out.
     */
    private Challenge challenge(int repeats, int weight, int time, int daysLeft) {
        Excercise excercise = new Excercise();
        excercise.name = "Push-ups";
        excercise.bodyParts.add(BodyPart.CHEST);
        excercise.bodyParts.add(BodyPart.TRICEPS);
        excercise.create();
        Challenge challenge = new Challenge();
        challenge.excercise = excercise;
        challenge.dailyGoal = new DailyGoal();
        challenge.dailyGoal.goalRepeats = repeats;
        challenge.dailyGoal.goalWeight = weight;
        challenge.dailyGoal.goalTime = time;
        challenge.dailyGoal.timeUnit = GoalUnit.TIME_SECOND;
        Calendar calendar = Calendar.getInstance();
        // Only today's weekday is added, so today counts as a challenge day.
        challenge.weekDays.add(calendar.get(Calendar.DAY_OF_WEEK));
        calendar.add(Calendar.DATE, daysLeft);
        challenge.expirationDate = calendar.getTime();
        challenge.create();
        DailyProgress.createForToday(challenge);
        return challenge;
    }

    /** A finished earlier day of the challenge, as the app stores it. */
    private static void pastDay(Challenge challenge, int daysAgo, int repeats, int time) {
        DailyProgress day = new DailyProgress(challenge);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysAgo);
        // Both the date and createdAt are moved back, so the row reads as daysAgo days old.
        day.date = calendar.getTime();
        day.setCreatedAt(calendar.getTime());
        day.repeats = repeats;
        day.time = time;
        day.create();
    }

    /**
     * Polls through AppTest's waitFor until ShadowAlertDialog has a latest dialog, then returns
     * that dialog.
     */
    private static AlertDialog waitForDialog() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private View snackbarAction() {
        // findViewById gives null when no snackbar with an action is showing, which the
        // invalid-entry test relies on.
        return main.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
    }

    private void menu(int id) {
        // A RoboMenuItem with the id stands in for a real menu; the idle afterwards lets a page
        // change finish.
        current().onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    private void click(int id) {
        current().getView().findViewById(id).performClick();
    }

    private static void run(long millis) {
        // Advances the paused main looper's clock by millis and runs every task that falls due in
        // that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String timer() {
        return text(form(), R.id.timerView);
    }

    private void says(AlertDialog dialog, int message) {
        // The messages are formatted with the exercise name Push-ups as their argument.
        assertEquals(main.getString(message, "Push-ups"), shadowOf(dialog).getMessage().toString());
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static DailyGoal goal(Challenge challenge) throws Exception {
        return DaoFactory.dailyGoal.queryForId(challenge.dailyGoal.getId());
    }

    private static DailyProgress today(Challenge challenge) throws Exception {
        return DailyProgress.findCurrent(challenge);
    }

    /** Starts the app on Today and taps its first row. */
    private void open() {
        // Starts a new MainActivity into main; the tap on row 0 followed by idle leaves the submit
        // page current.
        main = startMain();
        row(0).performClick();
        idle();
    }

    private void reopen() {
        // Reselects navigation item 0 on the same activity, so the list shows the rows the test
        // has changed since the start.
        main.onSelectItem(0);
        idle();
    }

    private Fragment current() {
        // Whatever fragment fills R.id.content: the Today list, the submit page or a page opened
        // from its menu.
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private View row(int position) {
        RecyclerView list = current().getView().findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, and
        // that would throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private ViewFlipper form() {
        return current().getView().findViewById(R.id.viewFlipper);
    }

    private void type(int id, String text) {
        ((EditText) current().getView().findViewById(id)).setText(text);
    }

    private void submit() {
        // Idles after the click so dialogs, page changes and the snackbar run before the
        // assertions.
        current().getView().findViewById(R.id.submitButton).performClick();
        idle();
    }

    /**
     * Throws if no view has the id or if the view is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
