/*
 * Once per day, creates a daily progress entry for each challenge whose expiration date is still
 * ahead, and returns how many were created.
 */
package com.cybetro.fitchallenge;

import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DailyProgress;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class LaunchHelper {

    public static int createForToday() {
        // Stays 0 when today's entries already exist, when the query fails, or when
        // DailyProgress.createForToday returns false for every challenge.
        int result = 0;

        if (!Preferences.isCreatedForToday()) {
            try {
                List<Challenge> list = DaoFactory.challenge.queryBuilder().where()
                        .gt("EXPIRATION_DATE", new Date()).query();
                for (Challenge c : list) {
                    boolean createItem = DailyProgress.createForToday(c);
                    if (createItem) result++;
                }
                // Set only when the query worked, so a failed day is tried again.
                Preferences.setCreatedForToday();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
