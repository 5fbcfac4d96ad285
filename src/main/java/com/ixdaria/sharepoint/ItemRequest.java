package com.ixdaria.sharepoint;

/**
 * A file the list restorer is asked to restore for an item: the restorer sets its result (the
 * file written) and whether it completed.
 */
public class ItemRequest
{
    /**
     * Null and false until the restorer sets them.
     */
    protected Object result;

    protected boolean completed;
}
