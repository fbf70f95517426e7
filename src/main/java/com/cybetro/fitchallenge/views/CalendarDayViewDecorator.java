/*
 * Decides which days of a challenge's calendar get a status background, and supplies that
 * background. Each instance serves one status. shouldDecorate first keeps only days whose weekday
 * belongs to the challenge, then applies the predicate for that status, and decorate sets the
 * matching drawable. The fail, success and in-progress predicates look up the day's DailyProgress
 * entry with a database query bounded by the day's start and end, so each check can reach the
 * database. The challenge's creation and expiration dates become calendar days once, in the
 * constructor.
 */
package com.cybetro.fitchallenge.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

public class CalendarDayViewDecorator implements DayViewDecorator {

    public static final int STATUS_PENDING = 0;
    public static final int STATUS_TODAY = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAIL = 3;
    /**
     * Challenge start and end as calendar days, fixed at construction from createdAt and
     * expirationDate; they bound the fail, pending and fallback ranges.
     */
    private final CalendarDay minDate;
    private final CalendarDay maxDate;
    private Context context;
    private Challenge challenge;

    /**
     * Picks both the day predicate in shouldDecorate and the drawable in decorate, so showing all
     * four states takes four instances.
     */
    private int status;

    public CalendarDayViewDecorator(Context context, Challenge challenge, int status) {
        this.context = context;
        this.challenge = challenge;
        this.status = status;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(challenge.getCreatedAt());
        minDate = CalendarDay.from(calendar);

        calendar = Calendar.getInstance();
        calendar.setTime(challenge.expirationDate);
        maxDate = CalendarDay.from(calendar);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // DAY_OF_WEEK yields Calendar's 1 (Sunday) to 7 (Saturday); a day whose weekday is not in
        // weekDays is never decorated, whatever the status.
        boolean contains = challenge.weekDays.contains(day.getCalendar().get(Calendar.DAY_OF_WEEK));
        if (!contains) return false;

        try {
            switch (status) {
                case STATUS_PENDING:
                    return isPending(day);
                case STATUS_TODAY:
                    return isInProgress(day);
                case STATUS_SUCCESS:
                    return isSuccess(day);
                case STATUS_FAIL:
                    return isFail(day);
            }
        } catch (SQLException e) {
            // A failed lookup leaves the day undecorated instead of propagating the exception.
            e.printStackTrace();
            return false;
        }

        // Reached only when the status is outside 0–3. In that case every matching weekday
        // inside the challenge range is decorated.
        return day.isInRange(minDate, maxDate) && contains;
    }

    /**
     * Fail covers days from the challenge start through today, or today while it is in progress,
     * and also needs a stored entry that is not complete, so a past day with no entry is not
     * marked failed.
     */
    private boolean isFail(CalendarDay day) throws SQLException {
        if (day.isInRange(minDate, CalendarDay.today()) || isInProgress(day)) {
            DailyProgress dailyProgress = getDailyProgress(day);
            return dailyProgress != null && !dailyProgress.isSuccessfulyComplete();
        }

        return false;
    }

    /**
     * Success needs only a completed entry for the day; unlike fail, it is not bounded by the
     * challenge dates.
     */
    private boolean isSuccess(CalendarDay day) throws SQLException {
        DailyProgress dailyProgress = getDailyProgress(day);
        return dailyProgress != null && dailyProgress.isSuccessfulyComplete();
    }

    /**
     * In progress means the day is today and has no completed entry: having no entry and having an
     * incomplete one both qualify.
     */
    private boolean isInProgress(CalendarDay day) throws SQLException {
        Calendar startOfToday = getCalendar(null);
        // This must be built before getEndOfDayCalendar, because that call moves startOfToday to
        // 23:59:59.999.
        CalendarDay startOfTodayDay = CalendarDay.from(startOfToday);
        CalendarDay endOfTodayDay = CalendarDay.from(getEndOfDayCalendar(startOfToday));

        DailyProgress dailyProgress = getDailyProgress(day);

        return day.isInRange(startOfTodayDay, endOfTodayDay) && (dailyProgress == null || !dailyProgress.isSuccessfulyComplete());
    }

    /**
     * Pending covers days strictly after today up to maxDate; today itself is left to the
     * in-progress and fail checks.
     */
    private boolean isPending(CalendarDay day) throws SQLException {
        return day.isAfter(CalendarDay.today()) && day.isInRange(CalendarDay.today(), maxDate);
    }

    /**
     * Builds a 00:00:00.000 to 23:59:59.999 window for the day and returns the first row for this
     * challenge whose DATE falls in it; callers treat null as no entry for that day.
     */
    private DailyProgress getDailyProgress(CalendarDay day) throws SQLException {
        Calendar calendar = getCalendar(day);
        Date timeFrom = calendar.getTime();
        Date timeTo = getEndOfDayCalendar(calendar).getTime();

        return DaoFactory.dailyProgress.queryBuilder().where()
                .eq("CHALLENGE", challenge.getId())
                .and()
                .between("DATE", timeFrom, timeTo)
                .queryForFirst();
    }

    private Calendar getCalendar(CalendarDay day) {
        // A null day means "now". Hours, minutes, seconds and milliseconds are cleared.
        Calendar calendar = day != null ? day.getCalendar() : Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private Calendar getEndOfDayCalendar(Calendar calendar) {
        // Mutates and returns the argument. For example, 00:00:00.000 plus 24 h minus 1 ms gives
        // 23:59:59.999 of the same day.
        calendar.add(Calendar.HOUR_OF_DAY, 24);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // A status outside 0–3 leaves this null, so the day keeps its existing background.
        Drawable drawable = null;
        switch (status) {
            case STATUS_PENDING:
                drawable = ContextCompat.getDrawable(context, R.drawable.calendar_pending);
                break;
            case STATUS_TODAY:
                drawable = ContextCompat.getDrawable(context, R.drawable.calendar_progress);
                break;
            case STATUS_SUCCESS:
                drawable = ContextCompat.getDrawable(context, R.drawable.calendar_success);
                break;
            case STATUS_FAIL:
                drawable = ContextCompat.getDrawable(context, R.drawable.calendar_fail);
                break;
        }
        if (drawable != null)
            view.setBackgroundDrawable(drawable);
    }

}
