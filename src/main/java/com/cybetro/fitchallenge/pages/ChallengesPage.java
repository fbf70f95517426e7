/*
 * Lists the user's challenges and loads them as soon as the page starts. The floating button opens
 * SubmitChallengeActivity for a result. The options menu is kept so that onDataReady can show the
 * help action only when there is something to explain.
 */
package com.cybetro.fitchallenge.pages;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;

import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.RequestCode;
import com.cybetro.fitchallenge.SubmitChallengeActivity;
import com.cybetro.fitchallenge.Tutorial;
import com.cybetro.fitchallenge.adapters.ChallengesAdapter;
import com.cybetro.fitchallenge.adapters.StateAdapter;
import com.cybetro.fitchallenge.utils.ToolbarManager;

public class ChallengesPage extends BaseListPage {
	/**
	 * Null until onCreateOptionsMenu runs; onDataReady may arrive first and then skips the menu
	 * update.
	 */
	private Menu menu;

	public static MainPage instance() {
		return new ChallengesPage();
	}

	@Override
	protected StateAdapter getAdapter() {
		return new ChallengesAdapter(getActivity());
	}

	@Override
	protected void onDataReady() {
		if (menu == null)
			return;

		// Help is visible only when the adapter has items.
		menu.findItem(R.id.helpAction).setVisible(!adapter.isEmpty());
	}

	@Override
	protected boolean getDataImmediately() {
		return true;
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
		Intent i = new Intent(getActivity(), SubmitChallengeActivity.class);
		// The result returns under RequestCode.ACTION_SUBMIT_CHALLENGE.
		startActivityForResult(i, RequestCode.ACTION_SUBMIT_CHALLENGE);
	}

	@Override
	public boolean isMainPage() {
		return true;
	}

	@Override
	protected void onUpdateToolbar(ToolbarManager.Data toolbarData) {
		toolbarData.setTitle(R.string.challenges);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		this.menu = menu;
		// No super call, so MainPage's menu.clear() does not run before this inflation.
		inflater.inflate(R.menu.summary_page, menu);
	}

	@Override
	protected int getTutorialId() {
		// Chooses which tutorial the help action toggles on this page.
		return Tutorial.TYPE_ACTIVE_CHALLENGES;
	}
}
