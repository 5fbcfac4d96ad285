package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A role definition (permission level) of a site.
 */
public class Role extends SpObject
{
    public Role()
    {
    }

    public Role( JSONObject properties )
    {
        super( properties );
    }
}
