package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * What a call for a list's changes runs in.
 */
public class ChangeRequestContext extends SpObject
{
    public ChangeRequestContext()
    {
    }

    public ChangeRequestContext( JSONObject properties )
    {
        super( properties );
    }
}
