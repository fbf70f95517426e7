/*
 * Shows statistics for one challenge. onCreate reloads the challenge by the id stored in its
 * arguments and queries that challenge's DailyProgress rows. getAdapter wraps both in a
 * StatisticAdapter. onCreateView then finds the arc and label views and calls drawProgress, which
 * animates the ring and the percentage together. onCreate must run before the view is built,
 * because the view code reads both challenge and dailyProgressList. The menu either shares a
 * screenshot or posts an event that asks for the progress calendar.
 */
package com.cybetro.fitchallenge.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.cybetro.fitchallenge.EventBusCaller;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.adapters.StateAdapter;
import com.cybetro.fitchallenge.adapters.StatisticAdapter;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.utils.Screenshoter;
import com.cybetro.fitchallenge.utils.ThemeHelper;
import com.cybetro.fitchallenge.utils.ToolbarManager;
import com.cybetro.fitchallenge.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChallengeStatisticPage extends BaseListPage {
	/**
	 * Only the challenge id is stored under this key.
	 */
	private static final String ARG_CHALLENGE = "ARG_CHALLENGE";

	private Challenge challenge;
	private ArrayList<DailyProgress> dailyProgressList;

	private DecoView dynamicArcView;
	private TextView percentProgressView;

	public static ChallengeStatisticPage instance(Challenge challenge) {
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_CHALLENGE, challenge.getId());

		ChallengeStatisticPage fragment = new ChallengeStatisticPage();
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Looking the challenge up by id on every creation means the page reflects the stored row
		// rather than a copy frozen into the arguments.
		challenge = Challenge.findById(getArguments().getInt(ARG_CHALLENGE));

		try {
			// Selects the progress rows whose CHALLENGE column equals this challenge's id; on
			// SQLException the error is only printed.
			dailyProgressList = (ArrayList<DailyProgress>) DaoFactory.dailyProgress.queryBuilder().where().eq("CHALLENGE", challenge.getId()).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected StateAdapter getAdapter() {
		// drawProgress also calls this, so each call builds a new adapter over the same challenge
		// and list.
		return new StatisticAdapter(getActivity(), challenge).setDailyProgressList(dailyProgressList);
	}

	@Override
	protected void onDataReady() {

	}

	@Override
	protected boolean getDataImmediately() {
		return false;
	}

	@Override
	protected boolean showFAB() {
		return false;
	}

	@Override
	protected boolean showFilters() {
		return false;
	}

	@Override
	protected int getResourceId() {
		return R.layout.challenge_statistic;
	}

	@Override
	protected void onCreateView(View view) {
		super.onCreateView(view);

		dynamicArcView = view.findViewById(R.id.dynamicArcView);
		percentProgressView = view.findViewById(R.id.percentProgressView);

		((TextView) view.findViewById(R.id.toolbarTitleView)).setText(R.string.challenge_statistic);
		((TextView) view.findViewById(R.id.toolbarSubtitleView)).setText(challenge.excercise.name);

		// Runs only after both views are assigned, because drawProgress writes to both.
		updateData();
	}

	@Override
	protected void onUpdateToolbar(ToolbarManager.Data toolbarData) {
		// Mirrors the title and subtitle that onCreateView also writes into the layout's own
		// toolbar views.
		toolbarData.setTitle(R.string.challenge_statistic).setSubTitle(challenge.excercise.name);
	}

	private void updateData() {
		drawProgress();
	}

	private void drawProgress() {
		int intervalDurationMs = 1500;
		// Background track: range 0 to 100 with initial value 100, so it draws as a full ring
		// behind the progress series.
		dynamicArcView.addSeries(new SeriesItem.Builder(ThemeHelper.getData(R.attr.item_selected_color))
				.setRange(0, 100, 100)
				.setInitialVisibility(true)
				.setCapRounded(true)
				.setLineWidth(Utils.dpToPx(16))
				.build());

		// The day count comes from a freshly built StatisticAdapter rather than from the list.
		int totalDays = ((StatisticAdapter)getAdapter()).getTotalDays();

		int totalSuccess = 0;
		// Counts only the days whose progress reports successful completion.
		for (DailyProgress dailyProgress : dailyProgressList)
			if (dailyProgress.isSuccessfulyComplete())
				totalSuccess++;

		final int elapsedIntervals = 10;
		// The success percentage, reached over 1500 / 10 = 150 ticks: 6 of 20 days successful gives
		// 30%, 0.2 per tick.
		final float totalValue = totalSuccess*100f/totalDays;

		// Progress series measured in days: range 0 to totalDays, starting empty; its index is
		// kept so the event below targets this series and not the track.
		int backIndex = dynamicArcView.addSeries(new SeriesItem.Builder(ThemeHelper.getData(R.attr.fab_bg))
				.setRange(0, totalDays, 0)
				.setInitialVisibility(true)
				.setCapRounded(true)
				.setLineWidth(Utils.dpToPx(16))
				.build());

		// Moves the progress series to totalSuccess over the same 1500 ms as the label ticks, so
		// ring and number finish together; with 6 of 20 days the ring fills 6/20 of the circle,
		// matching the label's final 30%.
		dynamicArcView.addEvent(new DecoEvent.Builder(totalSuccess).setIndex(backIndex).setDuration(intervalDurationMs).build());

		// Emits 0, 1, 2… every 10 ms up to 150, so the last tick shows the full percentage after
		// 1500 ms, and updates the label on the main thread, which gets the latest tick when busy.
		Observable.interval(elapsedIntervals, TimeUnit.MILLISECONDS)
				.take(intervalDurationMs / elapsedIntervals + 1)
				.subscribeOn(Schedulers.io())
				.onBackpressureLatest()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(new Action1<Long>() {
					@Override
					public void call(Long aLong) {
						// Truncated to a whole percent; dividing last keeps the last tick exact.
						int value = (int) (aLong * totalValue / (intervalDurationMs / elapsedIntervals));
						percentProgressView.setText(String.valueOf(value) + "%");
					}
				})
				.onErrorReturn(new Func1<Throwable, Long>() {
					@Override
					public Long call(Throwable throwable) {
						// A failure is printed and replaced by one null item that ends the stream,
						// so subscribe() needs no error handler.
						throwable.printStackTrace();
						return null;
					}
				})
				.subscribe();
	}

	@Override
	public boolean isMainPage() {
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Adds the share and calendar actions after the superclass has prepared the menu.
		inflater.inflate(R.menu.submit_progress, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.shareAction:
				// Captures the current page view, names the image with the "stat" prefix and
				// attaches share text formatted with the exercise name.
				new Screenshoter(getView())
						.setPhotoPrefix("stat")
						.setShareText(String.format(getString(R.string.my_challenge_stat), challenge.excercise.name))
						.take();
				break;

			case R.id.calendarAction:
				openProgressCalendar();
				break;

			default:
				// Unhandled items go to the superclass; the two handled ones fall through to
				// return true.
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	private void openProgressCalendar() {
		// Opening the calendar is left to whatever EventBus subscriber handles
		// ACTION_OPEN_CALENDAR for this challenge.
		EventBus.getDefault().post(new EventBusCaller<>(challenge, EventBusCaller.ACTION_OPEN_CALENDAR));
	}
}
