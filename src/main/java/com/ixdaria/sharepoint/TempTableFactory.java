package com.ixdaria.sharepoint;

/**
 * Makes the temp tables a restore's walk keeps its marks in, one for each kind of row.
 */
public class TempTableFactory
{
    /**
     * A new empty table of rows of the class; a temporary one is dropped when closed.
     */
    public TempTable createTable( Class rowClass, boolean temporary )
    {
        // Each call gives a fresh, empty table; nothing is shared between tables.
        return new TempTable();
    }
}
