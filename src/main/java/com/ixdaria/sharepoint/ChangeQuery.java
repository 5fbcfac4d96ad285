package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * Which changes of a site or list are asked for.
 */
public class ChangeQuery extends SpObject
{
    public ChangeQuery()
    {
    }

    public ChangeQuery( JSONObject properties )
    {
        super( properties );
    }
}
