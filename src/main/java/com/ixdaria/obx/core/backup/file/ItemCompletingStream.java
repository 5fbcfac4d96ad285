/*
 * Wraps an item's content stream so that closing it releases the item instead. The wrapped stream
 * must be a TrackedStream, because close casts it to read the id it releases.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.BaseFilterStream;
import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.ReadException;
import com.ixdaria.outlook.TrackedStream;

import java.io.InputStream;

class ItemCompletingStream extends BaseFilterStream
{
    final CloudPath item;
    final GoogleWorkspaceBackup owner;

    ItemCompletingStream(GoogleWorkspaceBackup pOwner, InputStream pIn, CloudPath pItem)
    {
        super(pIn);
        owner = pOwner;
        item = pItem;
    }

    // Releases the item's content and the item instead of closing the wrapped stream
    @Override
    public void close() throws ReadException
    {
        item.releaseContent(((TrackedStream) in).getId());
        owner.tokenStore.release(item);
    }
}
