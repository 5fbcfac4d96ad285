/*
 * Opens the target file on the first block, writes each block at its offset, and on close records
 * whether the file came out valid and tells the handler it ended. When the handler's begin refuses
 * the file, the block is dropped and begin is asked again on the next block.
 */
package com.ixdaria.sharepoint;

import java.io.IOException;

/**
 * Writes a restored file's chunks straight into its target file, each at its offset; the file
 * ends when all its bytes are written.
 */
public class RestoreFileWriter extends FileWriter2
{
    private final RestoreFileHandler handler;

    private RandomAccessFileHandle handle;

    public RestoreFileWriter( RestoreFileHandler handler, RestoreFileInfo info )
    {
        super( ( (RestoreCallbacks) handler ).owner, info );
        this.handler = handler;
    }

    public boolean isIndirect()
    {
        return false;
    }

    protected void writeBlock( long offset, ChunkBuffer buffer ) throws IOException
    {
        if ( handle == null )
        {
            if ( !handler.begin( fileInfo ) )
                return;
            handle = new RandomAccessFileHandle( fileInfo.getTarget().getFile(), 1, totalSize );
        }
        handle.seek( offset );
        // With skipWrite set, no bytes are written, yet the base bookkeeping and progress still
        // run.
        if ( !RestoreFileSet.skipWrite )
            handle.write( buffer.getBytes(), buffer.getOffset(), buffer.getLength() );
        super.writeBlock( offset, buffer );
        handler.updateProgress( 1, buffer.getLength() );
    }

    protected void closeWriter() throws IOException
    {
        // A writer whose file was never opened sets no status and does not call end.
        if ( handle != null )
        {
            handle.close();
            handle = null;
            fileInfo.setRestoreStatus( isValid() ? RestoreFileInfo.RESTORED : RestoreFileInfo.FAILED );
            handler.end( fileInfo );
        }
    }

    public WriterTask getTask()
    {
        return null;
    }
}
