/*
 * Integer unit codes; the time and weight codes share 0 and 1, so a code is read by which unit
 * field holds it.
 */
package com.cybetro.fitchallenge.models;

public class GoalUnit {

    public static final int TIME_SECOND = 0;
    public static final int TIME_MINUTE = 1;

    public static final int WEIGHT_KG = 0;
    public static final int WEIGHT_TON = 1;

    public static final int SHORT_KG = 0;
    public static final int SHORT_TONN = 1;
    public static final int SHORT_SEC = 3;
    public static final int SHORT_MIN = 4;

}
