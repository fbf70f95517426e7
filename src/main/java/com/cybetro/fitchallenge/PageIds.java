/*
 * Integer codes for app actions, numbered 0 to 11 with no value repeated, so one int selects one
 * action; blank lines group them four at a time.
 */
package com.cybetro.fitchallenge;

public class PageIds {
    public static final int ACTION_SUMMARY = 0;
    public static final int ACTION_EXCERSICES = 1;
    public static final int ACTION_CHALLENGES = 2;
    public static final int ACTION_RATE_US= 3;

    public static final int ACTION_HISTORY= 4;
    public static final int ACTION_CONTACT_US= 5;
    public static final int ACTION_LOG_IN = 6;
    public static final int ACTION_LOG_OUT = 7;

    public static final int ACTION_EXPORT= 8;
    public static final int ACTION_IMPORT= 9;
    public static final int ACTION_OPEN_BEARFACE= 10;
    public static final int ACTION_PURCHASE = 11;

}
