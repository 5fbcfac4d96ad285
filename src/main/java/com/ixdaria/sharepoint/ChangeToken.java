package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * The change token a list's changes are read since.
 */
public class ChangeToken extends SpObject
{
    public ChangeToken()
    {
    }

    public ChangeToken( JSONObject properties )
    {
        super( properties );
    }
}
