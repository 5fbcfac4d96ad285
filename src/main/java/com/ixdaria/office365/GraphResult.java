package com.ixdaria.office365;

import java.util.List;

/**
 * One page of a Microsoft Graph listing, with the link to the next page (null on the last).
 */
public class GraphResult
{
    private final List<GraphObject> items;
    private final String nextLink;

    public GraphResult(List<GraphObject> items, String nextLink)
    {
        // The list is kept as given, not copied, and getItems hands out that same list.
        this.items = items;
        this.nextLink = nextLink;
    }

    public List<GraphObject> getItems()
    {
        return items;
    }

    public String getNextLink()
    {
        return nextLink;
    }
}
