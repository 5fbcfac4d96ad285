package com.ixdaria.exchange;

import java.util.Date;

import org.json.JSONObject;

/**
 * A file or folder of a drive, as the drive describes it (a Graph driveItem).
 */
public class StorageObject
{
    private String id;
    private String name;
    private String parentId;
    private boolean folder;
    private long size;
    private int childCount;
    /**
     * This starts at the epoch, so an item without lastModifiedDateTime never has a null date.
     */
    private Date lastModified = new Date(0L);

    public StorageObject()
    {
    }

    public StorageObject(JSONObject item)
    {
        // A missing id or name stays null.
        this.id = item.optString("id", null);
        this.name = item.optString("name", null);
        JSONObject parent = item.optJSONObject("parentReference");
        this.parentId = parent == null ? null : parent.optString("id", null);
        JSONObject f = item.optJSONObject("folder");
        // Only the presence of the "folder" facet makes a folder. A file's child count is 0.
        this.folder = f != null;
        this.childCount = f == null ? 0 : f.optInt("childCount");
        // A missing size reads as 0.
        this.size = item.optLong("size");
        String t = item.optString("lastModifiedDateTime", null);
        if (t != null)
        {
            // The value must be an ISO-8601 instant. Anything else throws DateTimeParseException.
            this.lastModified = Date.from(java.time.Instant.parse(t));
        }
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getParentId()
    {
        return parentId;
    }

    public boolean isFolder()
    {
        return folder;
    }

    public long getSize()
    {
        return size;
    }

    public Date getLastModified()
    {
        return lastModified;
    }

    /** The number of entries in a folder (0 for a file). */
    public int getChildCount()
    {
        return childCount;
    }

    /** The references the folder holds to its entries: its child count. */
    public int getReferenceCount()
    {
        // This is always the same value as getChildCount.
        return childCount;
    }
}
