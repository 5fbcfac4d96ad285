/*
 * Reads one member's entry in a group's "Members" JSON: its class name, its metadata as JSON text,
 * and its path prefix and suffix.
 */
package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * One member of a MemberGroup.
 */
public class MemberValue extends SpObject
{
    public MemberValue( JSONObject properties )
    {
        super( properties );
    }

    public String getClassName()
    {
        return getProperties().optString( "ClassName", null );
    }

    /**
     * Unlike the optString reads, getJSONObject throws a JSONException when "Data" is missing or
     * is not a JSON object.
     */
    public String getData()
    {
        return getProperties().getJSONObject( "Data" ).toString();
    }

    public String getPrefix()
    {
        return getProperties().optString( "Prefix" );
    }

    public String getSuffix()
    {
        return getProperties().optString( "Suffix" );
    }
}
