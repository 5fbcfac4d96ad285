package com.ixdaria.atl.jsp;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;

/**
 * Transforms the string property values of a row into typed values.
 */
public class IDataManager$RowMatcher$RowTransformer
{
    private Locale locale;

    public String transformStr(String[] row, long rowid, String propValue, int pos)
    {
        return propValue;
    }

    public long transformLong(String[] row, long rowid, String propValue, int pos)
    {
        return Long.parseLong(propValue);
    }

    /**
     * The string is read as milliseconds since the epoch.
     */
    public Date transformDate(String[] row, long rowid, String propValue, int pos)
    {
        return new Date(Long.parseLong(propValue));
    }

    public Timestamp transformTimestamp(String[] row, long rowid, String propValue, int pos)
    {
        // Uses the current locale, which is null until set.
        return new IDataManager$RowMatcher$CustomTimestamp(Long.parseLong(propValue), locale);
    }

    /**
     * @return the locale
     */
    public Locale getLocale()
    {
        return locale;
    }

    /**
     * @param locale the locale to set
     */
    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }
    
    /** Returns false; subclasses may override. */
    protected boolean isPassThrough()
    {
    	return false;
    }
}
