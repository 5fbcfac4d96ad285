package com.ixdaria.afc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The forms of log lines.
 */
public class LogFormat
{
    /**
     * "[yyyy/MM/dd HH:mm:ss]" of now, in the locale's digits.
     */
    public static String getTimestamp(Locale locale)
    {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // locale decides the digits.
        return "[" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", locale).format(new Date()) + "]";
    }

    /**
     * The start of a debug line: the timestamp of now and the current thread's name in brackets.
     */
    public static String getLogPrefix()
    {
        // Goes through LogUtil, so this form also has milliseconds.
        return LogUtil.getLogPrefix();
    }
}
