package com.ixdaria.sharepoint;

import com.ixdaria.restore.SortableInfo;

/**
 * A row of the walk's table of entries to keep: an entry by its parent's path ID, its name and
 * whether it is a folder.
 */
public class KeptFileRow implements SortableInfo
{
    private final long parentId;

    private final String name;

    private final boolean dir;

    public KeptFileRow( long parentId, String name, boolean dir )
    {
        this.parentId = parentId;
        this.name     = name;
        this.dir      = dir;
    }

    /**
     * Orders by parent ID, then name, then files before folders (false sorts before true).
     */
    public int compareTo( Object other )
    {
        // Any other type throws ClassCastException.
        KeptFileRow o = ( KeptFileRow ) other;
        int c = Long.compare( parentId, o.parentId );
        // String.valueOf turns a null name into "null", so it compares without throwing.
        if ( c == 0 )
            c = String.valueOf( name ).compareTo( String.valueOf( o.name ) );
        return c != 0 ? c : Boolean.compare( dir, o.dir );
    }
}
