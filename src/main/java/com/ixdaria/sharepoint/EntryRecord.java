package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * The user a call runs as.
 */
public class EntryRecord extends SpObject
{
    /**
     * Keeps the answer's properties as they are. It has no getters of its own.
     */
    public EntryRecord()
    {
    }

    public EntryRecord( JSONObject properties )
    {
        super( properties );
    }
}
