package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * The properties of a site collection.
 */
public class SiteProperties extends SpObject
{
    /**
     * Starts with empty properties through SpObject's no-argument constructor.
     */
    public SiteProperties()
    {
    }

    public SiteProperties( JSONObject properties )
    {
        super( properties );
    }
}
