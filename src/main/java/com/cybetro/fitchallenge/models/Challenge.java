/*
 * Persists a workout challenge, with its exercise, daily goal, scheduled week days, expiry and
 * targets, through ORMLite via BaseModel. The hooks keep related rows in step: onCreate creates
 * the DailyGoal row, and onPostRemove removes that goal and deletes every DailyProgress row whose
 * CHALLENGE column holds this id. update replaces all fields, creates the given progress rows,
 * then saves. findById and find look a challenge up by id or by GUID, and return null when nothing
 * matches or the query fails.
 */
package com.cybetro.fitchallenge.models;

import com.cybetro.fitchallenge.data.BaseModel;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.data.SerializableCollectionsType;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Challenge extends BaseModel<Challenge> {
    /**
     * Stored as a foreign reference and refreshed automatically when a challenge is read, as
     * dailyGoal is too.
     */
    @DatabaseField(columnName = "EXCERCISE", dataType =  DataType.SERIALIZABLE, foreign = true, foreignAutoRefresh = true)
    public Excercise excercise;

    @DatabaseField( columnName =  "DAILY_GOAL", dataType =  DataType.SERIALIZABLE, foreign = true, foreignAutoRefresh = true)
    public DailyGoal dailyGoal;

    @DatabaseField(columnName = "WEEK_DAYS", persisterClass = SerializableCollectionsType.class)
    public List<Integer> weekDays = new ArrayList<Integer>();

    /**
     * Marked not persisted, so ORMLite neither stores nor loads this field; progress rows point
     * back to the challenge through their CHALLENGE column.
     */
    @DatabaseField(columnName = "DAILY_PROGRESS", persisted = false)
    public ForeignCollection<DailyProgress> dailyProgress;

    @DatabaseField(columnName =  "EXPIRATION_DATE")
    public Date expirationDate;

    @DatabaseField(columnName = "TIME")
    public int time;
    @DatabaseField(columnName = "WEIGHT")
    public int weight;
    @DatabaseField(columnName = "REPEATS")
    public int repeats;

    @DatabaseField(columnName = "COMPLETE")
    public boolean complete = false;
    @DatabaseField(columnName = "SUCCESS")
    public boolean successfulyCompleted = false;
    @DatabaseField(columnName = "STARTED")
    public boolean started = false;

    @Override
    public Dao<Challenge, Integer> getDao() {
        return DaoFactory.challenge;
    }

    @Override
    protected void onCreate() {
        // A null dailyGoal throws here, so a challenge needs a goal before it is created.
        dailyGoal.create();
    }

    @Override
    protected void onPostRemove(boolean result) {
        dailyGoal.remove();
        // Deletes the progress rows in one statement keyed on the CHALLENGE column; an SQL failure
        // is printed and leaves those rows in place.
        DeleteBuilder builder = DaoFactory.dailyProgress.deleteBuilder();
        try {
            builder.where().eq("CHALLENGE", id);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "Challenge{, dailyGoal=" + dailyGoal +  ", weekDays=" + weekDays + ", dailyProgress=" + dailyProgress + '}';
    }

    public void update(Excercise excercise, DailyGoal dailyGoal, List<Integer> weekDays, Date expirationDate, ArrayList<DailyProgress> dailyProgressList,
                       int time, int weight, int repeats,
                       boolean complete, boolean successfulyCompleted, boolean started) {
        this.excercise = excercise;
        this.dailyGoal = dailyGoal;
        this.weekDays = weekDays;
        this.expirationDate = expirationDate;
        this.time = time;
        this.weight = weight;
        this.repeats = repeats;
        this.complete = complete;
        this.successfulyCompleted = successfulyCompleted;
        this.started = started;
        // Each row is linked to this challenge by its CHALLENGE column and created. A null list
        // argument throws.
        for (DailyProgress da:dailyProgressList) { da.challengeId = id; da.create(); }

        update();
    }


    static public Challenge findById(int challengeId) {
        Challenge challenge = null;
        try {
            challenge = DaoFactory.challenge.queryBuilder().where()
                    .eq("id", challengeId)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return challenge;
    }

    static public Challenge find(String guid) {
        Challenge challenge = null;
        try {
            challenge = DaoFactory.challenge.queryBuilder().where()
                    .eq("GUID", guid)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return challenge;
    }
}
