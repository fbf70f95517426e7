/*
 * ORMLite open helper for the app's database. The constructor fills DaoFactory, so the DAOs exist
 * as soon as a helper is built. onCreate creates every table listed in TABLES. onUpgrade drops
 * them all and recreates them.
 */
package com.cybetro.fitchallenge.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DPItem;
import com.cybetro.fitchallenge.models.DailyGoal;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.models.Excercise;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Opens the app's database, creates its five tables and hands the DAOs to DaoFactory.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "fitchallenge.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * The tables are created and dropped in this order; a new model must be added here to get a
     * table.
     */
    private static final Class<?>[] TABLES = {Challenge.class, DailyGoal.class, DailyProgress.class, DPItem.class, Excercise.class};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        try {
            // SQLException is checked and the constructor cannot declare it, so it is rethrown
            // unchecked and creating the helper fails.
            DaoFactory.init(this);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Runs only when the database file does not exist yet.
            for (Class<?> table : TABLES) TableUtils.createTable(connectionSource, table);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // With ignoreErrors true, a table that is missing does not stop the loop. Every row in
            // every table is lost on any version change.
            for (Class<?> table : TABLES) TableUtils.dropTable(connectionSource, table, true);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        // Recreates the tables empty.
        onCreate(database, connectionSource);
    }
}
