/*
 * Lists DailyProgress entries in sliding, animated rows. Loading passes this adapter to
 * DataManager.dailyProgress as its completion listener, so results can arrive through the base
 * onComplete. An empty load shows one SummaryEmptyHolder row.
 */
package com.cybetro.fitchallenge.adapters;

import android.content.Context;
import android.view.View;

import com.cybetro.fitchallenge.data.DataManager;
import com.cybetro.fitchallenge.models.DailyProgress;

public class SummaryAdapter extends StateAdapter<DailyProgress, SummaryHolder> {

    public SummaryAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getViewResourceId() {
        return SummaryHolder.getResourceId();
    }

    @Override
    protected SummaryHolder onCreateViewHolder(View view) {
        return new SummaryHolder(view);
    }

    @Override
    protected void onUpdate() {
        DataManager.dailyProgress(this);
    }

    @Override
    protected boolean hasEmptyView() {
        return true;
    }

    @Override
    protected boolean isAnimate() {
        return true;
    }

    /**
     * This override is needed because hasEmptyView returns true and the base default is 0.
     */
    @Override
    protected int getEmptyViewResourceId() {
        return SummaryEmptyHolder.getResourceId();
    }

    @Override
    protected BaseHolder getEmptyHolder(View view) {
        return new SummaryEmptyHolder(view);
    }
}
