package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * An object of a site's term store (managed metadata: a term group, a term set, a term), as the
 * service sends it.
 */
public class TermBase extends SpObject
{
    public TermBase()
    {
    }

    public TermBase( JSONObject properties )
    {
        super( properties );
    }

    public String getName()
    {
        // Read from the "Name" property the service sent.
        return getString( "Name" );
    }
}
