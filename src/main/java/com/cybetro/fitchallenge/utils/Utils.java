/*
 * Static helpers for the app. They hide the soft keyboard, convert between dp and pixels using the
 * screen's horizontal dpi, and read the app's version name. They also strip characters from
 * strings, check whether a service is running, and schedule the SchedulerService alarm for the
 * next morning.
 */
package com.cybetro.fitchallenge.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cybetro.fitchallenge.App;
import com.cybetro.fitchallenge.RequestCode;
import com.cybetro.fitchallenge.SchedulerService;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    public static void hideKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

        public static int dpToPx(int dp)
        {
            DisplayMetrics displayMetrics = App.getApplication().getResources().getDisplayMetrics();
            // The factor is xdpi over the default density of 160: with xdpi 320, 10 dp becomes 20
            // px, rounded to the nearest whole pixel.
            int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            return px;
        }

        public static int pxToDp(int px)
        {
            DisplayMetrics displayMetrics = App.getApplication().getResources().getDisplayMetrics();
            // The inverse of dpToPx: with xdpi 320, 25 px becomes 12.5, which rounds to 13 dp.
            int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            return dp;
        }


    public static String getVersion(Context context) {
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo.versionName;
    }



    public static String removeSpecialChars(String input) {
        // Letters, digits, underscores, whitespace and hyphens are kept, so "a.b/c-d" becomes
        // "abc-d".
        Pattern pattern = Pattern.compile("[^\\w\\s\\-_]");
        Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll("");
    }



    // последовательные два и более слеша заменяем на один
    public static String removeDuplicateSlashes(String input) {
        // For example, "a///b//c" becomes "a/b/c"; a single slash is left as it is.
        Pattern pattern = Pattern.compile("\\/{2,}");
        Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll("/");
    }



    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the full class name against every running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public static void alarma(Context context) {
        final Intent alarmIntent = new Intent(context, SchedulerService.class);
        final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        final PendingIntent pendingIntent = PendingIntent.getService(context, RequestCode.SCHEDULER_SERVICE, alarmIntent, 0);

        Calendar calendar = Calendar.getInstance();
        // This is tomorrow at 07:00 with the current seconds kept: run at 22:15:40, it gives
        // 07:00:40 the next day.
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        long alarmTime = calendar.getTimeInMillis();
        // Same request code and intent, so cancelling first means at most one such alarm is
        // pending.
        manager.cancel(pendingIntent);



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, set() is inexact, so setExact is used there to keep the time; RTC
            // alarms do not wake a sleeping device.
            manager.setExact(AlarmManager.RTC, alarmTime, pendingIntent);
        } else manager.set(AlarmManager.RTC, alarmTime, pendingIntent);
    }



}
