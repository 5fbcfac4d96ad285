package com.ixdaria.exchange;

import java.util.List;

/**
 * One page of a folder listing and the token of the next page (null on the last).
 */
public class StoragePage
{
    private final List<StorageObject> items;
    private final String nextPageToken;

    public StoragePage(List<StorageObject> items, String nextPageToken)
    {
        // The items are kept as given.
        this.items = items;
        this.nextPageToken = nextPageToken;
    }

    public List<StorageObject> getItems()
    {
        return items;
    }

    public String getNextPageToken()
    {
        return nextPageToken;
    }

    public boolean isLastPage()
    {
        // Only a null token marks the last page.
        return nextPageToken == null;
    }
}
