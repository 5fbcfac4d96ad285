package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * A stored backup file whose chunks a restore reads: opened by its ID (its path) in its job,
 * decrypted with the key when one is given.
 */
public abstract class BackupFileSource extends ChunkSource
{
    protected final String jobId;

    protected final String path;

    protected final long key;

    protected BackupFileSource( ProgressMonitor monitor, FileSource2 source, String jobId, String path, long key )
    {
        super( monitor, source );
        this.jobId = jobId;
        this.path  = path;
        this.key   = key;
    }

    public String getName()
    {
        return path;
    }

    public long getKey()
    {
        return key;
    }

    public String describe()
    {
        return "BackupFile=" + path + ", Job=" + jobId;
    }

    public boolean prepare( boolean decrypted )
    {
        try
        {
            // The stream is opened once, and later calls reuse it.
            if ( stream == null )
                stream = openStream( null, null );
            return true;
        }
        catch ( Exception e )
        {
            // Any failure to open gives false, and the exception is not kept. Callers must check
            // the result.
            return false;
        }
    }

    protected SeekableStream openStream( ChunkHeader header, String key ) throws IOException, InterruptedException
    {
        // The stored file is opened by its path and file name in the job.
        return new SeekableStream( context.openStream( path, FileUtil.getFileName( path ), null, jobId ) );
    }

    protected InputStream wrapStream( InputStream stream, ChunkHeader header, String key ) throws IOException, InterruptedException
    {
        // With no key the cipher name passed is empty; with a key it is "AES".
        return wrapWithCipher( stream, key == null ? "" : "AES", key );
    }

    /**
     * The one request of a chunk, or the whole stored file as one request.
     */
    protected ChunkReader single( FileInfoRequest request )
    {
        // A one-element list, so the reader sees exactly this request.
        return new ChunkReader( Collections.singletonList( request ) );
    }
}
