package com.ixdaria.obx.util.restoredrill.management;

/**
 * A restore drill job; its Row is one line of a restore drill report.
 */
public class RestoreDrillJob
{
    /**
     * One restore drill report line: its values in the order of the report list's columns.
     */
    public static class Row
    {
        private final String[] values;

        public Row(String[] values)
        {
            // Kept as given, not copied; the value order must match the report list's columns.
            this.values = values;
        }

        public String[] getValues()
        {
            return values;
        }
    }
}
