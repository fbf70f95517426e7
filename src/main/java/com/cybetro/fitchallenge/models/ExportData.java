package com.cybetro.fitchallenge.models;

import com.google.gson.Gson;
import com.cybetro.fitchallenge.data.DaoFactory;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Snapshot of all five tables, written to and read from JSON with Gson.
 */
public class ExportData {

    public Data data  = new Data();

    /**
     * Every row of every table is loaded; nothing is filtered.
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
     * Import replaces everything: all tables are emptied before the JSON is parsed. A parse error
     * (unchecked in Gson, so not caught here) or a failed create leaves the tables empty or partly
     * filled.
     */
    public static void parseJson(String json){

        try {
            DaoFactory.challenge.deleteBuilder().delete();
            DaoFactory.dailyGoal.deleteBuilder().delete();
            DaoFactory.dailyProgress.deleteBuilder().delete();
            DaoFactory.dpItem.deleteBuilder().delete();
            DaoFactory.excercise.deleteBuilder().delete();

            Gson gson = new Gson();

            ExportData exportData = gson.fromJson(json, ExportData.class);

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

            DailyProgress progress = DaoFactory.dailyProgress.queryBuilder().queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public static class Data {
        public ArrayList<Challenge> challenges;
        public ArrayList<DailyGoal> dailyGoals;
        public ArrayList<DailyProgress> dailyProgresses;
        public ArrayList<DPItem> dpItems;
        public ArrayList<Excercise> excercises;

        /**
         * Lists start empty, so an export with no rows writes empty arrays instead of null.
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
