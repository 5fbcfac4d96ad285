package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A SharePoint list (or library) as the service returns it.
 */
public class Node extends SpObject
{
    public Node()
    {
    }

    public Node( JSONObject properties )
    {
        super( properties );
    }
}
