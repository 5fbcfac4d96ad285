package com.ixdaria.backup;

/**
 * A structure that holds a location in the target system.
 * 
 */
public class RestoreLocation
{
    /** a normalized path that emulates the target system */
    protected String path;
    /** the path name of the existing node at this path, if any */
    protected PathName name;
    
    protected RestoreLocation(String path, PathName name)
    {
        // The name stays null when no node exists at the path.
        this.path = path;
        this.name = name;
    }
}
