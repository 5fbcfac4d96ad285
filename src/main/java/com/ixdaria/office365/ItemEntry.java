package com.ixdaria.office365;

/**
 * One listed item of a drive: the Graph item, its path in the drive, its size, and the settings of
 * the storage it came from (null when the factory has none).
 */
public class ItemEntry
{
    private final DriveItem item;
    private final String path;
    private final long size;
    private final AccountSettings config;

    /**
     * size is passed separately, not read from the item. config is null when the entry comes from
     * the base ItemFactory.
     */
    public ItemEntry(DriveItem item, String path, long size, AccountSettings config)
    {
        this.item = item;
        this.path = path;
        this.size = size;
        this.config = config;
    }

    public DriveItem getItem()
    {
        return item;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * Delegates to item, so item must not be null.
     */
    public String getName()
    {
        return item.getName();
    }

    public long getSize()
    {
        return size;
    }

    public boolean isFolder()
    {
        return item.isFolder();
    }

    public AccountSettings getConfig()
    {
        return config;
    }
}
