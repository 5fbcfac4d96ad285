/*
 * Pairs the folder list of one FindFolder page with the flag saying whether that page was the
 * last; both are fixed at construction.
 */
package com.ixdaria.exchange;

import java.util.List;

/**
 * One page of a FindFolder call.
 */
public class FolderPage
{
    private final List folders;
    private final boolean lastPage;

    public FolderPage(List folders, boolean lastPage)
    {
        this.folders = folders;
        this.lastPage = lastPage;
    }

    public List getFolders()
    {
        return folders;
    }

    public boolean isLastPage()
    {
        return lastPage;
    }
}
