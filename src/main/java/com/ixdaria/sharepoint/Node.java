package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A SharePoint list (or library) as the service returns it.
 */
public class Node extends SpObject
{
    public Node()
    {
    }

    public Node( JSONObject properties )
    {
        super( properties );
    }

    /**
     * Whether the list is a document library (BaseType 1), whose items are files.
     */
    public boolean isList()
    {
        // optInt gives 0 when BaseType is absent or not a number, so such a list is not BaseType
        // 1.
        return properties.optInt( "BaseType" ) == 1;
    }

    /**
     * Whether the list's items carry attachments.
     */
    public boolean isLibrary()
    {
        // An absent or non-boolean flag reads as false.
        return properties.optBoolean( "EnableAttachments" );
    }

    /**
     * Whether the list keeps versions of its items.
     */
    public boolean hasGroups()
    {
        return properties.optBoolean( "EnableVersioning" );
    }

    public String getListId()
    {
        // Gives null, not an empty string, when the list has no Id.
        return properties.optString( "Id", null );
    }
}
