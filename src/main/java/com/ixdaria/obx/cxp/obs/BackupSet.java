package com.ixdaria.obx.cxp.obs;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;

/**
 * A backup set as the server knows it: its ID and name, as its client last reported them, and
 * when its last backup started.
 */
public class BackupSet
{
    private final String id;

    private final String name;

    private final long lastBackupStartTime;

    public BackupSet(String id, String name, long lastBackupStartTime)
    {
        this.id = id;
        this.name = name;
        this.lastBackupStartTime = lastBackupStartTime;
    }

    public String getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The destination of this ID. The server keeps no destination settings of a backup set (they
     * stay with the client), so there is none: null.
     */
    public AbstractDestination getDestination(String id)
    {
        return null;
    }

    /**
     * In milliseconds; 0 when it never ran.
     */
    public long getLastBackupStartTime()
    {
        return lastBackupStartTime;
    }
}
