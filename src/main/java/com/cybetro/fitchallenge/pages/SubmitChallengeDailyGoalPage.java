/*
 * Lets the user set the challenge's daily goal for the chosen exercise, with one input row per
 * goal type. Each time the slide is selected, the offered types are rebuilt from the exercise's
 * hasTime, hasRepeats and hasWeight flags, earlier rows are dropped and challenge.dailyGoal starts
 * fresh. initAvailableGoalTypes must run before the UI reset, because the reset reads its adapter.
 * Each row's text field and unit spinner share one GoalTypeChangeListener, which writes into
 * challenge.dailyGoal and reports through notifyChallengeChanged whether any goal is above zero.
 */
package com.cybetro.fitchallenge.pages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cybetro.fitchallenge.GoalType;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.adapters.GoalTypeAdapter;
import com.cybetro.fitchallenge.models.DailyGoal;
import com.cybetro.fitchallenge.utils.Utils;

import java.util.ArrayList;

public class SubmitChallengeDailyGoalPage extends SubmitChallengeBase implements View.OnClickListener {
    private LinearLayout container;
    private View addGoalType;
    /**
     * Goal types that currently have a row; addGoalTypeUI checks it with contains, so each type
     * gets at most one row at a time.
     */
    private ArrayList<GoalType> selectedGoalTypes = new ArrayList<>();
    /**
     * Every goal field addGoalTypeUI has created, kept so onSlideDeselected can hide the keyboard
     * from whichever one holds it; removing a row does not take its field out of this list.
     */
    private ArrayList<EditText> editTexts = new ArrayList<>();
    /**
     * Goal types offered for the current exercise, rebuilt on every slide selection.
     */
    private ArrayAdapter<Object> goalTypeArrayAdapter;

    public static SubmitChallengeDailyGoalPage instance() {
        return new SubmitChallengeDailyGoalPage();
    }

    @Override
    protected int getResourceId() {
        return R.layout.submit_challenge_goal;
    }

    @Override
    protected void onCreateView(View view) {
        container = view.findViewById(R.id.container);
        addGoalType = view.findViewById(R.id.addGoalType);
        addGoalType.setOnClickListener(this);
    }

    @Override
    protected int getPageId() {
        return PAGE_GOAL;
    }

    @Override
    public void onSlideSelected() {
        super.onSlideSelected();
        initAvailableGoalTypes();
        onSlideSelectUpdateUI();

    }

    @Override
    public void onSlideDeselected() {
        super.onSlideDeselected();
        for(EditText editText : editTexts)
            if (editText!=null)
                Utils.hideKeyboard(editText);
    }

