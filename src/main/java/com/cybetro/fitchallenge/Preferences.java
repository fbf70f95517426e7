/*
 * Keeps app settings in the default shared preferences: version tracking, one-shot first-launch
 * flags, the last check date and a day marker. The static block runs once, on first use of the
 * class, and compares the installed version name with the stored one. Any difference, including
 * the empty default on a fresh install, sets the upgrade flag and stores the new name. Every
 * setter uses commit, so the value is written before the call returns.
 */
package com.cybetro.fitchallenge;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class Preferences {
    /**
     * Read at class load, so the application object must already exist before any member here is
     * used.
     */
    private static Context appContext = App.getApplication();

    private static boolean firstLaunchAfterUpgrade = false;
    static {
        try {
            PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);

            String lastVersion = getLastAppVersion();
            if (!pinfo.versionName.equals(lastVersion)) {
                migrateAfterUpdate(lastVersion);
                setLastAppVersion(pinfo.versionName);
                firstLaunchAfterUpgrade = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static SharedPreferences getPrefs(){
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    /**
     * Returns true at most once per process: the first call after an upgrade clears the flag.
     */
    public static boolean getIsFirstLaunchAfterUpdate(){
        boolean result = false;
        if (firstLaunchAfterUpgrade){
            firstLaunchAfterUpgrade = false;
            result = true;
        }
        return result;
    }

    private static void migrateAfterUpdate(String lastVersion){
    }
    public static String getLastAppVersion(){
        return getPrefs().getString("LastAppVersion", "");
    }
    public static void setLastAppVersion(String value){
        getEditor().putString("LastAppVersion", value).commit();
    }
    public static boolean isFirstLaunch(){
        // Defaults to true while the key is absent, then stores false, so only the first call
        // after install sees true.
        boolean result = getPrefs().getBoolean("first_launch", true);
        if (result)
            getEditor().putBoolean("first_launch",false).commit();
        return result;
    }
    public static String getLastUpdate(){
        return getPrefs().getString("last_update", "");
    }
    public static void setLastUpdate(String checkDate){
        getEditor().putString("last_update", checkDate).commit();
    }
    public static boolean isCreatedForToday() {
        // The default 0 does not match today's midnight, so this stays false until
        // setCreatedForToday has run on the same local day.
        return getPrefs().getLong("isCreatedForToday", 0) == getTodayTs();
    }
    public static void setCreatedForToday(){
        getEditor().putLong("isCreatedForToday", getTodayTs()).commit();
    }
    private static long getTodayTs(){
        // Truncates the current time to local midnight, so any two calls on the same calendar day
        // give the same millisecond value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);

        return  calendar.getTimeInMillis();
    }
}
