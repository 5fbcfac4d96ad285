package com.ixdaria.exchange;

import java.util.List;

/**
 * The answer of a directory or mailbox search: the entries found.
 */
public class SearchResults
{
    private final List results;

    /**
     * The list is kept as given, not copied.
     */
    public SearchResults(List results)
    {
        this.results = results;
    }

    public List getResults()
    {
        return results;
    }
}
