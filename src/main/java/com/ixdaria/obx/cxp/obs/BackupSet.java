package com.ixdaria.obx.cxp.obs;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.FtpDestination;
import com.ixdaria.obx.cxp.cloud.LocalDestination;
import com.ixdaria.obx.cxp.cloud.StorageDestination;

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
     * The destination of this ID among the set's destinations (setDestinations); null when there is
     * none.
     */
    public AbstractDestination getDestination(String id)
    {
        // destinations starts as an empty array, so before setDestinations this returns null.
        for (int i = 0; i < destinations.length(); i++)
        {
            // Members that are not JSON objects are skipped.
            org.json.JSONObject item = destinations.optJSONObject(i);
            if ((item != null) && item.optString("ID").equals(id))
            {
                String type = item.optString("Type");
                // Only "Local" and "FTP" get their own classes; any other type, a missing one ("")
                // included, becomes a StorageDestination of that type.
                AbstractDestination d = "Local".equals(type) ? new LocalDestination() : "FTP".equals(type) ? new FtpDestination() : new StorageDestination(type);
                d.setID(id);
                d.setName(item.optString("Name"));
                // The first item with the ID wins; later items with the same ID are never reached.
                return d;
            }
        }
        return null;
    }

    private org.json.JSONArray destinations = new org.json.JSONArray();

    /**
     * The set's destinations as its saved settings hold them ("Destination": items of "ID", "Name",
     * "Type" ...).
     */
    public void setDestinations(org.json.JSONArray destinations)
    {
        // The array is kept as given, not copied; a null one makes getDestination throw
        // NullPointerException.
        this.destinations = destinations;
    }

    /**
     * In milliseconds; 0 when it never ran.
     */
    public long getLastBackupStartTime()
    {
        return lastBackupStartTime;
    }
}
