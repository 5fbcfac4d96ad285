package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A field (column) definition of a site or list.
 */
public class FieldDef extends SpObject
{
    public FieldDef()
    {
    }

    public FieldDef( JSONObject properties )
    {
        super( properties );
    }
}
