package com.ixdaria.onedrive;

/**
 * An entry of a OneDrive folder listing, with the drive item and the folder it was listed in.
 */
public class OneDriveFileEntry extends FileEntry
{
    private final String folderId;
    private final DriveItem item;
    private final String path;

    /**
     * A stored file whose name encodes its attributes (zipEntry, from parseZipName).
     */
    public OneDriveFileEntry(String folderId, DriveItem item, String path, FileEntry zipEntry)
    {
        // Name, size and time come from the stored name, not the drive item. The entry is always a
        // gzipped file.
        super(zipEntry.getName(), false, zipEntry.getSize(), zipEntry.getLastModified(), true, zipEntry.isEncrypted());
        this.folderId = folderId;
        this.item = item;
        this.path = path;
    }

    public OneDriveFileEntry(String folderId, DriveItem item, String path, String name, boolean gzipped, boolean encrypted)
    {
        // Here the folder flag, size and time come from the drive item; the caller chooses only
        // the name and the flags.
        super(name, item.isFolder(), item.getSize(), item.getLastModified(), gzipped, encrypted);
        this.folderId = folderId;
        this.item = item;
        this.path = path;
    }

    public String getFolderId()
    {
        return folderId;
    }

    public DriveItem getItem()
    {
        return item;
    }

    public String getPath()
    {
        return path;
    }
}
