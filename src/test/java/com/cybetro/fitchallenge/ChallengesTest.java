/*
 * Checks the challenge flows in Robolectric. This covers the four-slide SubmitChallengeActivity
 * wizard (exercise, daily goal, weekdays, expiration calendar), the Challenges page's cards with
 * their day taps and deletion, the history page and Challenge.update. Results are checked both on
 * screen and through the DaoFactory DAOs. Tests seed rows with exercise and challenge, open
 * MainActivity, switch pages with list or onSelectItem and then idle. rows() counts DailyProgress
 * rows, the ones a challenge gets for today. Views are found by id, shown text or weekday tag,
 * never by a guessed position.
 */
package com.cybetro.fitchallenge;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cybetro.fitchallenge.adapters.StateAdapter;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.BodyPart;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DPItem;
import com.cybetro.fitchallenge.models.DailyGoal;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.models.Excercise;
import com.cybetro.fitchallenge.models.GoalUnit;
import com.hookedonplay.decoviewlib.DecoView;
import com.touchboarder.weekdaysbuttons.WeekdaysDataItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static java.util.Arrays.asList;
import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChallengesTest extends AppTest {
    /**
     * Calendar constant for today, from SUNDAY (1) to SATURDAY (7), read once when the class
     * loads.
     */
    private static final int TODAY = Calendar.getInstance().get(DAY_OF_WEEK);
    /**
     * Wraps within 1..7 and never equals TODAY. For example, TUESDAY (3) gives WEDNESDAY (4) and
     * SATURDAY (7) gives SUNDAY (1).
     */
    private static final int OTHER_DAY = TODAY % 7 + 1;
    /**
     * 86,400,000 ms. It is used as the delta in date assertions, so a saved time may drift from
     * the expected one by up to a day.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @Test
    public void wizardFromChallengesPageSavesChallengeAndListShowsIt() throws Exception {
        exercise("Bench press", true, false, false);
        // Built through a controller rather than startMain so the test can pause and resume the
        // same activity later.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.IS_FIRST_LAUNCH, false)).setup().visible();
        // Item 2 is the Challenges page; its list is kept to check after the wizard returns.
        RecyclerView list = list(mc.get(), 2);
        page(mc.get()).findViewById(R.id.floatingActionButton).performClick();
        // Robolectric only records the started wizard, so the test builds it from the recorded
        // intent.
        SubmitChallengeActivity wizard = wizard(shadowOf(mc.get()).getNextStartedActivityForResult().intent);
        View next = wizard.findViewById(R.id.next);
        assertFalse(next.isEnabled());
        clickRow(slide(wizard, 0), "Bench press");
        forward(next);

        // Weight only: its row comes by itself, with kg or t in the spinner.
        assertFalse(next.isEnabled());
        View row = ((ViewGroup) slide(wizard, 1).findViewById(R.id.container)).getChildAt(0);
        // The GoalUnit constant is used as the spinner position.
        unit(row, GoalUnit.WEIGHT_TON);
        type(row, "2");
        forward(next);

        assertFalse(next.isEnabled());
        tap(slide(wizard, 2), TODAY);
        forward(next);

        CalendarView calendar = slide(wizard, 3).findViewById(R.id.calendarView);
        // The calendar starts one month from now and allows nothing before tomorrow.
        assertEquals(from(MONTH), calendar.getDate(), DAY);
        assertEquals(from(DAY_OF_MONTH), calendar.getMinDate(), DAY);
        // Done is pressed with step because forward's paging check applies only to Next.
        step(wizard.findViewById(R.id.done));

        assertTrue(wizard.isFinishing());
        assertEquals(SubmitChallengeActivity.RESULT_OK, shadowOf(wizard).getResultCode());
        Challenge saved = DaoFactory.challenge.queryForAll().get(0);
        assertEquals("Bench press", saved.excercise.name);
        assertEquals(2, saved.dailyGoal.goalWeight);
        assertEquals(GoalUnit.WEIGHT_TON, saved.dailyGoal.weightUnit);
        assertEquals(asList(TODAY), saved.weekDays);
        // No date was picked, so the calendar's starting month-ahead date is saved.
        assertEquals(from(MONTH), saved.expirationDate.getTime(), DAY);
        // TODAY was chosen, so today's DailyProgress row is created with the challenge.
        assertEquals(1, rows());

        // The list refreshes only after the activity goes through pause and resume.
        mc.pause().resume();
        idle();
        assertEquals("Bench press", text(list.getChildAt(0), R.id.titleView));
    }

    @Test
    public void wizardKeepsNextOffUntilEachStepIsValid() throws Exception {
        exercise("Plank", true, true, true);
        SubmitChallengeActivity wizard = wizard(newChallengeIntent());
        View next = wizard.findViewById(R.id.next);
        clickRow(slide(wizard, 0), "Plank");
        // A second click clears the choice, so both Next and forward swiping go off. The third
        // click selects Plank again.
        clickRow(slide(wizard, 0), "Plank");
        assertFalse(next.isEnabled());
        assertFalse(wizard.getPager().isNextPagingEnabled());
        clickRow(slide(wizard, 0), "Plank");
        forward(next);

        // Three goal types: each row comes from the add dialog; repeats has no units.
        View goal = slide(wizard, 1);
        ViewGroup rows = goal.findViewById(R.id.container);
        assertEquals(0, rows.getChildCount());
        // The dialog offers three goal types for this exercise. Position 0 adds the time row and
        // position 1 the repeats row, in that order in the container.
        assertEquals(3, addGoalType(goal, 0));
        addGoalType(goal, 1);
        View timeRow = rows.getChildAt(0), repeatsRow = rows.getChildAt(1);
        assertEquals(View.GONE, repeatsRow.findViewById(R.id.unitsSpinner).getVisibility());
        unit(timeRow, GoalUnit.TIME_MINUTE);
        type(timeRow, "5");
        // Next follows the time field: on with 5, off once it is emptied.
        assertTrue(next.isEnabled());
        type(timeRow, "");
        assertFalse(next.isEnabled());
        type(timeRow, "5");
        type(repeatsRow, "10");
        // A closed row takes its goal with it.
        addGoalType(goal, 2);
        // The third type's row gets 50 and is then closed, so nothing of it may reach the saved
        // goal (goalWeight stays 0).
        type(rows.getChildAt(2), "50");
        rows.getChildAt(2).findViewById(R.id.closeButton).performClick();
        assertEquals(2, rows.getChildCount());
        forward(next);

        // OTHER_DAY on, TODAY on, then TODAY off again, leaving only OTHER_DAY.
        tap(slide(wizard, 2), OTHER_DAY);
        tap(slide(wizard, 2), TODAY);
        tap(slide(wizard, 2), TODAY);
        forward(next);
        step(wizard.findViewById(R.id.done));

        Challenge saved = DaoFactory.challenge.queryForAll().get(0);
        assertEquals(5, saved.dailyGoal.goalTime);
        assertEquals(GoalUnit.TIME_MINUTE, saved.dailyGoal.timeUnit);
        assertEquals(10, saved.dailyGoal.goalRepeats);
        assertEquals(0, saved.dailyGoal.goalWeight);
        assertEquals(asList(OTHER_DAY), saved.weekDays);
        // Today is not one of its days: no row for today.
        assertEquals(0, rows());
    }

    @Test
    public void wizardHelpTogglesEachStepsTutorialAndBackClosesItFirst() throws Exception {
        exercise("Squat", false, false, true);
        SubmitChallengeActivity wizard = wizard(newChallengeIntent());
        View root = wizard.findViewById(R.id.container);
        Menu menu = ((Toolbar) wizard.findViewById(R.id.toolbar)).getMenu();
        int exercises = R.string.lay_tutorial_submit_challenge_exercises;
        help(menu);
        // The first help opens the exercises step's tutorial, and the second closes it.
        assertTrue(shows(root, exercises));
        help(menu);
        assertFalse(shows(root, exercises));
        // Opened again so that back has a tutorial to close. Back must close it without finishing
        // the wizard.
        help(menu);
        wizard.onBackPressed();
        assertFalse(shows(root, exercises));
        assertFalse(wizard.isFinishing());

        clickRow(slide(wizard, 0), "Squat");
        forward(wizard.findViewById(R.id.next));
        help(menu);
        // After Next, help shows the daily-goal step's tutorial instead.
        assertTrue(shows(root, R.string.lay_tutorial_submit_challenge_daily_goal));
    }

    @Test
    public void cardDayTapsSaveDaysAndCreateOrRemoveTodaysRow() throws Exception {
        // No weekdays yet, so the challenge starts without a DailyProgress row.
        Challenge c = challenge(0, 10, false);
        View card = list(startMain(), 2).getChildAt(0);

        // A card tap writes the days to the database at once, as the read-back through days shows.
        tap(card, OTHER_DAY);
        assertEquals(asList(OTHER_DAY), days(c));
        assertEquals(0, rows());
        tap(card, TODAY);
        assertEquals(asList(OTHER_DAY, TODAY), days(c));
        assertEquals(1, rows());
        tap(card, TODAY);
        assertEquals(asList(OTHER_DAY), days(c));
        assertEquals(0, rows());

        // A row that already has entries stays when today is taken off.
        tap(card, TODAY);
        // A DPItem tied to today's only DailyProgress row gives that row an entry.
        DPItem entry = new DPItem();
        entry.goalType = 2;
        entry.repeats = 5;
        entry.dailyProgress = DaoFactory.dailyProgress.queryForAll().get(0);
        entry.create();
        tap(card, TODAY);
        assertEquals(asList(OTHER_DAY), days(c));
        assertEquals(1, rows());
    }

    @Test
    public void deleteAsksFirstThenRemovesChallengeGoalAndRows() throws Exception {
        Challenge c = challenge(0, 10, false, TODAY);
        // Gives the challenge today's row, so deletion has a row to remove too.
        DailyProgress.createForToday(c);
        RecyclerView list = list(startMain(), 2);

        // The negative answer leaves everything in place.
        delete(list, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, DaoFactory.challenge.countOf());

        delete(list, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, DaoFactory.challenge.countOf());
        assertEquals(0, DaoFactory.dailyGoal.countOf());
        assertEquals(0, rows());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void challengesPageShowsRunningChallengesAsCardsAndHistoryAll() throws Exception {
        // Started 3 days ago with 7 left gives 10 days, 3 of them gone, so 30%. The second
        // challenge ran out a day ago and the third is complete, so only this one is on the
        // running list.
        Challenge c = challenge(3, 7, false, MONDAY, FRIDAY);
        challenge(5, -1, false, TODAY);
        challenge(2, 5, true, TODAY);
        MainActivity main = startMain();
        RecyclerView list = list(main, 2);
        assertEquals(1, list.getAdapter().getItemCount());

        View card = list.getChildAt(0);
        assertEquals("Pull up", text(card, R.id.titleView));
        // Body parts show in the order given, joined by a bullet.
        assertEquals("Back \u2022 Biceps", text(card, R.id.bodyPartsView));
        assertEquals(app.getString(R.string.expiration_date_title,
                DateFormat.getDateInstance(DateFormat.LONG).format(c.expirationDate)), text(card, R.id.expirationDateView));
        // Three of ten days gone.
        DecoView arc = card.findViewById(R.id.dynamicArcView);
        // Series 1 is the progress arc; its value is the percentage.
        assertEquals(30f, arc.getSeriesValue(1), 0f);
        // A card bound again keeps one background and one progress arc.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(card), 0);
        assertEquals(2, arc.getSeriesCount());
        assertEquals("30%", text(card, R.id.percentProgressView));
        for (int d = SUNDAY; d <= SATURDAY; d++)
            assertEquals(d == MONDAY || d == FRIDAY, dayView(card, d).isSelected());

        RecyclerView history = list(main, 4);
        // History lists all three challenges: expired and complete ones too.
        assertEquals(3, history.getAdapter().getItemCount());
        // History cards are read-only: a day tap saves nothing.
        tap(history.getChildAt(0), MONDAY);
        assertEquals(asList(MONDAY, FRIDAY), days(c));
    }

    @Test
    public void listNotifiesItsPlaceholderRowComingAndGoing() throws Exception {
        StateAdapter<?, ?> adapter = (StateAdapter<?, ?>) list(startMain(), 2).getAdapter();
        // A one-element array, because the anonymous observer can only change the contents of an
        // effectively final local. onChanged resets it to the full count; inserts and removals
        // adjust it.
        int[] rows = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { rows[0] = adapter.getItemCount(); }
            @Override public void onItemRangeInserted(int start, int count) { rows[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { rows[0] -= count; }
        });
        adapter.reset();
        assertTrue(adapter.isEmpty());
        // Empty, yet one row is announced: the placeholder.
        assertEquals(1, rows[0]);

        challenge(0, 10, false, TODAY);
        adapter.update();
        assertFalse(adapter.isEmpty());
        // After a challenge is added, the placeholder's removal and the real row's insertion leave
        // the announced count at 1.
        assertEquals(1, rows[0]);
    }

    @Test
    public void challengeUpdateSavesItsFiguresAndLinksTheGivenRows() throws Exception {
        Challenge c = challenge(0, 10, false, TODAY);
        // Not yet saved; update must save it and give it this challenge's id.
        DailyProgress row = new DailyProgress();
        c.update(c.excercise, c.dailyGoal, c.weekDays, c.expirationDate, new ArrayList<>(asList(row)),
                30, 20, 10, true, true, true);

        Challenge saved = DaoFactory.challenge.queryForId(c.getId());
        // The three numbers passed to update come back as time, weight and repeats, in that order.
        assertEquals(asList(30, 20, 10), asList(saved.time, saved.weight, saved.repeats));
        assertTrue(saved.complete && saved.successfulyCompleted && saved.started);
        assertEquals(c.getId(), DaoFactory.dailyProgress.queryForId(row.getId()).challengeId);
    }

    @Test
    public void helpTogglesActiveChallengesTutorial() throws Exception {
        challenge(0, 10, false, TODAY);
        MainActivity main = startMain();
        // Switches to the Challenges page, so the toolbar shows that page's help item.
        list(main, 2);
        View page = page(main);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.helpAction).isVisible());
        help(menu);
        assertTrue(shows(page, R.string.lay_tutorial_active_challenges));
        help(menu);
        assertFalse(shows(page, R.string.lay_tutorial_active_challenges));
    }

    private static void help(Menu menu) {
        // Runs the menu item as if the user chose it.
        menu.performIdentifierAction(R.id.helpAction, 0);
    }

    private static Excercise exercise(String name, boolean weight, boolean time, boolean repeats, BodyPart... parts) {
        // Body parts are copied into an ArrayList because asList returns a fixed-size list. The
        // exercise is saved before it is returned.
        Excercise e = new Excercise(name, null, new ArrayList<>(asList(parts)), true, weight, time, repeats);
        e.create();
        return e;
    }

    /**
     * Each call also saves a new "Pull up" exercise with repeats only. A negative daysLeft puts
     * the expiration in the past. daysAgo * DAY is long arithmetic, so large counts do not
     * overflow int.
     */
    private static Challenge challenge(int daysAgo, int daysLeft, boolean complete, Integer... days) {
        long now = System.currentTimeMillis();
        Challenge c = new Challenge();
        c.excercise = exercise("Pull up", false, false, true, BodyPart.BACK, BodyPart.BICEPS);
        c.dailyGoal = new DailyGoal();
        c.dailyGoal.goalRepeats = 10;
        c.weekDays = new ArrayList<>(asList(days));
        c.setCreatedAt(new Date(now - daysAgo * DAY));
        c.expirationDate = new Date(now + daysLeft * DAY);
        c.complete = complete;
        c.create();
        return c;
    }

    private static List<Integer> days(Challenge c) throws Exception {
        // Reads the row back, so it reflects what the screen saved, not the object held in memory.
        return DaoFactory.challenge.queryForId(c.getId()).weekDays;
    }

    /** The intent the Challenges page's button starts the wizard with. */
    private Intent newChallengeIntent() {
        // Page 2 is selected first so the floating button pressed belongs to the Challenges page.
        MainActivity main = startMain();
        main.onSelectItem(2);
        idle();
        main.findViewById(R.id.floatingActionButton).performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static SubmitChallengeActivity wizard(Intent intent) {
        SubmitChallengeActivity wizard = Robolectric.buildActivity(SubmitChallengeActivity.class, intent).setup().visible().get();
        idle();
        return wizard;
    }

    private static View slide(SubmitChallengeActivity wizard, int index) {
        // The fragment view of the wizard slide at that index, 0 being the exercise step and 3 the
        // calendar.
        return wizard.getSlides().get(index).getView();
    }

    /** Next and forward swiping must be on before Next is tapped. */
    private static void forward(View next) {
        // Asserting rather than skipping makes a disabled step fail exactly where it happens.
        assertTrue(next.isEnabled());
        assertTrue(((SubmitChallengeActivity) next.getContext()).getPager().isNextPagingEnabled());
        step(next);
    }

    private static void step(View button) {
        button.performClick();
        idle();
    }

    private static void clickRow(View slide, String title) {
        // Finds the first view showing the title, then clicks the list item that holds it. This
        // throws IndexOutOfBoundsException if no view shows the title.
        step(StartTest.find(slide, RecyclerView.class).findContainingItemView(shown(slide, title).get(0)));
    }

    private static int addGoalType(View slide, int position) {
        step(slide.findViewById(R.id.addGoalType));
        // Picks a type from the newest dialog. The count returned is that dialog's list length,
        // which the first goal test expects to be 3.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, position, 0);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog().getListView().getCount();
    }

    private static void unit(View goalRow, int unit) {
        ((Spinner) goalRow.findViewById(R.id.unitsSpinner)).setSelection(unit);
        idle();
    }

    /**
     * No idle: callers check Next right after, relying on the change taking effect at once.
     */
    private static void type(View goalRow, String value) {
        ((EditText) goalRow.findViewById(R.id.goalView)).setText(value);
    }

    private static long rows() throws Exception {
        // Counts every DailyProgress row, not only today's. Each test starts with none.
        return DaoFactory.dailyProgress.countOf();
    }

    private static void tap(View parent, int day) {
        dayView(parent, day).performClick();
    }

    private static View dayView(View parent, int day) {
        // Weekday buttons are matched by the calendar day in their tag, not by index. If no button
        // matches, getChildAt returns null and the loop throws NullPointerException.
        ViewGroup row = parent.findViewById(R.id.weekdays_stub);
        int i = 0;
        while (((WeekdaysDataItem) row.getChildAt(i).getTag()).getCalendarDayId() != day) i++;
        return row.getChildAt(i);
    }

    private static RecyclerView list(MainActivity main, int item) {
        // Item numbers follow the tests: 2 is the Challenges page and 4 the history.
        main.onSelectItem(item);
        idle();
        return StartTest.find(page(main), RecyclerView.class);
    }

    private static void delete(RecyclerView list, int answer) {
        // Always the first card. The answer picks the confirmation dialog's button.
        list.getChildAt(0).findViewById(R.id.deleteView).performClick();
        step(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer));
    }

    private static View page(MainActivity main) {
        // The fragment currently in R.id.content; this changes after every page switch.
        return main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Visible views under root showing the text. */
    private static ArrayList<View> shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the string, ignoring case.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private boolean shows(View root, int stringRes) {
        return !shown(root, app.getString(stringRes)).isEmpty();
    }

    private static long from(int field) {
        // Now plus one unit of the field. Calendar clamps the day, so a month ahead of a 31st
        // lands on the next month's last day when that month is shorter.
        Calendar c = Calendar.getInstance();
        c.add(field, 1);
        return c.getTimeInMillis();
    }
}
