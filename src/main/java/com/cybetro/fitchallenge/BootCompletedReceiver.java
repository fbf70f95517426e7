/*
 * Calls Utils.alarma with the given context for every broadcast this receiver gets, ignoring the
 * intent.
 */
package com.cybetro.fitchallenge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybetro.fitchallenge.utils.Utils;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.alarma(context);
    }

}
