/*
 * Shows all challenges as history, using ChallengesAdapter with swiping disabled and show-all
 * enabled. Tapping a challenge opens its ChallengeStatisticPage through the activity's pager
 * callback.
 */
package com.cybetro.fitchallenge.pages;

import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.adapters.ChallengesAdapter;
import com.cybetro.fitchallenge.adapters.OnItemClickListener;
import com.cybetro.fitchallenge.adapters.StateAdapter;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.utils.ToolbarManager;

public class HistoryPage extends BaseListPage {
	public static MainPage instance() {
		return new HistoryPage();
	}

	@Override
	protected StateAdapter getAdapter() {
		ChallengesAdapter adapter = new ChallengesAdapter(getActivity()).setSwipeEnabled(false).setShowAll(true);
		adapter.setOnItemClickListener(new OnItemClickListener<Challenge>() {
			@Override
			public void onItemClick(Challenge object) {
				ChallengeStatisticPage page = ChallengeStatisticPage.instance(object);
				// Pushes the statistics page through the host activity, which is cast to
				// ActivityPagerCallback.
				getActivityPagerCallback().onPage(page);
			}
		});
		return adapter;
	}

	@Override
	protected void onDataReady() {
	}

	@Override
	protected boolean getDataImmediately() {
		return true;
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
	public boolean isMainPage() {
		return true;
	}

	@Override
	protected void onUpdateToolbar(ToolbarManager.Data toolbarData) {
		toolbarData.setTitle(R.string.history);
	}
}
