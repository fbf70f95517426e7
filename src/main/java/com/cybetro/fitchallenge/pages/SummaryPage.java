/*
 * Lists today's daily progress entries through SummaryAdapter and turns a tap on one into a
 * SubmitProgressPage for a single goal type. onItemClick builds the options the entry's goals
 * allow and asks the user to pick when there is more than one. It then opens the page through the
 * pager callback. The floating action button appears only when the list is empty and launches
 * SubmitChallengeActivity for a result.
 */
package com.cybetro.fitchallenge.pages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ArrayAdapter;

import com.cybetro.fitchallenge.GoalType;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.RequestCode;
import com.cybetro.fitchallenge.SubmitChallengeActivity;
import com.cybetro.fitchallenge.adapters.OnItemClickListener;
import com.cybetro.fitchallenge.adapters.StateAdapter;
import com.cybetro.fitchallenge.adapters.SummaryAdapter;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.utils.ToolbarManager;

public class SummaryPage extends BaseListPage implements OnItemClickListener<DailyProgress> {

    public static MainPage instance() {
        return new SummaryPage();
    }


    @Override
    protected StateAdapter getAdapter() {
        // The page itself is the click listener, so each row tap reaches onItemClick with that
        // row's DailyProgress.
        SummaryAdapter adapter = new SummaryAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void onDataReady() {
        // Runs once the data is loaded; the FAB is shown only for an empty list.
        boolean isEmpty = adapter.isEmpty();

        showFAB(isEmpty);
    }

    @Override
    protected boolean getDataImmediately() {
        return false;
    }

    @Override
    protected boolean showFAB() {
        return false;
    }

    @Override
    protected boolean showFilters() {
        return false;
    }

    @Override
    public void onItemClick(final DailyProgress object) {

        // Goal types: repeats for repeats only, weight for weight with or without repeats, and
        // time. A time goal adds a second option alongside any of the first three.
        final ArrayAdapter<ActionOption> actionOptions = new ArrayAdapter<>(getActivity(), R.layout.autocomplete_item);

        // For example, goalRepeats 10, goalWeight 0 and goalTime 60 give a repeats option and a
        // time option. goalRepeats 10, goalWeight 20 and goalTime 0 give only the
        // repeats-and-weight option, which carries TYPE_WEIGHT.
        if ( object.goalRepeats>0 && object.goalWeight==0 ) actionOptions.add(new ActionOption(getActivity(), GoalType.TYPE_REPEATS, R.string.add_repeats_progress));
       else if ( object.goalWeight>0 && object.goalRepeats>0 ) actionOptions.add(new ActionOption(getActivity(), GoalType.TYPE_WEIGHT, R.string.add_repeats_and_weight_progress));
       else if ( object.goalWeight>0 && object.goalRepeats==0 ) actionOptions.add(new ActionOption(getActivity(), GoalType.TYPE_WEIGHT, R.string.add_weight_progress));

       if ( object.goalTime>0 ) actionOptions.add(new ActionOption(getActivity(), GoalType.TYPE_TIME, R.string.add_time_progress));


        // With two options the user picks one in a dialog, and the tapped position indexes the
        // same adapter; with one option the page opens at once without a dialog.
        if (actionOptions.getCount()>1) new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_progress_title)
                .setAdapter(actionOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAction(object, actionOptions.getItem(which));
                    }
                })
                .show();
        else openAction(object, actionOptions.getItem(0));
    }

    private void openAction(DailyProgress object, ActionOption actionOption) {
        // The new page is handed to the hosting pager, which does the navigation.
        SubmitProgressPage page = SubmitProgressPage.instance(object, actionOption);
        getActivityPagerCallback().onPage(page);
    }

    @Override
    public boolean isMainPage() {
        return true;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.summary_page, menu);
    }

    @Override
    protected void onUpdateToolbar(ToolbarManager.Data data) {
        data.setTitle(R.string.challenges_for_today);
    }


    @Override
    protected void onFloatingActionButtonClick() {
        Intent intent = new Intent(getActivity(), SubmitChallengeActivity.class);
        // The result comes back to this fragment tagged with ACTION_SUBMIT_CHALLENGE.
        startActivityForResult(intent, RequestCode.ACTION_SUBMIT_CHALLENGE);
    }
}
