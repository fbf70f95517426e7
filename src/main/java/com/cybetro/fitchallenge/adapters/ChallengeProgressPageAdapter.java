/*
 * Supplies one bar-chart page for each daily goal that the current challenge sets, taking the
 * challenge from ChallengeProgressSingleton. The page list is built once, in the constructor, in
 * the order repeats, weight, time, and keeps only goals above zero. getItem, getCount and
 * getPageTitle all index that list. For example, a goal with repeats and time but no weight yields
 * two pages: repeats, then time.
 */
package com.cybetro.fitchallenge.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.pages.ChallengeProgressBarChartPage;
import com.cybetro.fitchallenge.pages.ChallengeProgressSingleton;
import com.cybetro.fitchallenge.pages.MainPage;

import java.util.ArrayList;

public class ChallengeProgressPageAdapter extends FragmentPagerAdapter
{
    private static final int TYPE_WEIGHT = 1;
    private static final int TYPE_REPEATS = 2;
    private static final int TYPE_TIME = 3;
    private static final int TYPE_ITEMS = 4;

    private final FragmentActivity activity;
    /**
     * Type codes of the pages in tab order; every position argument indexes this list.
     */
    private ArrayList<Integer> items = new ArrayList<>();

    public ChallengeProgressPageAdapter(FragmentActivity activity, FragmentManager fm)
    {
        super(fm);
        this.activity = activity;
        // The singleton must already hold a challenge, because its dailyGoal is read here and the
        // list is filled only at this point.
        update();
    }

    private void update()
    {
        Challenge challenge = ChallengeProgressSingleton.instance().getChallenge();
        if (challenge.dailyGoal.goalRepeats>0) items.add(TYPE_REPEATS);
        if (challenge.dailyGoal.goalWeight>0) items.add(TYPE_WEIGHT);
        if (challenge.dailyGoal.goalTime>0) items.add(TYPE_TIME);
    }

    @Override
    public Fragment getItem(int position)
    {
        // Each case passes its own type code to the same page factory.
        MainPage fragement = null;
        int type = items.get(position);
        switch (type)
        {
            case TYPE_WEIGHT:
                fragement = ChallengeProgressBarChartPage.instance(TYPE_WEIGHT);
                break;

            case TYPE_REPEATS:
                fragement = ChallengeProgressBarChartPage.instance(TYPE_REPEATS);
                break;

            case TYPE_TIME:
                fragement = ChallengeProgressBarChartPage.instance(TYPE_TIME);
                break;
        }
        return fragement;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        int type = items.get(position);
        int resId;
        switch (type)
        {
            // Any type code other than weight or repeats falls back to the time title.
            default:
            case TYPE_TIME:
                resId = R.string.time;
                break;

            case TYPE_WEIGHT:
                resId = R.string.weight;
                break;

            case TYPE_REPEATS:
                resId = R.string.repeats;
                break;
        }
        return activity.getString(resId);
    }
}
