/*
 * Callback for timer owners that receives the value in seconds and start/stop changes.
 */
package com.cybetro.fitchallenge;

public interface TimerListener {
    public void onTimerValueChange(long seconds);
    public void onTimerStateChange(boolean running);
}
