package com.ixdaria.sharepoint;

/**
 * One stored chunk of a backup file as a restore asks for it: where it lies in the backup file
 * (its header), the job and path of the backup file, its ID and key, its stored size and the size
 * of its data once decoded.
 */
public class FileInfoRequest extends ChunkHeader
{
    private final String jobId;

    private final String path;

    private final long chunkId;

    private final long key;

    /**
     * An int, so a chunk's decoded size is at most Integer.MAX_VALUE bytes.
     */
    private final int fileSize;

    public FileInfoRequest( String jobId, String path, long chunkId, long key, long start, int chunkSize, int fileSize )
    {
        // The header holds the chunk's offset in the backup file (start) and its stored size
        // (length). getOffset and getChunkSize read them back.
        super( start, chunkSize );
        this.jobId    = jobId;
        this.path     = path;
        this.chunkId  = chunkId;
        this.key      = key;
        this.fileSize = fileSize;
    }

    public String getJobId()
    {
        return jobId;
    }

    public String getPath()
    {
        return path;
    }

    public long getChunkId()
    {
        return chunkId;
    }

    public long getKey()
    {
        return key;
    }

    public long getOffset()
    {
        return start;
    }

    public int getChunkSize()
    {
        return length;
    }

    public int getFileSize()
    {
        return fileSize;
    }
}
