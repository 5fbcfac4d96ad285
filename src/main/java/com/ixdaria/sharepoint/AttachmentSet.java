package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * The sharing information of a list item.
 */
public class AttachmentSet extends SpObject
{
    public AttachmentSet()
    {
    }

    public AttachmentSet( JSONObject properties )
    {
        // The properties are those the service returned for the item.
        super( properties );
    }
}
