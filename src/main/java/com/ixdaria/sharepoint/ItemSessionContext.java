package com.ixdaria.sharepoint;

/**
 * The context of an item session: whether the restore writes to a local folder (root) rather
 * than to the server.
 */
public interface ItemSessionContext extends SharePointContext
{
    /**
     * True to write to a local folder instead of the server.
     */
    public boolean isRoot();
}
