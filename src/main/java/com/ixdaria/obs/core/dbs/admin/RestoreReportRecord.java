package com.ixdaria.obs.core.dbs.admin;

/**
 * The report of one restore job (table JOB_REPORT): its values in the order of the report list's
 * columns.
 */
public class RestoreReportRecord
{
    private final String[] values;

    public RestoreReportRecord(String[] values)
    {
        // Kept as given and not copied; getValues returns this same array.
        this.values = values;
    }

    public String[] getValues()
    {
        return values;
    }
}
