/*
 * Lets the user pick the challenge's exercise from an ExcercisesAdapter list in pick mode. Tapping
 * the selected exercise again clears the choice, and the page reports itself complete only while
 * an exercise is set. That exercise's flags later decide which goal types
 * SubmitChallengeDailyGoalPage offers.
 */
package com.cybetro.fitchallenge.pages;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybetro.fitchallenge.OnItemSelectedListener;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.adapters.ExcercisesAdapter;
import com.cybetro.fitchallenge.models.Excercise;

public class SubmitChallengeExcercisePage extends SubmitChallengeBase implements OnItemSelectedListener<Excercise> {
    private RecyclerView recyclerView;
    private ExcercisesAdapter adapter;

    public static SubmitChallengeExcercisePage instance() {
        return new SubmitChallengeExcercisePage();
    }

    @Override
    protected int getResourceId() {
        return R.layout.submit_challenge_excercise;
    }

    @Override
    protected void onCreateView(View view) {
        adapter = new ExcercisesAdapter(getActivity());
        adapter.setPickRequest(true, this);
        adapter.reset();

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSelect(Excercise item) {
        // Compared with equals, so the tap counts as a repeat whenever Excercise.equals holds for
        // the current choice.
        if (item.equals(challenge.excercise)) //toggle
            challenge.excercise = null;
        else
            challenge.excercise = item;

        notifyChallengeChanged(challenge.excercise!=null);
    }

    @Override
    protected int getPageId() {
        return PAGE_EXCERCISE;
    }
}
