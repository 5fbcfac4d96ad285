package com.ixdaria.sharepoint;

import java.util.Locale;

/**
 * The log line for a connector event.
 */
public class LogMessageFormatter
{
    /**
     * The event's text, or its name when it has none.
     */
    public static String format( Locale locale, BackupType type )
    {
        // Only a null text falls back to the name; an empty text is kept.
        return type.getText() != null ? type.getText() : type.getName();
    }
}
