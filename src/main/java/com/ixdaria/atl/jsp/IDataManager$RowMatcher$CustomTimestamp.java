package com.ixdaria.atl.jsp;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Locale;

/**
 * A timestamp that prints itself as a date and time of its locale (the default locale when none).
 */
public class IDataManager$RowMatcher$CustomTimestamp extends Timestamp
{
    private final Locale locale;

    public IDataManager$RowMatcher$CustomTimestamp(long time, Locale locale)
    {
        super(time);
        this.locale = locale;
    }

    @Override
    public String toString()
    {
        Locale lc = (locale == null) ? Locale.getDefault() : locale;
        // A new DateFormat is built on each call because DateFormat instances are not thread-safe.
        // Equality and ordering stay those of Timestamp.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, lc).format(this);
    }
}
