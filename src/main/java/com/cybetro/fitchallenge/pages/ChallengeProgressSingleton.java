/*
 * Holds one process-wide challenge, date and the matching DailyProgress record for the progress
 * pages. init takes a challenge and a day and loads the first DailyProgress of that challenge
 * whose DATE falls within that calendar day; the pages then read everything from the same
 * instance. isSuccess tells whether there is a record with items to show, and getItems needs that
 * record to exist.
 */
package com.cybetro.fitchallenge.pages;

import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DPItem;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Singleton for temporary challenge store
 */

public class ChallengeProgressSingleton {
    /**
     * Created on the first instance() call and then kept for the life of the process.
     */
    private static ChallengeProgressSingleton self;

    private DailyProgress dailyProgress;
    private Challenge challenge;
    /**
     * Holds the creation time until init replaces it.
     */
    private Date date = new Date();

    public static  ChallengeProgressSingleton instance() {
        if (self == null) self = new ChallengeProgressSingleton();

        return self;
    }

    /**
     * Challenge and date are stored before the query, so they are updated even if the query fails.
     */
    public void init(Challenge challenge, Date date) {
        this.challenge = challenge;
        this.date = date;
        try {
            initData();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initData() throws SQLException {
        // Day bounds are 00:00:00.000 to 23:59:59.999 in the default time zone.
        Calendar fromDate = Calendar.getInstance();
        fromDate.setTime(date);
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);
        fromDate.set(Calendar.MILLISECOND, 0);

        Calendar toDate = Calendar.getInstance();
        toDate.setTime(date);
        toDate.set(Calendar.HOUR_OF_DAY, 23);
        toDate.set(Calendar.MINUTE, 59);
        toDate.set(Calendar.SECOND, 59);
        toDate.set(Calendar.MILLISECOND, 999);

        // Matches on challenge id and a DATE between the day's bounds, and keeps only the first
        // row. With no match, dailyProgress becomes null.
        Where<DailyProgress, Integer> where = DaoFactory.dailyProgress.queryBuilder().where();

        dailyProgress = where
                .eq("CHALLENGE", challenge.getId())
                .and().between("DATE", fromDate.getTime(), toDate.getTime())
                .queryForFirst();
    }

    /**
     * Each check runs only if the one before it passed, so findDPItems is called only when a
     * record and a challenge are present.
     */
    public boolean isSuccess() {
        boolean success = dailyProgress != null;

        if (success) success = challenge != null;
        if (success) success = dailyProgress.findDPItems().size() > 0;

        return success;
    }

    public DailyProgress getDailyProgress() {
        return dailyProgress;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Reads the items from the current record, so it needs a successful init (isSuccess true)
     * first.
     */
    public ArrayList<DPItem> getItems() {
        return dailyProgress.findDPItems();
    }
}
