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

    public String getName()
    {
        return getString( "Name" );
    }

    /** The content type id ("0x0101..."), sent as {"StringValue": ...} or as a plain text. */
    public String getId()
    {
        // The id is sent either as an object or as plain text.
        JSONObject id = properties.optJSONObject( "Id" );
        // For the object form without a StringValue, this gives null with no fallback to the plain
        // form.
        return id != null ? id.optString( "StringValue", null ) : getString( "Id" );
    }

    public String getGroup()
    {
        return getString( "Group" );
    }
}
