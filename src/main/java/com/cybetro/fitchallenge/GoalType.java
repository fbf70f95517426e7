/*
 * Integer codes for goal kinds, used by ExCompleterManager and passed to DailyProgress.updateGoal.
 * An object form pairs a string-resource label with flags for which measures a goal uses.
 */
package com.cybetro.fitchallenge;

public class GoalType {
    public static final int TYPE_CUSTOM = 0;
    public static final int TYPE_WEIGHT = 1;
    public static final int TYPE_REPEATS = 2;
    public static final int TYPE_TIME = 3;

    public int name;
    public boolean goalWeight;
    public boolean goalTime;
    public boolean goalRepeats;

    public GoalType(int name, boolean goalWeight, boolean goalTime, boolean goalRepeats) {
        this.name = name;
        this.goalWeight = goalWeight;
        this.goalTime = goalTime;
        this.goalRepeats = goalRepeats;
    }

    /**
     * Looks up the label through the application object, so App must already exist.
     */
    public String toString() {
        return App.getApplication().getString(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GoalType goalType = (GoalType) o;

        if (goalWeight != goalType.goalWeight) return false;
        if (goalTime != goalType.goalTime) return false;
        return goalRepeats == goalType.goalRepeats;

    }

    @Override
    public int hashCode() {
        // Example: weight and repeats set, time unset gives 1, then 31, then 962.
        int result = 0;
        result = 31 * result + (goalWeight ? 1 : 0);
        result = 31 * result + (goalTime ? 1 : 0);
        result = 31 * result + (goalRepeats ? 1 : 0);
        return result;
    }
}
