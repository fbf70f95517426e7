/*
 * Lets wizard pages read the challenge, report changes to it and report slide selection.
 */
package com.cybetro.fitchallenge;

import com.cybetro.fitchallenge.models.Challenge;

public interface FormWizardCallback {
    Challenge getChallenge();

    void onChallengeChange(Challenge challenge, boolean setup);

    void onSlideSelected(int pagePosition);
}
