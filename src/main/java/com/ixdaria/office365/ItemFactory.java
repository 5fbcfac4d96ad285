/*
 * Builds the ItemEntry of each listed drive item, and holds the storage, transfer session and
 * fingerprint flag that subclasses can use when doing so.
 */
package com.ixdaria.office365;

import com.ixdaria.restore.TransferSession;

/**
 * Makes the entries of a drive listing from the items Graph returns.
 */
public class ItemFactory
{
    protected final Object storage;
    protected final TransferSession session;
    protected final boolean fingerprintEnabled;

    public ItemFactory(Object storage, TransferSession session, boolean fingerprintEnabled)
    {
        this.storage = storage;
        this.session = session;
        this.fingerprintEnabled = fingerprintEnabled;
    }

    /**
     * Gives the entry no account settings, so its config is null unless a subclass overrides this.
     */
    protected ItemEntry createItem(DriveItem item, String pathname, long fileSize)
    {
        return new ItemEntry(item, pathname, fileSize, null);
    }
}
