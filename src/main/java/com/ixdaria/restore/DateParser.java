package com.ixdaria.restore;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The time stamps of jobs: a session's name (the form of a backup job's ID, yyyy-MM-dd-HH-mm-ss)
 * and a log time stamp.
 */
public class DateParser
{
    public static String createSessionName()
    {
        // New formatter per call since SimpleDateFormat is not thread-safe; two calls in one
        // second give equal names.
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
    }

    /** Today, yyyy-MM-dd. */
    public static String getToday()
    {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String createTimestamp()
    {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }
}