    private void onSlideSelectUpdateUI() {
        container.removeAllViews();
        selectedGoalTypes.clear();
        // With a single offered type there is nothing to choose, so the add button is hidden and
        // that row is added as unique, without a close button; otherwise rows start empty and come
        // from the dialog.
        addGoalType.setVisibility(goalTypeArrayAdapter.getCount()==1?View.GONE : View.VISIBLE);
        if (goalTypeArrayAdapter.getCount()==1)
            addGoalTypeUI((GoalType)goalTypeArrayAdapter.getItem(0), true);
        // Replaced after the row is added; GoalTypeChangeListener looks up challenge.dailyGoal
        // again on each update, so later edits land in this new object.
        challenge.dailyGoal = new DailyGoal();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeButton:
                removeGoalType(v);
                break;
            case R.id.addGoalType:
                showDialogSelectGoalType();
                break;
        }
    }

    private void removeGoalType(View v) {
        // The close button is tagged with its GoalType and the row with that type's hashCode;
        // findViewWithTag compares with equals, so the boxed hashCode finds the row again.
        GoalType goalType = (GoalType)v.getTag();
        selectedGoalTypes.remove(goalType);
        View view = getView().findViewWithTag(goalType.hashCode());
        // Clearing the value first takes the removed type's goal out of the daily goal.
        ((EditText) view.findViewById(R.id.goalView)).setText("");
        container.removeView(view);
    }

    private void initAvailableGoalTypes() {
        // Built anew each time, so types from a previously chosen exercise don't linger; with none
        // of the three flags set it stays empty and the dialog offers nothing.
        goalTypeArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.autocomplete_item);
        if (challenge.excercise.hasTime)
            goalTypeArrayAdapter.add(new GoalType(R.string.goal_type_timer, false, true, false));
        if (challenge.excercise.hasRepeats)
            goalTypeArrayAdapter.add(new GoalType(R.string.goal_type_repeats, false, false, true));
        if (challenge.excercise.hasWeight)
            goalTypeArrayAdapter.add(new GoalType(R.string.goal_type_weight, true, false, false));
    }

    private void showDialogSelectGoalType() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_goal_type)
                .setAdapter(goalTypeArrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addGoalTypeUI((GoalType)goalTypeArrayAdapter.getItem(which), false);
                    }
                })
                .show();
    }

    private void addGoalTypeUI(GoalType item, boolean unique) {
        if (!selectedGoalTypes.contains(item)) {
            selectedGoalTypes.add(item);
            FrameLayout layout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.challenge_goal_type, null);
            TextView goalTypeName = layout.findViewById(R.id.goalTypeName);
            EditText goalView = layout.findViewById(R.id.goalView);
            Spinner unitsSpinner = layout.findViewById(R.id.unitsSpinner);
            editTexts.add(goalView);

            goalTypeName.setText(item.name);

            GoalTypeChangeListener listener = new GoalTypeChangeListener(item);
            GoalTypeAdapter adapter = new GoalTypeAdapter(getActivity(), item);
            unitsSpinner.setAdapter(adapter);
            unitsSpinner.setOnItemSelectedListener(listener);

            // A type whose GoalTypeAdapter has no entries gets no spinner or divider, and its goal
            // field is centred instead.
            if (adapter.getCount()==0) {
                unitsSpinner.setVisibility(View.GONE);
                layout.findViewById(R.id.middleDivider).setVisibility(View.GONE);

                RelativeLayout.LayoutParams goalViewParams = (RelativeLayout.LayoutParams)goalView.getLayoutParams();
                goalViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                goalView.setLayoutParams(goalViewParams);
            }

            layout.findViewById(R.id.closeButton).setVisibility(unique? View.GONE : View.VISIBLE);
            layout.findViewById(R.id.closeButton).setOnClickListener(this);
            layout.findViewById(R.id.closeButton).setTag(item);
            goalView.addTextChangedListener(listener);
            layout.setTag(item.hashCode());
            container.addView(layout);
        }
    }

    /**
     * One instance per row, acting as both the text watcher and the spinner listener, so it holds
     * the latest goal and unit for its type and writes them together.
     */
    private class GoalTypeChangeListener implements TextWatcher, AdapterView.OnItemSelectedListener {
        private GoalType goalType;
        /**
         * goal starts at -1, so a spinner selection before any text writes -1; that still means no
         * goal, since hasGoal only tests for values above zero.
         */
        private int unit, goal = -1;

        public GoalTypeChangeListener(GoalType goalType) {
            this.goalType = goalType;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Empty text counts as 0; other text goes through Integer.valueOf, which throws
            // NumberFormatException on text that is not an int. Typing "30" in the repeats row
            // sets goalRepeats to 30.
            goal = TextUtils.isEmpty(text)? 0 : Integer.valueOf(text);
            update();
        }

        private void update() {
            // Only the first true flag, in the order weight, time, repeats, is written; repeats
            // carry no unit.
            if (goalType.goalWeight) {
                challenge.dailyGoal.goalWeight = goal;
                challenge.dailyGoal.weightUnit = unit;
            }
            else if (goalType.goalTime) {
                challenge.dailyGoal.goalTime = goal;
                challenge.dailyGoal.timeUnit = unit;
            }
            else if (goalType.goalRepeats)
                challenge.dailyGoal.goalRepeats = goal;

            // One positive goal of any kind completes the page, e.g. goalTime 0 and goalRepeats 12
            // gives true.
            boolean hasGoal = challenge.dailyGoal.goalWeight>0 || challenge.dailyGoal.goalTime>0 || challenge.dailyGoal.goalRepeats>0;
            notifyChallengeChanged(hasGoal);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner position is stored as the unit, so unit numbers follow GoalTypeAdapter's
            // item order.
            unit = position;
            update();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    }
}
