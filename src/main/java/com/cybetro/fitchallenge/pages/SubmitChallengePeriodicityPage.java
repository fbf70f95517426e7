/*
 * Lets the user choose the weekdays a challenge repeats on. The weekday buttons come from
 * WeekdaysDataSource, start at the device locale's first day of week and show three-letter names.
 * Each click toggles that day's Calendar day id in challenge.weekDays, and the page counts as
 * complete while at least one day is chosen.
 */
package com.cybetro.fitchallenge.pages;

import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cybetro.fitchallenge.R;
import com.touchboarder.weekdaysbuttons.WeekdaysDataItem;
import com.touchboarder.weekdaysbuttons.WeekdaysDataSource;

import java.util.ArrayList;
import java.util.Calendar;

public class SubmitChallengePeriodicityPage extends SubmitChallengeBase implements WeekdaysDataSource.Callback {

    public static SubmitChallengePeriodicityPage instance() {
        return new SubmitChallengePeriodicityPage();
    }

    @Override
    protected int getResourceId() {
        return R.layout.submit_challenge_periodicity;
    }

    @Override
    protected void onCreateView(View view) {
        new WeekdaysDataSource((AppCompatActivity) getActivity(), R.id.weekdays_stub, view)
                .setDrawableType(3)
                .setFirstDayOfWeek(Calendar.getInstance().getFirstDayOfWeek())
                .setFontTypeFace(Typeface.DEFAULT)
                .setFontBaseSize(14)
                .setNumberOfLetters(3)
                .start(this);
    }

    @Override
    public void onSlideSelected() {
        super.onSlideSelected();
        // Reports completeness again on entry, so days chosen on an earlier visit still count.
        notifyChallengeChanged(challenge!=null && challenge.weekDays.size()>0);
    }

    @Override
    protected int getPageId() {
        return PAGE_PERIDICITY;
    }

    // Toggles the clicked day in the challenge's week days
    @Override
    public void onWeekdaysItemClicked(int position, WeekdaysDataItem itemData) {
        int selected = itemData.getCalendarDayId();
        if (challenge.weekDays.contains(selected)) {
            // Removes by position: if weekDays holds Integer values, remove(selected) would pick
            // the index overload, so for Calendar.MONDAY (2) it would drop the third entry instead
            // of Monday.
            int indexOf = challenge.weekDays.indexOf(selected);
            challenge.weekDays.remove(indexOf);
        }
        else
            challenge.weekDays.add(selected);

        notifyChallengeChanged(challenge.weekDays.size()>0);
    }

    @Override
    public void onWeekdaysSelected(int callbackId, ArrayList<WeekdaysDataItem> selectedDays) {

    }
}
