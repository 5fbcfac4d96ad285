package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * One version of a file.
 */
public class ItemInfo extends SpObject
{
    public ItemInfo()
    {
    }

    /**
     * Keeps the version's properties as given.
     */
    public ItemInfo( JSONObject properties )
    {
        super( properties );
    }
}
