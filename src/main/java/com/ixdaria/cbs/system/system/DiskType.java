package com.ixdaria.cbs.system.system;

/**
 * The kinds of drive in the disk usage table, each with its image: a local file store, or a network one.
 */
public enum DiskType
{
    /**
     * The ids are the strings "1" and "2", not the ordinals 0 and 1.
     */
    LOCAL("1", "images/disk_local.png"), NETWORK("2", "images/disk_network.png");

    private final String id;

    private final String imageURL;

    private DiskType(String id, String imageURL)
    {
        this.id = id;
        this.imageURL = imageURL;
    }

    public String getId()
    {
        return id;
    }

    public String getImageURL()
    {
        return imageURL;
    }
}
