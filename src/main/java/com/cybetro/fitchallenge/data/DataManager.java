/*
 * Runs synchronously on the caller's thread. It builds a query on one of the DaoFactory DAOs, and
 * deliver orders the rows by id, runs the query and passes the list to the listener exactly once.
 */
package com.cybetro.fitchallenge.data;

import com.cybetro.fitchallenge.OnCompleteListener;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.models.Excercise;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Loads the lists the adapters show and hands each to its listener. A failed query hands an
 * empty list.
 */
public class DataManager {

    /**
     * Without showAll, only running challenges: not complete and expiring after now.
     */
    public static void challenge(OnCompleteListener<ArrayList<Challenge>> listener, boolean showAll) {
        // With showAll true, the builder has no where clause and every challenge is returned.
        QueryBuilder<Challenge, Integer> builder = DaoFactory.challenge.queryBuilder();
        try {
            // gt is strict, so a challenge expiring exactly now is already excluded. If building
            // the clause throws, the error is printed and the query is still run.
            if (!showAll) builder.where().gt("EXPIRATION_DATE", new Date()).and().eq("COMPLETE", false);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        deliver(builder, listener);
    }

    /**
     * Today's progress rows, from 00:00:00.000 to 23:59:59.999.
     */
    public static void dailyProgress(OnCompleteListener<ArrayList<DailyProgress>> listener) {
        // The current local time, truncated to midnight by the four set calls.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date dateBegin = calendar.getTime();

        // Adding a calendar day rather than 24 hours keeps the range right on 23- and 25-hour
        // days. For example, midnight plus 1 day minus 1 ms gives 23:59:59.999 of the same day.
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        Date dateEnd = calendar.getTime();

        QueryBuilder<DailyProgress, Integer> builder = DaoFactory.dailyProgress.queryBuilder();
        try {
            // between includes both ends, so rows dated exactly at midnight or at the final
            // millisecond both count.
            builder.where().between("DATE", dateBegin, dateEnd);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        deliver(builder, listener);
    }

    public static void excercisesLocal(OnCompleteListener<ArrayList<Excercise>> listener) {
        // All exercises, with no filter.
        deliver(DaoFactory.excercise.queryBuilder(), listener);
    }

    /**
     * Shared by the three queries, so every list arrives in ascending id order.
     */
    private static <T> void deliver(QueryBuilder<T, Integer> builder, OnCompleteListener<ArrayList<T>> listener) {
        ArrayList<T> result = new ArrayList<>();
        try {
            List<T> rows = builder.orderBy("id", true).query();
            // Rows are added only after the query returns, so the listener never gets a partial
            // list.
            result.addAll(rows);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Called on every path, including after an exception.
        listener.onComplete(result);
    }
}
