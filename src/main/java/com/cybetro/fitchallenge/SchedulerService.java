/*
 * Runs once per calendar day to call LaunchHelper.createForToday and notify the user. Each intent
 * is handled on the IntentService worker thread. Utils.alarma runs first, then needsActivate
 * compares today's formatted date with the stored one. Only on a new date does it call
 * createForToday, and only a positive returned count posts a notification that opens
 * SplashActivity.
 */
package com.cybetro.fitchallenge;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.cybetro.fitchallenge.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SchedulerService extends IntentService {
    public SchedulerService(){
        super("SchedulerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Called on every intent, before the date check.
        Utils.alarma(this);

        boolean changed = needsActivate();
        if (changed){
            int count = activateDaily();
            if (count > 0)
                showNotification();
        }
    }

    private void showNotification(){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0, intent,0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentIntent(pendingIntent)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.ic_stat_action_accessibility)
                .setContentTitle(getString(R.string.new_challenge_waiting))
                .setContentInfo(getString(R.string.motivation_text))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the fixed id 1, so a newer notification replaces an older one still showing.
        mNotificationManager.notify(1, mBuilder.build());
    }

    private int activateDaily() {
        return LaunchHelper.createForToday();
    }

    private boolean needsActivate() {
        boolean changed = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("y-MM-dd");

        String checkDate = simpleDateFormat.format(new Date());
        // The date is stored before createForToday runs, so a second intent on the same day does
        // nothing even when the first returned 0.
        if (!Preferences.getLastUpdate().equals(checkDate)){
            Preferences.setLastUpdate(checkDate);
            changed = true;
        }
        return changed;
    }
}
