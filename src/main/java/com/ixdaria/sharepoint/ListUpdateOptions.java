package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * How a list's settings are updated.
 */
public class ListUpdateOptions extends SpObject
{
    /**
     * Empty options; the JSON constructor wraps the properties read from the service.
     */
    public ListUpdateOptions()
    {
    }

    public ListUpdateOptions( JSONObject properties )
    {
        super( properties );
    }
}
