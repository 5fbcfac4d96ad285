package com.ixdaria.restore;

import java.util.Collection;

/**
 * One page of an index listing: the records of the page and how many the whole listing holds.
 */
public class FileListResult
{
    private final Collection entries;
    /**
     * The size of the whole listing, not of this page, so it can exceed the number of entries.
     */
    private final int total;

    public FileListResult(Collection entries, int total)
    {
        this.entries = entries;
        this.total = total;
    }

    public Collection getEntries()
    {
        return entries;
    }

    public int getTotal()
    {
        return total;
    }
}
