package com.ixdaria.sharepoint;

import java.io.File;
import java.io.IOException;

/**
 * What a file writer tells its file set: whether a file is one of its temp files, the start and
 * end of a file, the parts and bytes written, and the chunks of a file.
 */
public abstract class RestoreFileHandler extends RestoreLogger
{
    protected abstract boolean accept( File f );

    /**
     * False makes the writer drop the block and open no file; the next block asks again.
     */
    protected abstract boolean begin( RestoreFileInfo finfo ) throws IOException;

    protected abstract void end( RestoreFileInfo finfo ) throws IOException;

    /**
     * The file writer passes 1 and the block's length for each block written.
     */
    protected abstract void updateProgress( int itemCount, int byteCount );

    protected abstract FileInfo openChunks( FileEntry file ) throws RestoreException;
}
