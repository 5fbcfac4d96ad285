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
        return "[" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", locale).format(new Date()) + "]";
    }
}
