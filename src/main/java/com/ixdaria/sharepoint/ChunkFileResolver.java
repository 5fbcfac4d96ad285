/*
 * Writer factory bound to a RestoreFileSet. It takes each entry's output writer from the owner and
 * asks the owner for temporary files in its configured temp directory; maxHandles is passed to the
 * base factory.
 */
package com.ixdaria.sharepoint;

import java.io.File;
import java.io.IOException;

class ChunkFileResolver extends RestoreWriterFactory
{
    final RestoreFileSet owner;

    ChunkFileResolver(RestoreFileSet owner, int maxHandles)
    {
        super(maxHandles);
        this.owner = owner;
    }

    @Override
    protected FileWriter2 createWriter(FileEntry key) throws IOException
    {
        return owner.getWriterFor(key);
    }

    @Override
    protected File createTempFile(TempFileWriter key)
            throws IOException
    {
        return owner.createTempFile(key,
            owner.context.settings.tempDir);
    }
}
