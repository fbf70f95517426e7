/*
 * Wizard slide that picks the challenge's expiration date. The calendar refuses dates before
 * tomorrow. Selecting the slide defaults an unset date to one month ahead and reports it. Every
 * day picked overwrites the date and notifies the wizard.
 */
package com.cybetro.fitchallenge.pages;

import android.view.View;
import android.widget.CalendarView;

import com.cybetro.fitchallenge.R;

import java.util.Calendar;

public class SubmitChallengeCalendarPage extends SubmitChallengeBase implements CalendarView.OnDateChangeListener {
	private CalendarView calendarView;

	public static SubmitChallengeCalendarPage instance() {
		return new SubmitChallengeCalendarPage();
	}

	@Override
	protected int getResourceId() {
		return R.layout.submit_challenge_calendar;
	}

	@Override
	protected void onCreateView(View view) {
		calendarView = view.findViewById(R.id.calendarView);
		// Dates before tomorrow can't be chosen.
		calendarView.setMinDate(getMinDate());

		calendarView.setOnDateChangeListener(this);
	}

	@Override
	public void onSlideSelected() {
		super.onSlideSelected();

		// An unset date defaults to one month from now and is reported at once, so the wizard sees
		// a value even if the user never taps a day.
		if (challenge.expirationDate == null) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MONTH, 1);

			challenge.expirationDate = calendar.getTime();
			notifyChallengeChanged(true);
		}

		// Needs calendarView, so the view must exist before the slide is selected.
		calendarView.setDate(challenge.expirationDate.getTime());
	}

	private long getMinDate() {
		Calendar calendar = Calendar.getInstance();
		// Tomorrow at the current time of day.
		calendar.add(Calendar.DAY_OF_MONTH, 1);

		return calendar.getTimeInMillis();
	}

	@Override
	protected int getPageId() {
		return PAGE_DURATION;
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
		// Starts from now, so only year, month and day change and the time of day stays current;
		// month comes zero-based from CalendarView, matching Calendar.MONTH.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		challenge.expirationDate = calendar.getTime();
		notifyChallengeChanged(true);
	}
}
