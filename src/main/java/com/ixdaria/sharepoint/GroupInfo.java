package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A SharePoint group of a site.
 */
public class GroupInfo extends SpObject
{
    public GroupInfo()
    {
    }

    /**
     * Keeps the group's properties as given.
     */
    public GroupInfo( JSONObject properties )
    {
        super( properties );
    }
}
