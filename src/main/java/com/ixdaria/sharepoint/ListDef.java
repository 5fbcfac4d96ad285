/*
 * Wraps a site's JSON properties and reads its title and address through the inherited getString,
 * under the keys "Title" and "Url".
 */
package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A site as getSite answers it.
 */
public class ListDef extends SpObject
{
    public ListDef()
    {
    }

    public ListDef( JSONObject properties )
    {
        super( properties );
    }

    public String getTitle()
    {
        return getString( "Title" );
    }

    public String getSiteUrl()
    {
        return getString( "Url" );
    }
}
