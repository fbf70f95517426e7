/*
 * After a day's exercise is submitted, checks a challenge's progress and shows a dialog comparing
 * it with the daily goal. If the check yields a comparison, the dialog also offers to change the
 * goal. trackProgress passes the ProgressTrack result to showAlertCompleteForToday, whose positive
 * button calls openEditor. openEditor writes the chosen goal to the challenge's daily goal and to
 * the current DailyProgress row. onCompleteListener is read only when a goal is picked, and is
 * called only after that row is updated.
 */
package com.cybetro.fitchallenge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DailyProgress;

import java.sql.SQLException;

public class ExCompleterManager {

    private MainActivity activity;

    /**
     * Optional; called with null after a new goal has been saved to the current day's progress.
     */
    private OnCompleteListener<Void> onCompleteListener;
    private Challenge challenge;

    public ExCompleterManager(MainActivity activity, Challenge challenge) {
        this.activity = activity;
        this.challenge = challenge;
    }


    /**
     * Returns this so the call can be chained before trackProgress, as MainActivity does.
     */
    public ExCompleterManager setOnCompleteListener(OnCompleteListener<Void> onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
        return this;
    }

    public void trackProgress() {
        new ProgressTrack(challenge, 3)
                .setOnCompleteListener(new OnCompleteListener<ProgressTrack.Info>() {
                    @Override
                    public void onComplete(ProgressTrack.Info result) {

                        // These defaults apply when canResult is false: compare stays -1, so the
                        // dialog shows only the plain success message with one OK button and no
                        // editor.
                        int compare = -1;
                        int type = GoalType.TYPE_CUSTOM;
                        int value = 0;

                        if (result.canResult()) {
                            // The goal kind is chosen by priority: repeats if positive, else
                            // weight if positive, else time. For example, goalRepeats 0 and
                            // goalWeight 20 pick weight and the maximum weight from the result.
                            if (result.challenge.dailyGoal.goalRepeats > 0) {
                                compare = result.gt(GoalType.TYPE_REPEATS) ? 1 : 0;
                                type = GoalType.TYPE_REPEATS;
                                value = result.getMaxRepeats();
                            } else if (result.challenge.dailyGoal.goalWeight > 0) {
                                compare = result.gt(GoalType.TYPE_WEIGHT) ? 1 : 0;
                                type = GoalType.TYPE_WEIGHT;
                                value = result.getMaxWeight();
                            } else {
                                compare = result.gt(GoalType.TYPE_TIME) ? 1 : 0;
                                type = GoalType.TYPE_TIME;
                                value = result.getMaxTime();
                            }
                        }

                        showAlertCompleteForToday(result.challenge, compare, type, value);
                    }
                }).update();
    }

