/*
 * Holds the moved-path entries recorded for one last-modified timestamp, stored as rows of the
 * temp table that ReplicateConfig keeps. compareTo looks only at the timestamp, so a probe built
 * from a timestamp alone matches the stored row. Equality compares the path lists as well. The
 * path list is mutable and handed out live, so callers append to it and then write the row back.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MovedPaths
    implements Orderable
{
    private long lastModified;
    private ArrayList paths;

    /**
     * Leaves paths null and the timestamp at zero.
     */
    public MovedPaths()
    {
    }

    public MovedPaths(long lLastModified)
    {
        this(lLastModified, new ArrayList(0));
    }

    public MovedPaths(long lLastModified, String sToPath)
    {
        this(lLastModified, Collections.singletonList(sToPath));
    }

    public MovedPaths(long lLastModified, List alToPaths)
    {
        lastModified = lLastModified;
        // Copies into a fresh ArrayList, so even the immutable singleton list becomes appendable
        // and the caller's list is not shared.
        paths = new ArrayList(alToPaths);
    }

    public MovedPaths(MovedPaths mp)
    {
        // Goes through the list constructor, so a copy or clone gets its own list while the
        // elements themselves are shared.
        this(mp.lastModified, mp.paths);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Property accessor methods
    //
    ////////////////////////////////////////////////////////////////////////////

    public ArrayList getPaths()
    {
        return paths;
    }

    @Override
    public int compareTo(Object o)
    {
        if(this == o)
            return 0;

        // Any argument that is not a MovedPaths, null included, throws instead of comparing.
        if(!(o instanceof MovedPaths))
            throw new RuntimeException("[MovedPaths.compareTo] other is not of MovedPaths type!");

        MovedPaths other = (MovedPaths)o;

        return Long.valueOf(lastModified).compareTo(other.lastModified);
    }

    public boolean isIdentical(Object obj)
    {
        if(this == obj)
            return true;

        if(obj == null)
            return false;

        // Runs before the type check, so equals on an object of another type throws from compareTo
        // with that method's message.
        if(compareTo(obj) != 0)
            return false;

        if(!(obj instanceof MovedPaths))
            throw new RuntimeException("[MovedPaths.isIdentical] other must be of MovedPaths");

        MovedPaths other = (MovedPaths)obj;

        if(!ListUtil.isEqual(paths, other.paths))
            return false;

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Object implementation
    //
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean equals(Object o)
    {
        return isIdentical(o);
    }

    @Override
    public Object clone()
    {
        return new MovedPaths(this);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[MovedFiles]");
        sb.append("[lLastModified=").append(lastModified).append("]");
        sb.append("[alPaths=").append(ListUtil.format(paths)).append("]");

        return sb.toString();
    }
}
