package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Restores Exchange data strictly in sequence through temporary files, or through direct writers
 * chosen by size.
 */
public abstract class ExchangeRestoreJob extends LocalRestoreFileSet
{

    // temporary file index
    private long nextFileIndex = 0;

    protected ExchangeRestoreJob(RestoreTaskFactory pFactory, RestoreContext pContext)
                    throws IOException, InterruptedException, SQLException
    {
        super(pFactory, pContext);
    }

    /**
     * Open the source file for the temporary file set
     * 
     * @param pSourceFile source file info
     * @return writer, or null
     */
    protected abstract RestoreFileWriter openSourceFile(FileEntry pSourceFile);

    @Override
    protected boolean isSequential()
    {
        return true;
    }

    @Override
    protected ProgressMonitor getSourceReader(FileEntry pSourceFile) throws IOException
    {
        // Folders and other non-file entries get no reader.
        if (!pSourceFile.isFile())
        {
            return null;
        }

        RestoreOption session = this.context.getSession();
        return new ExchangeTempFileSet(this, session,
                openRestoreFile(session.restoreSet, pSourceFile, false), 
                new File(session.restoreSet.getTempDir(), String.valueOf(nextFileIndex++) + ".exm"),
                pSourceFile.getDisplayPath(),
                null, null);
    }

    @Override
    protected CacheTask createStream(RestoreSourceContext pRequest)
    {
        long size = pRequest.getSize();
        // Sizes below MAX_SIZE are buffered in memory, others are streamed. SizedDirectWriter
        // rejects a size exactly equal to MAX_SIZE.
        if (size < SizedDirectWriter.MAX_SIZE)
        {
            // create a buffered writer for small file
            return new BufferedDirectWriter(this, outputListener, pRequest, size);
        }
        else
        {
            // create a streamed writer
            return new StreamedDirectWriter(this, outputListener, pRequest);
        }
    }

}
