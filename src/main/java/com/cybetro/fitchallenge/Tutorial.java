/*
 * Shows one help overlay at a time inside a given container, and the int type selects which layout
 * is inflated. The constructor inflates the layout, attaches it and hides it. setType removes the
 * current view and inflates the layout for the new type, but unlike the constructor it does not
 * hide the new view. show, hide and toggle only change the visibility of the current view.
 */
package com.cybetro.fitchallenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Tutorial {
    /**
     * Type values select the layout in initUI. A value that matches none of these cases inflates
     * nothing.
     */
    public static final int TYPE_TODAY = 0;
    public static final int TYPE_SBM_CHALLENGE_EXERCISES = 1;
    public static final int TYPE_SBM_CHALLENGE_DAILY_GOAL = 2;
    public static final int TYPE_SBM_CHALLENGE_WEEK_DAYS = 3;
    public static final int TYPE_SBM_CHALLENGE_DEADLINE = 4;
    public static final int TYPE_ACTIVE_CHALLENGES = 5;

    private int type = TYPE_TODAY;
    private View view;
    private ViewGroup container;
    private Context context;

    public Tutorial(ViewGroup container, int type) {
        this.container = container;
        this.type = type;
        this.context = container.getContext();

        initUI();
        view.setVisibility(View.GONE);
    }

    private void initUI() {
        int resId = 0;
        switch (type){
            case TYPE_TODAY:
                resId = R.layout.tutorial_today;
                break;
            case TYPE_SBM_CHALLENGE_EXERCISES:
                resId = R.layout.tutorial_submit_challenge_exercises;
                break;
            case TYPE_SBM_CHALLENGE_DAILY_GOAL:
                resId = R.layout.tutorial_submit_challenge_daily_goal;
                break;
            case TYPE_SBM_CHALLENGE_WEEK_DAYS:
                resId = R.layout.tutorial_submit_challenge_week_days;
                break;
            case TYPE_SBM_CHALLENGE_DEADLINE:
                resId = R.layout.tutorial_submit_challenge_deadline;
                break;
            case TYPE_ACTIVE_CHALLENGES:
                resId = R.layout.tutorial_active_challenges;
                break;
        }
        // resId stays 0 when no case matched. Then nothing is added and view keeps its previous
        // reference.
        if (resId != 0) {
            // Inflating with attachToRoot false applies the container's layout params, and the
            // view is then added explicitly.
            view = LayoutInflater.from(context).inflate(resId, container, false);
            container.addView(view);
        }
    }


    public int getType() {
        return type;
    }

    public Tutorial setType(int type) {
        this.type = type;

        // Removing the old view first keeps only one overlay in the container.
        if (view != null) {
            container.removeView(view);
        }

        initUI();

        return this;
    }

    public boolean isVisible(){
        // Returns false when no view has been inflated, so callers such as onBackPressed can call
        // this before any type is set.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void hide(){
        view.setVisibility(View.GONE);
    }

    public void show(){
        view.setVisibility(View.VISIBLE);
    }

    public void toggle(){
        if (isVisible()){
            hide();
        } else {
            show();
        }
    }
}