    /**
     * compare picks both the message and the buttons: 0 or 1 gives a Change button plus Close, and
     * anything else gives a single OK that does nothing.
     */
    private void showAlertCompleteForToday(Challenge challenge, final int compare, final int type, final int value) {

        int resId;
        // 0 is reached when gt returned false for the chosen goal kind and 1 when it returned
        // true; the -1 of the no-result path falls to default.
        switch (compare) {
            //equals
            case 0:
                resId = R.string.progress_equals_goal;
                break;
            // greater
            case 1:
                resId = R.string.progress_gt_goal;
                break;
            // less
            default:
                resId = R.string.success_complete_excercise_today;
                break;
        }
        DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button reads Change only when compare >= 0.
                if (which == DialogInterface.BUTTON_POSITIVE) { // change
                    if (compare >= 0) openEditor(compare, type, value);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The message resource is a format string filled with the exercise name.
        builder.setTitle(R.string.success_complete_excercise)
                .setMessage(String.format(activity.getString(resId), challenge.excercise.name))
                .setPositiveButton(compare >= 0 ? R.string.change : android.R.string.ok, dialogClick);

        if (compare >= 0) builder.setNegativeButton(R.string.close, null);

        builder.show();
    }

    /**
     * Offers the measured value itself, then five percentage raises of the current goal; compare
     * is not read here.
     */
    private void openEditor(int compare, final int type, final int value) {

        final ArrayAdapter<Goal> adapter = new ArrayAdapter<>(
                activity, R.layout.autocomplete_item, android.R.id.text1);
        // The first entry uses the measured value as a fixed goal. If that value is 0, the entry
        // has no suggestValue and acts as a 0% change, leaving the goal as it was.
        adapter.add(new Goal(value));
        adapter.add(new Goal(10, 1));
        adapter.add(new Goal(20, 1));
        adapter.add(new Goal(50, 1));
        adapter.add(new Goal(75, 1));
        adapter.add(new Goal(100, 1));

        new AlertDialog.Builder(activity)
                .setTitle(String.format(activity.getString(R.string.change_goal), challenge.excercise.name))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Goal goal = adapter.getItem(which);
                        int value = 0;

                        // A fixed suggestValue replaces the goal outright; otherwise the current
                        // goal is raised by the percentage. For example, a weight goal of 40 and
                        // the +10% entry give 44.
                        switch (type) {
                            case GoalType.TYPE_WEIGHT:
                                challenge.dailyGoal.goalWeight =
                                        goal.suggestValue > 0 ? goal.suggestValue
                                                : getValueFromPercentage(challenge.dailyGoal.goalWeight, goal.percentage, goal.direction);
                                value = challenge.dailyGoal.goalWeight;
                                break;
                            case GoalType.TYPE_REPEATS:
                                challenge.dailyGoal.goalRepeats =
                                        goal.suggestValue > 0 ? goal.suggestValue
                                                : getValueFromPercentage(challenge.dailyGoal.goalRepeats, goal.percentage, goal.direction);
                                value = challenge.dailyGoal.goalRepeats;
                                break;
                            case GoalType.TYPE_TIME:
                                challenge.dailyGoal.goalTime =
                                        goal.suggestValue > 0 ? goal.suggestValue
                                                : getValueFromPercentage(challenge.dailyGoal.goalTime, goal.percentage, goal.direction);
                                value = challenge.dailyGoal.goalTime;
                                break;
                        }
                        // The goal is saved even when the day's progress update below is skipped.
                        challenge.dailyGoal.update();
                        try {
                            DailyProgress dailyProgress = DailyProgress.findCurrent(challenge);
                            // The progress row and the listener are used only when a current row
                            // exists and the new goal is positive. A zero result, such as a
                            // percentage of a zero goal, saves the goal but stops here.
                            if (dailyProgress != null && value > 0) {
                                dailyProgress.updateGoal(type, value);

                                if (onCompleteListener != null) onCompleteListener.onComplete(null);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    // Rounds the percentage share to a whole number before adding or subtracting
                    // it. For example, 15 at 10% gives part round(1.5) = 2 and result 17; a
                    // direction of 0 or below subtracts instead.
                    private int getValueFromPercentage(int value, float percent, int direction) {
                        int part = Math.round((value * percent) / 100f);

                        int result = 0;
                        if (direction > 0) result += value + part;
                        else
                            result += value - part;

                        return result;
                    }
                }).show();
    }

    /**
     * One entry in the goal editor list: either a fixed value or a percentage change, decided by
     * whether suggestValue is nonzero.
     */
    private class Goal {
        private int suggestValue = 0;
        private float percentage = 0;
        private int direction;

        public Goal(float percentage, int direction) {
            this.direction = direction;
            this.percentage = percentage;
        }

        public Goal(int suggestValue) {
            this.suggestValue = suggestValue;
        }

        @Override
        public String toString() {
            // Nonzero values show as the bare number. Percentage entries show a plus sign and the
            // float text, such as "+10.0%", even when direction is negative.
            return suggestValue != 0 ? String.valueOf(suggestValue) : "+" + percentage + "%";
        }

    }

}
