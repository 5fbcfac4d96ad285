package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * The settings page of one list that its links and configuration are read from.
 */
public class ListSettings extends SpObject
{
    /**
     * Empty settings; the JSON constructor wraps the properties read from the service.
     */
    public ListSettings()
    {
    }

    public ListSettings( JSONObject properties )
    {
        super( properties );
    }
}
