/*
 * Chunk restore task whose reader stage streams restored data into a subclass-supplied
 * RestoreFileWriter.
 */
package com.ixdaria.restore;

import java.io.File;

public abstract class StreamDirectWriter extends ChunkRestoreTask
{

    protected StreamDirectWriter(RestoreHandler pHandler, RestoreSourceContext pContext)
    {
        super(pHandler, pContext);
    }

    @Override
    protected FileStreamWriter verifyCrc(File pFile)
    {
        // The file argument is unused; data goes to getRestoreWriter instead.
        return new StreamDirectWriterFile(this);
    }

    protected abstract RestoreFileWriter getRestoreWriter();

    @Override
    protected BackgroundTask buildReader(File pFile)
    {
        // buildReader returns the same streaming writer as verifyCrc.
        return verifyCrc(pFile);
    }
}
