package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * The theme of a site, filled in by loadCurrentThemeInfo.
 */
public class ThemeInfo extends SpObject
{
    public ThemeInfo()
    {
    }

    /**
     * Takes the properties as the service sent them; nothing is added.
     */
    public ThemeInfo( JSONObject properties )
    {
        super( properties );
    }
}
