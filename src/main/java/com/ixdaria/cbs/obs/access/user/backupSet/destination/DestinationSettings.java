/*
 * Holds a backup destination's bucket and path, both changeable through setters, plus a type fixed
 * when the object is built.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.destination;

public class DestinationSettings
{
    private String bucket;
    private String path;
    /**
     * Final, so the object keeps the type it was built with; only bucket and path can change
     * later.
     */
    private final String type;
    
    public DestinationSettings(String bucket, String path, String type)
    {
        this.bucket = bucket;
        this.path = path;
        this.type = type;
    }
    
    public String getType()
    {
        return type;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getBucket()
    {
        return bucket;
    }

    public void setBucket(String bucket)
    {
        this.bucket = bucket;
    }
}
