package com.ixdaria.sharepoint;

import com.ixdaria.restore.SortableInfo;

/**
 * A row of the walk's path table: the ID given to a path (found by the path).
 */
public class PathIdRow implements SortableInfo
{
    private final long id;

    private final String path;

    public PathIdRow( long id, String path )
    {
        this.id   = id;
        this.path = path;
    }

    public long getId()
    {
        return id;
    }

    public String getPath()
    {
        return path;
    }

    public int compareTo( Object other )
    {
        // Rows sort by path alone; String.valueOf turns a null path into the text "null" instead
        // of failing.
        return String.valueOf( path ).compareTo( String.valueOf( ( ( PathIdRow ) other ).path ) );
    }
}
