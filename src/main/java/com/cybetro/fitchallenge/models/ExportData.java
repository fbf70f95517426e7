/*
 * Backs up and restores five tables through JSON. prepare loads every row of challenges, daily
 * goals, daily progresses, items and exercises into the nested Data, and toJson serializes this
 * whole object with Gson. parseJson reads such text back and rebuilds the tables. Because the
 * outer object is written, the JSON holds one top-level data member with the five lists.
 */
package com.cybetro.fitchallenge.models;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cybetro.fitchallenge.data.DaoFactory;

import java.sql.SQLException;
import java.util.ArrayList;

public class ExportData {

    public Data data  = new Data();

    /**
     * Call before toJson; otherwise the lists are the empty ones from Data's constructor. Returns
     * this so the calls can be chained.
     */
    public ExportData prepare() throws SQLException {

        data.challenges = (ArrayList) DaoFactory.challenge.queryBuilder().query();
        data.dailyGoals = (ArrayList) DaoFactory.dailyGoal.queryBuilder().query();
        data.dailyProgresses = (ArrayList) DaoFactory.dailyProgress.queryBuilder().query();
        data.dpItems = (ArrayList) DaoFactory.dpItem.queryBuilder().query();
        data.excercises = (ArrayList) DaoFactory.excercise.queryBuilder().query();

        return this;

    }

    public String toJson(){
     return new Gson().toJson(this);
    }

    /**
     * Import replaces everything: the JSON is parsed first, then all tables are emptied and
     * filled from it. Returns false when the JSON can't be parsed, which leaves the tables as they
     * were, or when a delete fails.
     */
    public static boolean parseJson(String json){

        try {
            Gson gson = new Gson();

            ExportData exportData = gson.fromJson(json, ExportData.class);

            DaoFactory.challenge.deleteBuilder().delete();
            DaoFactory.dailyGoal.deleteBuilder().delete();
            DaoFactory.dailyProgress.deleteBuilder().delete();
            DaoFactory.dpItem.deleteBuilder().delete();
            DaoFactory.excercise.deleteBuilder().delete();

            // Inserts run in a different order from the deletes: items go in before challenges,
            // exercises, daily goals and progresses.
            for (DPItem object: exportData.data.dpItems)
                object.create();

            for (Challenge object: exportData.data.challenges)
                object.create();

            for (Excercise object: exportData.data.excercises)
                object.create();

            for (DailyGoal object: exportData.data.dailyGoals)
                object.create();

            for (DailyProgress object: exportData.data.dailyProgresses)
                object.create();

        } catch (SQLException | JsonParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public static class Data {
        public ArrayList<Challenge> challenges;
        public ArrayList<DailyGoal> dailyGoals;
        public ArrayList<DailyProgress> dailyProgresses;
        public ArrayList<DPItem> dpItems;
        public ArrayList<Excercise> excercises;

        /**
         * Lists start empty so an export never holds nulls. Gson uses this constructor, so a list
         * missing from imported JSON stays empty and its insert loop does nothing.
         */
        public Data(){
            challenges = new ArrayList<>();
            dailyGoals = new ArrayList<>();
            dailyProgresses= new ArrayList<>();
            dpItems = new ArrayList<>();
            excercises = new ArrayList<>();
        }
    }
}
