package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * The time zone of a site.
 */
public class TimeZoneInfo extends SpObject
{
    public TimeZoneInfo()
    {
    }

    /**
     * Takes the properties as the service sent them; nothing is added.
     */
    public TimeZoneInfo( JSONObject properties )
    {
        super( properties );
    }
}
