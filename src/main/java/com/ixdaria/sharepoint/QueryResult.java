package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * The file SharePoint answers for a file call (created, read or added as a page).
 */
public class QueryResult extends SpObject
{
    /**
     * This makes a result without properties; the other constructor wraps the JSON that SharePoint
     * answers.
     */
    public QueryResult()
    {
    }

    public QueryResult( JSONObject properties )
    {
        super( properties );
    }
}
