package com.ixdaria.sharepoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The rows of a temp table in key order, as they were when it was opened.
 */
public class TempTableIterator
{
    private final Iterator rows;

    TempTableIterator( Collection rows )
    {
        // Copied at open, so later changes to the table neither show here nor break the walk.
        this.rows = new ArrayList( rows ).iterator();
    }

    public boolean hasNext()
    {
        return rows.hasNext();
    }

    public Object next()
    {
        return rows.next();
    }

    /**
     * Nothing to release, since the rows are a private copy.
     */
    public void close()
    {
    }
}
