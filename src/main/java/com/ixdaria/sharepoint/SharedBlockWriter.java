package com.ixdaria.sharepoint;

/**
 * The stored data of a whole (v2 full) file, read as the backup file of the chunks that share
 * them: one request over the whole file; its decoded chunks are cached for the sharing files.
 */
public class SharedBlockWriter extends BackupFileSource
{
    private final FileEntry file;

    public SharedBlockWriter( ProgressMonitor monitor, FileSource2 source, FileEntry file )
    {
        super( monitor, source, file.getJobId(), file.getPath(), 0L );
        this.file = file;
    }

    public long getSize()
    {
        return file.getSize();
    }

    public boolean isCacheRequired( boolean ignoreOpen )
    {
        return !ignoreOpen;
    }

    public ChunkReader getChunk()
    {
        int size = Math.toIntExact(file.getSize());
        return single( new FileInfoRequest( jobId, path, 0L, key, 0L, size, size ) );
    }
}
