/*
 * Gives the options menu hook an empty body, so progress subpages add no menu items.
 */
package com.cybetro.fitchallenge.pages;

import android.view.Menu;
import android.view.MenuInflater;

public abstract class ChallengeProgressPageBase extends MainPage {
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }
}
