package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * The roles one member holds on an object.
 */
public class RoleAssignment extends SpObject
{
    public RoleAssignment()
    {
    }

    public RoleAssignment( JSONObject properties )
    {
        super( properties );
    }
}
