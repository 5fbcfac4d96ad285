package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * The configuration read from a list's settings page.
 */
public class SettingsResult extends SpObject
{
    /**
     * A result with no properties read.
     */
    public SettingsResult()
    {
    }

    public SettingsResult( JSONObject properties )
    {
        super( properties );
    }
}
