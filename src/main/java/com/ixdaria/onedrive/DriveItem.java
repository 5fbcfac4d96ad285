/*
 * Holds one child as DriveApi.list reads it from a Graph page, unchanged after construction.
 */
package com.ixdaria.onedrive;

/**
 * A file or folder of a drive as a listing returns it.
 */
public class DriveItem
{
    private final String id;
    private final String name;
    /**
     * True when the JSON item had a "folder" facet.
     */
    private final boolean folder;
    private final long size;
    /**
     * Epoch milliseconds, or 0 when Graph sent no lastModifiedDateTime; size is likewise 0 when
     * absent.
     */
    private final long lastModified;

    public DriveItem(String id, String name, boolean folder, long size, long lastModified)
    {
        this.id = id;
        this.name = name;
        this.folder = folder;
        this.size = size;
        this.lastModified = lastModified;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public boolean isFolder()
    {
        return folder;
    }

    public long getSize()
    {
        return size;
    }

    public long getLastModified()
    {
        return lastModified;
    }
}
