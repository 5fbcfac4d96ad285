package com.ixdaria.onedrive;

import java.util.List;

/**
 * One page of the children of a folder; the token names the next page and is null on the last.
 */
public class DriveItemPage
{
    private final List<DriveItem> items;
    private final String nextPageToken;

    public DriveItemPage(List<DriveItem> items, String nextPageToken)
    {
        this.items = items;
        this.nextPageToken = nextPageToken;
    }

    public List<DriveItem> getItems()
    {
        return items;
    }

    public String getNextPageToken()
    {
        return nextPageToken;
    }

    public boolean isLastPage()
    {
        return nextPageToken == null;
    }
}
