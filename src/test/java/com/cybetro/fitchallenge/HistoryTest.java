/*
 * Robolectric tests for the history flow: the challenge list, a challenge's statistics, the share
 * action, the calendar and the per-day charts with their edit mode. data() seeds a Squats
 * challenge with known entries, and the open helpers build on each other (history, then
 * statistics, then calendar, then one day), so each test reaches its page through the same
 * navigation a user takes. Calendar date picks and chart taps are delivered by reading private
 * listener fields through reflection. The main, controller, squats, today, b and d fields carry
 * state from the setup helpers to the assertions.
 */
package com.cybetro.fitchallenge;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DPItem;
import com.cybetro.fitchallenge.models.DailyGoal;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.models.Excercise;
import com.cybetro.fitchallenge.pages.ChallengeCalendarPage;
import com.cybetro.fitchallenge.pages.ChallengeProgressPage;
import com.cybetro.fitchallenge.pages.ChallengeProgressSingleton;
import com.cybetro.fitchallenge.pages.ChallengeStatisticPage;
import com.cybetro.fitchallenge.pages.HistoryPage;
import com.cybetro.fitchallenge.views.CalendarDayViewDecorator;
import com.daimajia.swipe.SwipeLayout;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.ChartSet;
import com.db.chart.view.BarChartView;
import com.db.chart.view.Tooltip;
import com.hookedonplay.decoviewlib.DecoView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends AppTest {
    /**
     * Set by openHistory or a test; top() reads the current page from it.
     */
    private MainActivity main;
    /**
     * Kept so tests can pause and resume the activity.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The challenge that progress() attaches new days to; tests that call challenge() themselves
     * reassign it first.
     */
    private Challenge squats;
    private DailyProgress today;
    /**
     * Today's 12-repeat entry at 08:00 and 15-repeat entry at 10:15, both without weight, which
     * the edit-mode test changes and deletes.
     */
    private DPItem b, d;

    /** 40 repeats and 30 weight a day, from 5 days ago to 5 days on: a success 2 days ago, a fail yesterday, 4 entries today. */
    private void data() {
        // Runs from 5 days ago to 5 days on, which is the 10 total days shown on the statistics
        // page.
        squats = challenge("Squats", 40, 30, -5, 5);
        DailyProgress success = progress(-2);
        // 20 + 25 = 45 repeats two days ago, 5 repeats yesterday and 10 + 12 + 0 + 15 = 37 today:
        // 87 in all over 7 entries.
        item(success, 9, 0, 20, 20);
        item(success, 9, 30, 25, 20);
        item(progress(-1), 10, 0, 5, 10);
        today = progress(0);
        item(today, 8, 0, 10, 20);
        b = item(today, 8, 0, 12, 0);
        item(today, 9, 30, 0, 30);
        d = item(today, 10, 15, 15, 0);
    }

    @Test
    public void historyListsEveryChallengeWithoutSwipe() throws Exception {
        // A completed challenge that ended ten days ago still appears in the history, and it
        // appears first.
        Challenge done = challenge("Push-ups", 10, 0, -20, -10);
        done.complete = true;
        done.update();
        RecyclerView list = openHistory();
        assertEquals(2, list.getAdapter().getItemCount());
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Push-ups", text(card, R.id.titleView));
        // History cards cannot be swiped.
        assertFalse(((SwipeLayout) card).isSwipeEnabled());

        card.performClick();
        idle();
        assertTrue(top() instanceof ChallengeStatisticPage);
        assertEquals("Push-ups", text(top().getView(), R.id.toolbarSubtitleView));
    }

    @Test
    public void statisticsShowFiguresAndSuccessArc() throws Exception {
        ChallengeStatisticPage page = openStatistics();
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
        String rows = "";
        for (int i = 0; i < 7; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows += text(row, R.id.titleView) + "=" + text(row, R.id.valueView).trim() + "; ";
        }
        // Reads the first seven rows: 7 entries, a largest single entry of 25, a total of 87
        // repeats and 1 successful day of 10.
        assertEquals("Total days=10; Successful days=1; Total attempts=7; Max repeats=25; Total repeats=87; "
                + "Daily goal, repeats=40; Average repeats on successful days=29; ", rows);
        assertEquals(7 + 3, list.getAdapter().getItemCount()); // and the three weight rows
        // The arc fills with the 1 successful day of 10, and the label counts up to 10%.
        assertEquals(1f, ((DecoView) page.getView().findViewById(R.id.dynamicArcView)).getSeriesValue(1), 0f);
        waitFor(() -> text(page.getView(), R.id.percentProgressView).equals("10%"));

        // Coming back to the page loads the figures again, without adding them to the old ones.
        controller.pause().resume();
        idle();
        assertEquals("7", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.valueView).trim());
    }

    @Test
    public void statisticsPercentReachesTheExactRate() throws Exception {
        // 50 days from 50 days ago to today; the loop fills the last 49 of them with 10 repeats
        // each, meeting the goal of 10, so 49 of 50 is 98%.
        squats = challenge("Lunges", 10, 0, -50, 0);
        for (int offset = -48; offset <= 0; offset++) {
            DailyProgress day = progress(offset);
            day.repeats = 10;
            day.update();
        }
        main = startMain();
        main.onPage(ChallengeStatisticPage.instance(squats));
        idle();
        // 49 successful days of 50.
        View page = top().getView();
        // The counting label must stop at exactly 98%, not a rounded neighbour.
        waitFor(() -> text(page, R.id.percentProgressView).equals("98%"));
    }

    @Test
    public void shareSavesScreenshotAndOpensChooser() throws Exception {
        ChallengeStatisticPage page = openStatistics();
        assertTrue(page.onOptionsItemSelected(new RoboMenuItem(R.id.shareAction)));

        // The screenshot goes to a FitChallenge folder under the public Pictures directory;
        // exactly one non-empty file starting with "stat-" must exist.
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FitChallenge").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().startsWith("stat-") && shots[0].length() > 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is the file URI of that screenshot, with text naming the challenge.
        assertEquals(Uri.fromFile(shots[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My Squats challenge statistics", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void calendarDecoratesDaysAndOpensOnlyDaysWithEntries() throws Exception {
        ChallengeCalendarPage page = openCalendar();
        MaterialCalendarView calendar = (MaterialCalendarView) page.getView().findViewById(R.id.calendarView);
        // Statuses: 0 pending, 1 today, 2 success, 3 fail; for tomorrow, today, yesterday, 2 and 3 days ago, and after the end.
        assertEquals("[0][3, 1][3][2][][]", statuses(calendar, 1, 0, -1, -2, -3, 6));

        // A day without a progress row keeps the calendar on top; yesterday has an entry, so it
        // opens the day page.
        select(calendar, -3);
        assertSame(page, top());
        select(calendar, -1);
        assertTrue(top() instanceof ChallengeProgressPage);
    }

    @Test
    public void chartsShowTheDayPerGoalType() throws Exception {
        ChallengeProgressPage page = openDay();
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.pagerView);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Repeats", pager.getAdapter().getPageTitle(0));
        assertEquals("Weight", pager.getAdapter().getPageTitle(1));
        // item() stores weight entries as goalType 1 and others as goalType 2; today's weightless
        // entries (12 and 15 repeats) form the Repeats chart and the weighted ones (20 and 30) the
        // Weight chart.
        assertEquals("08:00=12.0, 10:15=15.0", bars(chart(page, 0)));
        assertEquals("08:00=20.0, 09:30=30.0", bars(chart(page, 1)));

        // Outside edit mode a tapped bar shows its tooltip.
        tap(page, 1);
        // Bar 1 of the Repeats chart is the 15-repeat entry d.
        assertEquals("15", text(StartTest.find(chart(page, 0), Tooltip.class), R.id.textView));

        // A refreshed chart shows only the new bars.
        BarChartView chart = new BarChartView(main);
        // A refresh replaces the data set, so only one set remains and it holds the two new bars,
        // not the 07:00 bar.
        new BarController(main, chart, new String[]{"07:00"}, new float[]{5}).show()
                .refresh(new String[]{"08:00", "09:00"}, new float[]{6, 7});
        assertEquals(1, chart.getData().size());
        assertEquals("08:00=6.0, 09:00=7.0", bars(chart));
    }

    @Test
    public void editModeSavesOrRemovesTheTappedEntry() throws Exception {
        ChallengeProgressPage page = openDay();
        // Sharing covers the page with the chooser, which pauses it.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.shareAction));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        controller.pause().resume();
        idle();
        page.onOptionsItemSelected(new RoboMenuItem(R.id.editAction));
        idle();

        // Bar 1 is entry d with 15 repeats; saving 18 makes today 10 + 12 + 0 + 18 = 40.
        AlertDialog dialog = tap(page, 1);
        assertEquals("15", ((EditText) dialog.findViewById(R.id.editText)).getText().toString());
        answer(dialog, "18", AlertDialog.BUTTON_POSITIVE);
        assertEquals(18, DaoFactory.dpItem.queryForId(d.getId()).repeats);
        assertEquals(40, todayRepeats());
        assertEquals("08:00=12.0, 10:15=18.0", bars(chart(page, 0)));

        // The neutral button deletes bar 0, entry b, so 40 − 12 = 28 remain and the 10-repeat
        // entry takes its place in the chart.
        answer(tap(page, 0), null, AlertDialog.BUTTON_NEUTRAL);
        assertNull(DaoFactory.dpItem.queryForId(b.getId()));
        assertEquals(28, todayRepeats());
        assertEquals("08:00=10.0, 10:15=18.0", bars(chart(page, 0)));

        // Saving an empty value deletes the entry too: 28 − 18 = 10, leaving one bar.
        answer(tap(page, 1), "", AlertDialog.BUTTON_POSITIVE);
        assertNull(DaoFactory.dpItem.queryForId(d.getId()));
        assertEquals(10, todayRepeats());
        assertEquals("08:00=10.0", bars(chart(page, 0)));
    }

    @Test
    public void chartOfAGoalTypeWithoutEntriesStaysEmpty() throws Exception {
        // Adding a time goal gives the second pager page the title "Time" instead of "Weight".
        squats = challenge("Plank", 10, 0, -1, 5);
        squats.dailyGoal.goalTime = 60;
        squats.dailyGoal.update();
        // The only entry has no weight, so it is stored as goalType 2 and lands on the first
        // chart; the Time page has no entry, so its fragment shows no chart.
        item(progress(0), 9, 0, 10, 0);
        main = startMain();
        // The progress page reads its challenge and day from ChallengeProgressSingleton, so init
        // must run before the page is shown.
        ChallengeProgressSingleton.instance().init(squats, new Date());
        main.onPage(new ChallengeProgressPage());
        idle();

        ChallengeProgressPage page = (ChallengeProgressPage) top();
        assertEquals("Time", ((ViewPager) page.getView().findViewById(R.id.pagerView)).getAdapter().getPageTitle(1));
        assertEquals("09:00=10.0", bars(chart(page, 0)));
        assertNull(chart(page, 1));
    }

    private RecyclerView openHistory() {
        data();
        // IS_FIRST_LAUNCH is false so the drawer does not open on its own; drawer position 4 then
        // opens the HistoryPage.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.IS_FIRST_LAUNCH, false)).setup().visible();
        main = controller.get();
        main.onSelectItem(4);
        idle();
        return (RecyclerView) ((HistoryPage) top()).getView().findViewById(R.id.recyclerView);
    }

    private ChallengeStatisticPage openStatistics() {
        // With data() alone, position 0 is the only challenge, Squats.
        openHistory().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        return (ChallengeStatisticPage) top();
    }

    private ChallengeCalendarPage openCalendar() {
        openStatistics().onOptionsItemSelected(new RoboMenuItem(R.id.calendarAction));
        idle();
        return (ChallengeCalendarPage) top();
    }

    private ChallengeProgressPage openDay() throws Exception {
        ChallengeCalendarPage page = openCalendar();
        // Picking today opens the day page for today.
        select((MaterialCalendarView) page.getView().findViewById(R.id.calendarView), 0);
        return (ChallengeProgressPage) top();
    }

    /**
     * The page currently shown in the activity's content container.
     */
    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** A date picked in the calendar, as the calendar reports it to its listener. */
    private static void select(MaterialCalendarView calendar, int offset) throws Exception {
        ((OnDateSelectedListener) field(calendar, "listener")).onDateSelected(calendar, CalendarDay.from(day(offset)), true);
        idle();
    }

    /**
     * For each offset, lists the status of every decorator that would decorate that day, giving
     * for example "[3, 1]" for two decorators and "[]" for none.
     */
    private static String statuses(MaterialCalendarView calendar, int... offsets) throws Exception {
        String result = "";
        for (int offset : offsets) {
            List<Integer> found = new ArrayList<>();
            for (Object decorator : (List<?>) field(calendar, "dayViewDecorators"))
                if (((CalendarDayViewDecorator) decorator).shouldDecorate(CalendarDay.from(day(offset))))
                    found.add((Integer) field(decorator, "status"));
            result += found;
        }
        return result;
    }

    private static BarChartView chart(ChallengeProgressPage page, int position) {
        // The tag FragmentPagerAdapter gives the fragment at this position, which lets the test
        // reach pages without scrolling the pager.
        String tag = "android:switcher:" + R.id.pagerView + ":" + position;
        // Returns null when that page's view holds no BarChartView, which the empty-chart test
        // relies on.
        return StartTest.find(page.getChildFragmentManager().findFragmentByTag(tag).getView(), BarChartView.class);
    }

    /**
     * Reads only the first data set, as "label=value" pairs in bar order, with values printed as
     * floats.
     */
    private static String bars(BarChartView chart) {
        ChartSet set = chart.getData().get(0);
        List<String> bars = new ArrayList<>();
        for (int i = 0; i < set.size(); i++) bars.add(set.getLabel(i) + "=" + set.getValue(i));
        return String.join(", ", bars);
    }

    /** A tap on a bar of the first chart, as the chart reports it; returns the latest dialog. */
    private static AlertDialog tap(ChallengeProgressPage page, int index) throws Exception {
        ((OnEntryClickListener) field(chart(page, 0), "mEntryListener")).onClick(0, index, null);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(AlertDialog dialog, String value, int button) {
        // A null value leaves the dialog's text as it is, for buttons that do not save.
        if (value != null) ((EditText) dialog.findViewById(R.id.editText)).setText(value);
        dialog.getButton(button).performClick();
        idle();
    }

    private int todayRepeats() throws Exception {
        return DaoFactory.dailyProgress.queryForId(today.getId()).repeats;
    }

    private static Object field(Object owner, String name) throws Exception {
        // Searches the class and then its superclasses, so fields declared in library base classes
        // can be read as well.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass())
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Noon of the day offset days from today. */
    private static Date day(int offset) {
        // Pinned to noon so that every offset stays on its intended calendar day, whatever the
        // current time.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static Challenge challenge(String name, int repeats, int weight, int from, int to) {
        Excercise excercise = new Excercise();
        excercise.name = name;
        excercise.create();
        Challenge challenge = new Challenge();
        challenge.excercise = excercise;
        challenge.dailyGoal = new DailyGoal();
        challenge.dailyGoal.goalRepeats = repeats;
        challenge.dailyGoal.goalWeight = weight;
        // All seven weekdays are active, so every day between the start and the end counts toward
        // the challenge.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) challenge.weekDays.add(day);
        challenge.setCreatedAt(day(from));
        challenge.expirationDate = day(to);
        challenge.create();
        return challenge;
    }

    private DailyProgress progress(int offset) {
        DailyProgress progress = new DailyProgress(squats);
        progress.date = day(offset);
        // The creation time matches the date, so the row counts as made on that day.
        progress.setCreatedAt(progress.date);
        progress.create();
        return progress;
    }

    private static DPItem item(DailyProgress progress, int hour, int minute, int repeats, int weight) {
        Calendar time = Calendar.getInstance();
        time.setTime(progress.date);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        DPItem item = new DPItem();
        // Weighted entries are stored as goalType 1 and the rest as goalType 2; the charts tests
        // depend on this split.
        item.goalType = weight > 0 ? 1 : 2;
        item.repeats = repeats;
        item.weight = weight;
        item.setCreatedAt(time.getTime());
        item.dailyProgress = progress;
        item.create();
        return item;
    }
}
