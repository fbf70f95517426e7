/*
 * Stores one day's record for a challenge: achieved time, weight and repeats beside goals copied
 * from the challenge's daily goal when the row is made. Static helpers create, find or delete the
 * row for the current local day. The linked challenge and the day's items load lazily into
 * unpersisted cache fields, and the unit-aware getters read the challenge's goal units before the
 * success check compares values. Database errors are printed and swallowed, so callers get null,
 * empty or unchanged results instead of exceptions.
 */
package com.cybetro.fitchallenge.models;

import com.cybetro.fitchallenge.GoalType;
import com.cybetro.fitchallenge.data.BaseModel;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DailyProgress extends BaseModel<DailyProgress> {

    @DatabaseField(columnName = "CHALLENGE")
    public int challengeId;

    /**
     * getTime reads this as milliseconds when the challenge's time unit is seconds or minutes, and
     * returns it unchanged for any other unit.
     */
    @DatabaseField(columnName = "TIME")
    public int time = 0;

    @DatabaseField(columnName = "WEIGHT")
    public int weight = 0;

    @DatabaseField(columnName = "REPEATS")
    public int repeats = 0;

    /**
     * The goal fields are copies taken in the constructor, so later edits to the challenge's daily
     * goal don't reach rows already made; updateGoal changes them per row.
     */
    @DatabaseField(columnName = "GOAL_TIME")
    public int goalTime = 0;

    @DatabaseField(columnName = "GOAL_WEIGHT")
    public int goalWeight = 0;

    @DatabaseField(columnName = "GOAL_REPEATS")
    public int goalRepeats = 0;

    @DatabaseField(columnName = "COMPLETE")
    public boolean complete = false;

    @DatabaseField(columnName = "SUCCESS")
    public boolean successfulyCompleted = false;

    @DatabaseField(columnName = "STARTED")
    public boolean started = false;

    @DatabaseField(columnName = "DATE")
    public Date date;

    /**
     * Cache filled by findChallenge; persisted = false keeps it out of the table.
     */
    @DatabaseField(columnName = "challengeobject", readOnly = true, persisted = false)
    private Challenge challengeObject;

    /**
     * Holds a Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday.
     */
    @DatabaseField(columnName = "WEEK_DAYS") public int weekDay;
    /**
     * Unstored cache for findDPItems; starting empty makes the first findDPItems call query the
     * table.
     */
    @DatabaseField(readOnly = true, persisted = false)
    private ArrayList<DPItem> dpItems = new ArrayList<>();

    public DailyProgress(){
        super();
    }

    public DailyProgress(Challenge challenge){
        super();

        weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        challengeId = challenge.getId();
        date = new Date();

        goalTime = challenge.dailyGoal.goalTime;
        goalWeight = challenge.dailyGoal.goalWeight;
        goalRepeats = challenge.dailyGoal.goalRepeats;
    }

    @Override
    public Dao<DailyProgress, Integer> getDao() {
        return DaoFactory.dailyProgress;
    }


    /**
     * Returns true whenever today's weekday is among the challenge's week days, whether a row was
     * inserted or already existed. Otherwise it returns false without touching the table. A row is
     * created only when none has today's DATE, so later calls on the same day add no second row.
     */
    public static boolean createForToday(Challenge challenge){
        boolean result = false;

        Calendar currentCalendar = Calendar.getInstance();

        int currentDayOfWeek = currentCalendar.get(Calendar.DAY_OF_WEEK);

        if (challenge.weekDays.contains(currentDayOfWeek)){

            long count = 0;
            try {
                Calendar startCalendar = Calendar.getInstance();
                // The window runs from 00:00:00.000 to 23:59:59.999.
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);
                startCalendar.set(Calendar.MILLISECOND, 0);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                endCalendar.set(Calendar.MINUTE, 59);
                endCalendar.set(Calendar.SECOND, 59);
                endCalendar.set(Calendar.MILLISECOND, 999);

                count = DaoFactory.dailyProgress.queryBuilder()
                        .where().eq("CHALLENGE", challenge.getId()).and()
                        .between("DATE", startCalendar.getTime(), endCalendar.getTime()).countOf();

            } catch (SQLException e) {
                e.printStackTrace();
            }
            // If the count query threw, count is still 0 and a row is created anyway.
            if (count == 0){
                DailyProgress dailyProgress = new DailyProgress(challenge);
                dailyProgress.create();
            }

            result = true;
        }

        return result;
    }

    /**
     * A goalType other than weight, repeats or time changes no goal but still saves the row.
     */
    public void updateGoal(int goalType, int goal){

        switch (goalType){
            case GoalType.TYPE_TIME:
                goalTime = goal;
                break;
            case GoalType.TYPE_WEIGHT:
                goalWeight = goal;
                break;
            case GoalType.TYPE_REPEATS:
                goalRepeats = goal;
                break;
        }
        update();

    }

    /**
     * Loads the challenge by id once and keeps it. When the query fails or finds nothing, the
     * result is null and the next call queries again.
     */
    public Challenge findChallenge(){
        if (challengeObject == null)
            try {
                challengeObject = DaoFactory.challenge.queryBuilder().where().eq("id", challengeId).queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        return challengeObject;
    }

    /**
     * Converts stored milliseconds to the challenge's unit, truncating: time 90000 gives 90 for
     * seconds and 1 for minutes. Needs findChallenge to return a challenge.
     */
    public int getTime(){

        int currentTime;
        switch (findChallenge().dailyGoal.timeUnit){
            case GoalUnit.TIME_SECOND:
                currentTime = (int) TimeUnit.MILLISECONDS.toSeconds(time);
                break;
            case GoalUnit.TIME_MINUTE:
                currentTime= (int) TimeUnit.MILLISECONDS.toMinutes(time);
                break;
            default:
                currentTime = time;
                break;
        }
        return currentTime;

    }
    /**
     * With the ton unit the goal is scaled by 1000, so goalWeight 2 gives 2000; any other unit
     * returns it as stored.
     */
    public int getGoalWeight(){
        int result;
        switch (findChallenge().dailyGoal.weightUnit){
            case GoalUnit.WEIGHT_TON:
                result = goalWeight * 1000;
                break;
            default:
                result = goalWeight;
                break;
        }
        return result;
    }
    public boolean isSuccessfulyComplete(){
        // All three measures must reach their goals. A goal left at 0 is met by any non-negative
        // value, so measures a challenge doesn't use don't block success.
        return repeats >= goalRepeats && weight >= getGoalWeight() && getTime() >= goalTime;
    }

    /**
     * Deletes today's row only when it has no items, or when force is set, and then also deletes
     * its items. Nothing happens if there is no row today.
     */
    public static void removeForToday(Challenge challenge, boolean force){

        try {
            DailyProgress current = findCurrent(challenge);
            if (current != null){

                List<DPItem> dpItems = DaoFactory.dpItem.queryBuilder().where().eq("dailyProgress_id", current).query();

                if (dpItems.size() == 0 || force) {
                    current.remove();
                    for (DPItem item : dpItems)
                        item.remove();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Window from 00:00:00.000 today to 23:59:59.999 (start plus one day minus one millisecond).
     * This query matches on CREATED_AT, while createForToday matches on DATE.
     */
    public static DailyProgress findCurrent(Challenge challenge) throws SQLException {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date dateBegin = calendar.getTime();

        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        Date dateEnd = calendar.getTime();

        // Returns null when no row was created today; if several match, the first the query
        // returns wins.
        return DaoFactory.dailyProgress.queryBuilder().where()
                .eq("CHALLENGE", challenge.getId()).and()
                .between("CREATED_AT", dateBegin, dateEnd).queryForFirst();
    }

    /**
     * Setting null instead of clearing makes the next findDPItems call query again.
     */
    public void clearDPItems(){
        dpItems = null;
    }

    /**
     * Returns the cache, querying by this row's id in ascending id order when it is null or empty,
     * so an empty result is fetched again on every call. After clearDPItems, a failing query
     * leaves the result null.
     */
    public ArrayList<DPItem> findDPItems(){
        if (dpItems == null || dpItems.size() == 0)
            try {
                dpItems = (ArrayList) DaoFactory.dpItem.queryBuilder().orderBy("id", true)
                        .where().eq("dailyProgress_id", getId()).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        return dpItems;
    }

    /**
     * Null when no row has the GUID or the query fails.
     */
    public static DailyProgress find(String guid){
        DailyProgress dailyProgress = null;
        try {
            dailyProgress = DaoFactory.dailyProgress.queryBuilder().where().eq("GUID", guid).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dailyProgress;
    }

    /**
     * Overwrites every stored field, but only in memory: unlike updateGoal it doesn't save. The
     * GUID must match a stored challenge, since the id is read from the lookup result.
     */
    public void update(int weekDay, String challengeGuid,
                       Date date, int time, int weight,
                       int repeats, int goalTime, int goalWeight,
                       int goalRepeats, boolean complete, boolean successfulyCompleted,
                       boolean started){

        this.weekDay = weekDay;
        this.date = date;
        this.time = time;
        this.weight = weight;
        this.repeats = repeats;
        this.goalTime = goalTime;
        this.goalWeight = goalWeight;
        this.goalRepeats = goalRepeats;
        this.complete = complete;
        this.successfulyCompleted = successfulyCompleted;
        this.started = started;

        this.challengeId = Challenge.find(challengeGuid).getId();
    }

}
