/*
 * Converts dates to and from one fixed text pattern, always in UTC, and builds a new
 * SimpleDateFormat on each call so no formatter is shared between calls. dateToString returns null
 * for a null date. stringToDate returns null for a null or unparsable string instead of throwing.
 */
package com.cybetro.fitchallenge.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateParser {
    /**
     * The trailing Z is a numeric zone offset, which formatting writes as +0000 since the zone is
     * UTC.
     */
    public static final String dateFormat = "yyyy-MM-dd HH:mm:ss.SSSZ";
    public static final TimeZone utc = TimeZone.getTimeZone("UTC");

    public static String dateToString(Date date ) {
        if ( date==null ) return null;

        DateFormat df = new SimpleDateFormat(dateFormat );
        df.setTimeZone(utc);

        return df.format(date);
    }

    public static Date stringToDate(String dateAsString )  {
        Date date = null;

        try {
            DateFormat df = new SimpleDateFormat(dateFormat);
            df.setTimeZone(utc);

            date = df.parse(dateAsString);
        } catch (ParseException e) {
        } catch (NullPointerException e) {
        }

        return date;
    }
}
