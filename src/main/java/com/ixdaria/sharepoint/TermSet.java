package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A set of terms in a site's term store (SP.Taxonomy.TermSet).
 */
public class TermSet extends TermBase
{
    public TermSet()
    {
    }

    /**
     * Only hands the properties on; the class adds no state of its own.
     */
    public TermSet( JSONObject properties )
    {
        super( properties );
    }
}
