package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A content type of a site or list.
 */
public class ContentType extends SpObject
{
    public ContentType()
    {
    }

    public ContentType( JSONObject properties )
    {
        super( properties );
    }
}
