/*
 * Shared integer constants and intent extra keys. The picture codes and the action codes both use
 * 0 and 1, so values from different groups are not distinct. Each extra key string equals its
 * constant's name.
 */
package com.cybetro.fitchallenge;

public class RequestCode {
    public static final int TAKE_PICTURE = 0;
    public static final int PICK_PICTURE = 1;

    public static final int ACTION_SUBMIT_EXCERCISE = 0;
    public static final int ACTION_SUBMIT_CHALLENGE = 1;
    public static final int ACTION_SUBMIT_DP_ITEM = 2;
    public static final int ACTION_START = 3;

    /**
     * Set to 4, apart from the action codes 0 to 3.
     */
    public static final int SCHEDULER_SERVICE = 4;

    public static final String EXTRA_SUCCESS_COMPLETE = "EXTRA_SUCCESS_COMPLETE";
    public static final String EXTRA_EXCERCISE_CHANGED = "EXTRA_EXCERCISE_CHANGED";
    public static final String EXTRA_CHALLENGE_COMPLETE = "EXTRA_CHALLENGE_COMPLETE";
    public static final String EXTRA_EXCERCISE_GUID = "EXTRA_EXCERCISE_GUID";
    public static final String EXTRA_CHALLENGE_GUID = "EXTRA_CHALLENGE_GUID";


}
