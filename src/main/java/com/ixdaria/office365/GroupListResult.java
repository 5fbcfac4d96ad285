/*
 * A page of groups from GraphService's group listings, kept as GraphResult keeps it.
 */
package com.ixdaria.office365;

import java.util.List;

/**
 * One page of groups.
 */
public class GroupListResult extends GraphResult
{
    public GroupListResult(List<GraphObject> items, String nextLink)
    {
        super(items, nextLink);
    }
}
