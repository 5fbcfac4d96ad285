package com.ixdaria.cbs.system.advanced.restore;

/**
 * One folder of the path above the folder the system file browser shows: its name and its path.
 */
public class ParentDir
{
    private String name;

    private String path;

    /**
     * For a root folder the name is empty (File.getName of "/"), and only the path names it.
     */
    public ParentDir(String name, String path)
    {
        this.name = name;
        this.path = path;
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }
}
