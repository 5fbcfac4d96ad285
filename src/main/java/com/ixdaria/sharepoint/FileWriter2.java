package com.ixdaria.sharepoint;

import java.io.File;
import java.io.IOException;

/**
 * Writes the data of one restored file as its chunks come (at their offsets in the file): the
 * bytes written of the target size, the start and the end of the file (handed to the file set),
 * and the task that moves the written data to the target when they are written elsewhere first.
 */
public abstract class FileWriter2 extends CacheEntry
{
    protected final RestoreFileSet fileSet;

    protected final RestoreFileInfo fileInfo;

    protected long totalSize;

    protected long bytesWritten;

    /**
     * Bytes already passed to the progress counter, so each report adds only what is new.
     */
    private long reported;

    /**
     * Takes the target size from the file info; open() may replace it with another size.
     */
    protected FileWriter2( RestoreFileSet fileSet, RestoreFileInfo info )
    {
        this.fileSet  = fileSet;
        this.fileInfo = info;
        this.totalSize = info.getFileSize();
    }

    protected FileWriter2( RestoreContext context, RestoreFileInfo info )
    {
        // The context must be a RestoreContextAdapter; any other kind of context throws
        // ClassCastException here.
        this( ( (RestoreContextAdapter) context ).owner, info );
    }

    /**
     * Whether the data go to a temp file first.
     */
    public abstract boolean isIndirect();

    public abstract WriterTask getTask();

    protected abstract void closeWriter() throws IOException;

    /**
     * Starts (or resumes) writing: the bytes written so far and the size the file will have.
     */
    public void open( long current, long target )
    {
        // Resuming at 4096 of 10000 leaves 5904 bytes to write before isComplete turns true.
        bytesWritten = current;
        totalSize    = target;
    }

    public void write( long offset, ChunkBuffer buffer ) throws IOException
    {
        writeBlock( offset, buffer );
    }

    protected void writeBlock( long offset, ChunkBuffer buffer ) throws IOException
    {
        // Overrides keep the count right only by adding the chunk length, as here.
        bytesWritten += buffer.getLength();
    }

    /**
     * All the file's bytes are written.
     */
    public boolean isComplete() throws IOException
    {
        // A zero target size is complete before any write, and writing past the size also counts.
        return bytesWritten >= totalSize;
    }

    /**
     * The written data make the whole file.
     */
    public boolean isValid()
    {
        try
        {
            return isComplete();
        }
        catch ( IOException e )
        {
            return false;
        }
    }

    /**
     * The target holds the whole file already (restored before).
     */
    public boolean isCompleted()
    {
        File f = fileInfo.getTarget() == null ? null : fileInfo.getTarget().getFile();
        // A missing target, a directory or a file of another length counts as not restored.
        return f != null && f.isFile() && f.length() == fileInfo.getFileSize();
    }

    protected void start() throws IOException
    {
        fileSet.beginFile( fileInfo );
    }

    protected void finish() throws IOException
    {
        // The status is set before end() sees the file; an IOException while checking makes it
        // FAILED.
        fileInfo.setRestoreStatus( isValid() ? RestoreFileInfo.RESTORED : RestoreFileInfo.FAILED );
        fileSet.fileRestorer.end( fileInfo );
    }

    protected void reportProgress( long done, long total )
    {
        // Sends only the increase: with 4096 reported and done at 10240, it adds 6144.
        fileSet.newProgress().update( 0, done - reported );
        reported = done;
    }

    /**
     * Writes again from the offset (the part count at which to go on).
     */
    public void reset( long offset, long part )
    {
        bytesWritten = offset;
        // reported moves with bytesWritten, so the next report counts only bytes after the offset.
        reported     = offset;
    }

    /**
     * Drops what was written.
     */
    public void reset()
    {
        reset( 0, 0 );
    }

    protected void close() throws IOException
    {
        closeWriter();
    }
}
