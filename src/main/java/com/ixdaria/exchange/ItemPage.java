/*
 * Pairs the item list of one FindItem page with its last-page flag; the list is stored as given,
 * not copied.
 */
package com.ixdaria.exchange;

import java.util.List;

/**
 * One page of a FindItem call.
 */
public class ItemPage
{
    private final List items;
    private final boolean lastPage;

    public ItemPage(List items, boolean lastPage)
    {
        this.items = items;
        this.lastPage = lastPage;
    }

    public List getItems()
    {
        return items;
    }

    public boolean isLastPage()
    {
        return lastPage;
    }
}
