/*
 * Creates ItemEntry objects for drive items, passing along the configuration of the RemoteStorage
 * it was built with.
 */
package com.ixdaria.office365;

import com.ixdaria.restore.TransferSession;

public class RemoteItemFactory extends ItemFactory
{
    public RemoteItemFactory(RemoteStorage storage, TransferSession tran, boolean fingerprintEnabled)
    {
        super(storage, tran, fingerprintEnabled);
    }

    @Override
    protected ItemEntry createItem( DriveItem onedriveItem, String pathname, long fileSize)
    {
        // The inherited storage is cast, so it must be the RemoteStorage given to the constructor.
        return new ItemEntry( onedriveItem, pathname, fileSize, ((RemoteStorage)storage).getConfig() );
    }
}
