package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A group of term sets in a site's term store (SP.Taxonomy.TermGroup).
 */
public class TermGroup extends TermBase
{
    public TermGroup()
    {
    }

    /**
     * Only hands the properties on; the class adds no state of its own.
     */
    public TermGroup( JSONObject properties )
    {
        super( properties );
    }
}
