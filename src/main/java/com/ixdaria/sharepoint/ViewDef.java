package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A view of a list.
 */
public class ViewDef extends SpObject
{
    /**
     * Leaves the properties to SpObject's own default.
     */
    public ViewDef()
    {
    }

    public ViewDef( JSONObject properties )
    {
        super( properties );
    }
}
