package com.ixdaria.http;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Prefix for the debug lines written to standard output.
 */
public class LogUtil
{
    public static String getLogPrefix()
    {
        return "[" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date()) + "]";
    }
}
