/*
 * Holds one unchanged listing entry. CloudManager.parseZipName builds one with folder false and
 * gzipped true, its size and time taken from the name. OneDriveFileEntry builds one from a
 * DriveItem.
 */
package com.ixdaria.onedrive;

/**
 * An entry of a cloud folder listing.
 */
public class FileEntry
{
    private final String name;
    private final boolean folder;
    private final long size;
    private final long lastModified;
    /**
     * Both flags are set by whoever creates the entry; nothing here derives them.
     */
    private final boolean gzipped;
    private final boolean encrypted;

    public FileEntry(String name, boolean folder, long size, long lastModified, boolean gzipped, boolean encrypted)
    {
        this.name = name;
        this.folder = folder;
        this.size = size;
        this.lastModified = lastModified;
        this.gzipped = gzipped;
        this.encrypted = encrypted;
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

    public boolean isGzipped()
    {
        return gzipped;
    }

    public boolean isEncrypted()
    {
        return encrypted;
    }
}
