/*
 * Shows a month calendar for one challenge, with each day marked by status, and opens the daily
 * progress page when a day is picked. A factory stores only the challenge id in the arguments, and
 * onCreate reloads the challenge from the database. Picking a day up to today fills the shared
 * ChallengeProgressSingleton for that challenge and date, and ChallengeProgressPage is pushed only
 * when that day has recorded items.
 */
package com.cybetro.fitchallenge.pages;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.utils.ToolbarManager;
import com.cybetro.fitchallenge.views.CalendarDayViewDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.sql.SQLException;
import java.util.Calendar;

public class ChallengeCalendarPage extends MainPage implements OnDateSelectedListener{
    private static final String ARG_CHALLENGE_ID = "ARG_CHALLENGE_ID";

    private Challenge challenge;

    private MaterialCalendarView materialCalendarView;

    /**
     * Only the id goes into the arguments, so the page can be rebuilt from its Bundle and reload
     * the challenge in onCreate.
     */
    public static ChallengeCalendarPage instance(Challenge challenge) {
        Bundle args = new Bundle();
        args.putInt(ARG_CHALLENGE_ID, challenge.getId());

        ChallengeCalendarPage fragment = new ChallengeCalendarPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Loads the first challenge row whose id matches. On SQLException the trace is printed
            // and challenge stays null.
            challenge = DaoFactory.challenge.queryBuilder().where().eq("id", getArguments().getInt(ARG_CHALLENGE_ID)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getResourceId() {
        return R.layout.challenge_calendar;
    }

    @Override
    protected void onCreateView(View view) {
        // Each decorator receives the challenge and one status constant, and the four of them are
        // added to the same calendar.
        materialCalendarView = view.findViewById(R.id.calendarView);
        // One decorator per status.
        materialCalendarView.addDecorator(new CalendarDayViewDecorator(getActivity(), challenge, CalendarDayViewDecorator.STATUS_PENDING));
        materialCalendarView.addDecorator(new CalendarDayViewDecorator(getActivity(), challenge, CalendarDayViewDecorator.STATUS_SUCCESS));
        materialCalendarView.addDecorator(new CalendarDayViewDecorator(getActivity(), challenge, CalendarDayViewDecorator.STATUS_FAIL));
        materialCalendarView.addDecorator(new CalendarDayViewDecorator(getActivity(), challenge, CalendarDayViewDecorator.STATUS_TODAY));

        // The page itself receives the date selection callbacks.
        materialCalendarView.setOnDateChangedListener(this);
    }

    @Override
    public boolean isMainPage() {
        return false;
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // The cutoff is the start of tomorrow. Only selected dates before it load progress.
        Calendar today = CalendarDay.today().getCalendar();
        // Today plus one day gives the cutoff, so today passes the before check and tomorrow does
        // not.
        today.add(Calendar.DATE, 1);

        if (selected && date.getCalendar().before(today)) {
            // Loads the day's DailyProgress into the shared singleton, and the progress page reads
            // it from there.
            ChallengeProgressSingleton.instance().init(challenge, date.getDate());

                // The page only opens when the day has a progress record that holds at least one
                // item; otherwise the tap does nothing.
                if (ChallengeProgressSingleton.instance().isSuccess()) {
                    ChallengeProgressPage fragment = new ChallengeProgressPage();
                    getActivityPagerCallback().onPage(fragment);
                }
        }
    }

    @Override
    protected void onUpdateToolbar(ToolbarManager.Data toolbarData) {
        // The title is a fixed string and the subtitle is the challenge's exercise name.
        toolbarData.setTitle(R.string.training_calendar)
        .setSubTitle(challenge.excercise.name);
    }
}
