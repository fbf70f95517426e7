/*
 * Stores a challenge's per-day weight, time and repeat targets with their units, saved through
 * BaseModel; update overwrites every field and then saves, and find looks up a goal by GUID.
 */
package com.cybetro.fitchallenge.models;

import com.cybetro.fitchallenge.data.BaseModel;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

/**
 * Per-day targets. The unit fields are GoalUnit codes that default to kilograms and minutes.
 */
public class DailyGoal extends BaseModel<DailyGoal> {
    @DatabaseField( columnName =  "GOAL_WEIGHT")
    public int goalWeight;

    @DatabaseField( columnName =  "GOAL_TIME")
    public int goalTime;

    @DatabaseField( columnName =  "GOAL_REPEATS")
    public int goalRepeats;

    @DatabaseField( columnName =  "WEIGHT_UNIT")
    public int weightUnit = GoalUnit.WEIGHT_KG;

    @DatabaseField( columnName =  "TIME_UNIT")
    public int timeUnit = GoalUnit.TIME_MINUTE;

    /**
     * Every field is written, so callers must pass the current units even when only a target
     * changes.
     */
    public void update(int goalWeight, int goalTime, int goalRepeats, int weightUnit, int timeUnit) {
        this.goalWeight = goalWeight;
        this.goalTime = goalTime;
        this.goalRepeats = goalRepeats;
        this.weightUnit = weightUnit;
        this.timeUnit = timeUnit;
        update();
    }


    @Override
    public Dao<DailyGoal, Integer> getDao() {
        return DaoFactory.dailyGoal;
    }


    /**
     * Returns null both when no row has that GUID and when the query fails; the failure is only
     * printed.
     */
    static public DailyGoal find(String guid) {
        DailyGoal result = null;
        try {
            result =  DaoFactory.dailyGoal.queryBuilder().where()
                    .eq("GUID", guid)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
