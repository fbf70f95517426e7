/*
 * Static holder for the DAO of each of the five tables. All fields are null until DatabaseHelper's
 * constructor calls init, so any query made before a helper exists throws NullPointerException.
 */
package com.cybetro.fitchallenge.data;

import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DPItem;
import com.cybetro.fitchallenge.models.DailyGoal;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.models.Excercise;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * One DAO per table, set by DatabaseHelper when it is created.
 */
public class DaoFactory {
    /**
     * Every model's getDao and every DataManager query reads these fields directly.
     */
    public static Dao<Challenge, Integer> challenge;
    public static Dao<DailyGoal, Integer> dailyGoal;
    public static Dao<DailyProgress, Integer> dailyProgress;
    public static Dao<DPItem, Integer> dpItem;
    public static Dao<Excercise, Integer> excercise;

    /**
     * Package-private, so only classes in the data package can fill the fields; a later call
     * replaces all five DAOs.
     */
    static void init(DatabaseHelper helper) throws SQLException {
        challenge = helper.getDao(Challenge.class);
        dailyGoal = helper.getDao(DailyGoal.class);
        dailyProgress = helper.getDao(DailyProgress.class);
        dpItem = helper.getDao(DPItem.class);
        excercise = helper.getDao(Excercise.class);
    }
}
