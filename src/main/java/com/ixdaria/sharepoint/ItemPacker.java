package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * The metadata of a packed list entry: several items stored as one, each restored on its own.
 */
public class ItemPacker extends MemberGroup
{
    /**
     * Keeps the packed entry's properties as given.
     */
    public ItemPacker( JSONObject properties )
    {
        super( properties );
    }
}
