/*
 * Pairs a payload of any type with an integer request code, such as ACTION_OPEN_CALENDAR.
 */
package com.cybetro.fitchallenge;

public class EventBusCaller<T> {
    public static final int ACTION_OPEN_CALENDAR = 0;
    public T object;
    public int requestCode;

    public EventBusCaller(T object, int requestCode) {
        this.object = object;
        this.requestCode = requestCode;
    }
}
