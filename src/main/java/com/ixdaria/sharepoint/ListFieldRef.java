package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * An attachment added to a list item.
 */
public class ListFieldRef extends SpObject
{
    public ListFieldRef()
    {
    }

    public ListFieldRef( JSONObject properties )
    {
        super( properties );
    }

    public String getName()
    {
        // Null when the attachment has no FileName.
        return properties.optString( "FileName", null );
    }
}
