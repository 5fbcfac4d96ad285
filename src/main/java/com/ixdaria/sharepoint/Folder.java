package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A folder of a SharePoint library.
 */
public class Folder extends SpObject
{
    public Folder()
    {
    }

    /**
     * Takes its properties from the given JSON object, as SpObject does.
     */
    public Folder( JSONObject properties )
    {
        super( properties );
    }
}
