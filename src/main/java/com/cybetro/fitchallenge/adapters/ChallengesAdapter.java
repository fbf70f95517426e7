/*
 * List adapter for challenges that binds ChallengeHolder rows, shows the no_challenges layout when
 * the list is empty and animates rows. Loading goes through DataManager.challenge with this
 * adapter and the showAll flag, and the swipe flag is passed to each holder when it is created.
 */
package com.cybetro.fitchallenge.adapters;

import android.content.Context;
import android.view.View;

import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.data.DataManager;
import com.cybetro.fitchallenge.models.Challenge;

public class ChallengesAdapter extends StateAdapter<Challenge, ChallengeHolder>
{
    private boolean swipeEnabled = true;
    private boolean showAll = false;

    public ChallengesAdapter(Context context)
    {
        super(context);
    }

    /**
     * Set this before holders are created; holders already built keep the flag they were made
     * with.
     */
    public ChallengesAdapter setSwipeEnabled(boolean isEnabled)
    {
        this.swipeEnabled = isEnabled;
        return this;
    }

    /**
     * The flag is read when onUpdate runs, so it affects the next load.
     */
    public ChallengesAdapter setShowAll(boolean showAll)
    {
        this.showAll = showAll;
        return this;
    }


    @Override
    protected int getViewResourceId() {
        return ChallengeHolder.getViewResourceId();
    }

    @Override
    protected ChallengeHolder onCreateViewHolder(View view) {
        return new ChallengeHolder(view, swipeEnabled);
    }

    @Override
    protected void onUpdate()
    {
        DataManager.challenge(this, showAll);
    }

    @Override
    protected boolean hasEmptyView() {
        return true;
    }


    @Override
    protected boolean isAnimate() {
        return true;
    }

    @Override
    protected int getEmptyViewResourceId() {
        return R.layout.no_challenges;
    }

}
