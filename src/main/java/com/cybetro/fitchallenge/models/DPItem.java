package com.cybetro.fitchallenge.models;

import android.util.Log;

import com.cybetro.fitchallenge.GoalType;
import com.cybetro.fitchallenge.data.BaseModel;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

/**
 * One logged entry. Its values are added to the parent DailyProgress totals on create, moved on
 * update and subtracted on remove.
 */
public class DPItem extends BaseModel<DPItem> {
    @DatabaseField( columnName = "GOAL_TYPE" )
    public int goalType;

    @DatabaseField( columnName = "REPEATS" )
    public int repeats;

    @DatabaseField( columnName = "WEIGHT" )
    public int weight;

    @DatabaseField( columnName = "TIME" )
    public int time;

    @DatabaseField( columnName = "dailyProgress_id", foreign = true, foreignAutoRefresh = true )
    public DailyProgress dailyProgress;

    @Override
    public Dao<DPItem, Integer> getDao() {
        return DaoFactory.dpItem;
    }

    // each goal type needs its own values to be non-zero
    public boolean isValid() {
        // Example: a weight entry with repeats 10 and weight 0 is invalid. Type values other than
        // weight, repeats and time always pass.
        return      !(goalType == GoalType.TYPE_REPEATS && repeats == 0)
                &&  !(goalType == GoalType.TYPE_WEIGHT && (repeats == 0 || weight==0) )
                &&  !(goalType == GoalType.TYPE_TIME && time == 0);
    }

    @Override
    protected void onPostCreate(DPItem result) {
        Log.i("checker", "onPostCreate "+(dailyProgress!=null));
        // An item without a parent changes no totals.
        if(dailyProgress!=null) {
            dailyProgress.repeats += repeats;
            dailyProgress.weight += weight;
            dailyProgress.time += time;
            dailyProgress.update();
        }
    }

    @Override
    protected void onPostRemove(boolean result) {
        if(dailyProgress!=null) {
            // Subtracts the current field values. If they changed after creation without
            // update(...), the totals no longer match.
            dailyProgress.repeats -= repeats;
            dailyProgress.weight -= weight;
            dailyProgress.time -= time;
            dailyProgress.update();
        }
    }

    public void update(int goalType, int repeats, int weight, int time, String dailyProgressGuid) {
        // The old values leave the old parent's totals; the new ones join the new parent's below.
        onPostRemove(true);
        this.goalType = goalType;
        this.repeats = repeats;
        this.weight = weight;
        this.time = time;
        // A guid with no match sets dailyProgress to null and detaches the item.
        this.dailyProgress = DailyProgress.find(dailyProgressGuid);
        this.update();
        onPostCreate(this);
    }



    static public DPItem find(String guid) {
        DPItem result = null;
        try {
            result =  DaoFactory.dpItem.queryBuilder().where()
                    .eq("GUID", guid)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
