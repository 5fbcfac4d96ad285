package com.ixdaria.office365;

/**
 * A paged Graph fetch: each fetchNext reads the page that nextLink names (the first page while it
 * is null) and moves nextLink on to the page after it.
 */
abstract class GraphTask
{
    protected String nextLink;
    private boolean started;

    protected abstract GraphResult execute() throws ServiceException;

    public GraphResult fetchNext() throws ServiceException
    {
        // execute runs first, so a failed fetch leaves started and nextLink unchanged, and the
        // next fetchNext asks for the same page.
        GraphResult result = execute();
        started = true;
        nextLink = result.getNextLink();
        return result;
    }

    public boolean hasMore()
    {
        // True before the first fetch, while nextLink is still null.
        return !started || nextLink != null;
    }
}
