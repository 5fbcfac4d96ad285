/*
 * Wraps a JSON object of named properties; the accessors read it leniently, giving defaults
 * instead of exceptions.
 */
package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A SharePoint object as the REST service sends it: its properties by name.
 */
public class SpObject
{
    protected final JSONObject properties;

    public SpObject()
    {
        this( new JSONObject() );
    }

    public SpObject( JSONObject properties )
    {
        this.properties = properties;
    }

    public JSONObject getProperties()
    {
        return properties;
    }

    public String getString( String name )
    {
        // A missing or JSON null property gives null.
        return properties.optString( name, null );
    }

    public int getInt( String name )
    {
        // A missing or non-numeric property gives 0.
        return properties.optInt( name );
    }

    @Override
    public String toString()
    {
        return properties.toString();
    }
}
