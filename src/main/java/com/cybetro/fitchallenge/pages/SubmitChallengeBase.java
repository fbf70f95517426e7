/*
 * Base for the challenge-creation wizard slides. On selection each slide takes the shared
 * Challenge from the host activity, which must implement FormWizardCallback, and reports its page
 * id. Edits go back through notifyChallengeChanged.
 */
package com.cybetro.fitchallenge.pages;

import com.github.paolorotolo.appintro.ISlideSelectionListener;
import com.cybetro.fitchallenge.FormWizardCallback;
import com.cybetro.fitchallenge.models.Challenge;

public abstract class SubmitChallengeBase extends MainPage implements ISlideSelectionListener {
	/**
	 * Page ids 0 to 3, in wizard order, returned by subclasses from getPageId.
	 */
	public static final int PAGE_EXCERCISE = 0;
	public static final int PAGE_GOAL = 1;
	public static final int PAGE_PERIDICITY = 2;
	public static final int PAGE_DURATION = 3;

	protected Challenge challenge;

	@Override
	public void onSlideSelected() {
		// Refreshed on every selection, so each slide edits the activity's current challenge.
		challenge = ((FormWizardCallback) getActivity()).getChallenge();
		((FormWizardCallback) getActivity()).onSlideSelected(getPageId());
	}

	protected abstract int getPageId();

	@Override
	public void onSlideDeselected() {
	}

	public void notifyChallengeChanged(boolean isChecked) {
		((FormWizardCallback) getActivity()).onChallengeChange(challenge, isChecked);
	}

    @Override
    public boolean isMainPage() {
        return false;
    }
}
