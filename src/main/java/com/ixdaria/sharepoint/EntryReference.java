package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A list item SharePoint answers for an item call.
 */
public class EntryReference extends SpObject
{
    public EntryReference()
    {
    }

    public EntryReference( JSONObject properties )
    {
        super( properties );
    }
}
