package com.ixdaria.sharepoint;

import com.ixdaria.restore.SortableInfo;

/**
 * A row of the walk's table of entries met: an entry by its parent's path ID, its name, the job
 * it is of (-1 when versions are not told apart) and whether it is a folder; marked once it was
 * saved to the temp, permanent or final place, with a tag.
 */
public class RestoreFileRow implements SortableInfo
{
    private final long parentId;

    private final String name;

    private final long byJob;

    private final boolean dir;

    private boolean savedTmp;

    private boolean savedPerm;

    private boolean savedFinal;

    /**
     * Starts as "" rather than null.
     */
    private String tag = "";

    public RestoreFileRow( long parentId, String name, long byJob, boolean dir )
    {
        this.parentId = parentId;
        this.name     = name;
        this.byJob    = byJob;
        this.dir      = dir;
    }

    public RestoreFileRow( long parentId, String name, long byJob, boolean dir, boolean savedTmp, boolean savedPerm, boolean savedFinal )
    {
        this( parentId, name, byJob, dir );
        this.savedTmp   = savedTmp;
        this.savedPerm  = savedPerm;
        this.savedFinal = savedFinal;
    }

    public long getParentId()
    {
        return parentId;
    }

    public String getName()
    {
        return name;
    }

    public boolean isDir()
    {
        return dir;
    }

    /**
     * Marked once any of the three places has it saved.
     */
    public boolean isMarked()
    {
        return savedTmp || savedPerm || savedFinal;
    }

    public void setSavedTmp( boolean savedTmp )
    {
        this.savedTmp = savedTmp;
    }

    public void setSavedPerm( boolean savedPerm )
    {
        this.savedPerm = savedPerm;
    }

    public void setSavedFinal( boolean savedFinal )
    {
        this.savedFinal = savedFinal;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag( String tag )
    {
        this.tag = tag;
    }

    /**
     * Orders by parent, name, job, then folder flag; the saved flags and tag take no part, so rows
     * differing only in them compare equal.
     */
    public int compareTo( Object other )
    {
        // Any other type throws ClassCastException.
        RestoreFileRow o = ( RestoreFileRow ) other;
        int c = Long.compare( parentId, o.parentId );
        if ( c == 0 )
            c = String.valueOf( name ).compareTo( String.valueOf( o.name ) );
        if ( c == 0 )
            c = Long.compare( byJob, o.byJob );
        return c != 0 ? c : Boolean.compare( dir, o.dir );
    }
}
