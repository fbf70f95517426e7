/*
 * Carries an exercise over the event bus to MainActivity.onMessageEvent.
 */
package com.cybetro.fitchallenge;

import com.cybetro.fitchallenge.models.Excercise;

public class ExEvent {

    public Excercise excercise;

    public ExEvent(Excercise excercise) {
        this.excercise = excercise;
    }
}
