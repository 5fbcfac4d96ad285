package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * The changes of a list's items since a change token.
 */
public class ListItemChanges extends SpObject
{
    public ListItemChanges()
    {
    }

    /**
     * Keeps the changes' properties as given.
     */
    public ListItemChanges( JSONObject properties )
    {
        super( properties );
    }
}
