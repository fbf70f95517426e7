/*
 * Lists exercises without loading data at once. Its floating button pushes a SubmitExcercisePage
 * through the hosting activity's pager callback.
 */
package com.cybetro.fitchallenge.pages;

import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.adapters.ExcercisesAdapter;
import com.cybetro.fitchallenge.adapters.StateAdapter;
import com.cybetro.fitchallenge.utils.ToolbarManager;

public class ExcercisePage extends BaseListPage {
	public static MainPage instance() {
		return new ExcercisePage();
	}

	@Override
	protected StateAdapter getAdapter() {
		return new ExcercisesAdapter(getActivity());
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
		return true;
	}

	@Override
	protected boolean showFilters() {
		return false;
	}

	@Override
	protected void onFloatingActionButtonClick() {
		// The page is pushed only when the activity is alive and acts as a pager; otherwise the
		// click does nothing.
		if (isActivityPager())
			getActivityPagerCallback().onPage(SubmitExcercisePage.instance());
	}

	@Override
	public boolean isMainPage() {
		return true;
	}

	@Override
	protected void onUpdateToolbar(ToolbarManager.Data toolbarData) {
		toolbarData.setTitle(R.string.excercises);
	}
}
