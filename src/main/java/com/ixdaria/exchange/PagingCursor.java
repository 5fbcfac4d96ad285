/*
 * Holds one page request for an EWS find: a fixed mode and page size, with an offset the caller
 * moves between pages.
 */
package com.ixdaria.exchange;

/**
 * The page a find call asks for: offset, base point and page size (EWS IndexedPageView).
 */
public class PagingCursor
{
    private int offset;
    private final PagingMode mode;
    private final int pageSize;

    public PagingCursor(int offset, PagingMode mode, int pageSize)
    {
        this.offset = offset;
        this.mode = mode;
        this.pageSize = pageSize;
    }

    /**
     * The only mutable field, so one cursor can be reused while paging.
     */
    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public int getOffset()
    {
        return offset;
    }

    public PagingMode getMode()
    {
        return mode;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public String getPageView()
    {
        // Offset 50, END and size 100 give "offset=50, basePoint=End, max=100".
        return "offset=" + offset + ", basePoint=" + mode.getBasePoint() + ", max=" + pageSize;
    }
}
