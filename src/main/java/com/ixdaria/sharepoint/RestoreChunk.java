package com.ixdaria.sharepoint;

/**
 * One chunk of a backed-up file: the job and path it is stored under, its ID, the file it
 * belongs to, where it lies in that file, its size and checksum, and where its data are stored
 * (its chunk request). A v3 chunk is stored apart from the file's own backup file.
 */
public class RestoreChunk
{
    private final String jobId;

    private final String path;

    private final String id;

    private final String fileId;

    private final long fileOffset;

    private final int size;

    private final long crc;

    private final boolean v3;

    private final boolean sequential;

    private final FileInfoRequest chunkInfo;

    /**
     * Every field is fixed here; chunkInfo may be null, in which case getChunkId gives -1.
     */
    public RestoreChunk( String jobId, String path, String id, String fileId, long fileOffset, int size, long crc, boolean v3, boolean sequential, FileInfoRequest chunkInfo )
    {
        this.jobId      = jobId;
        this.path       = path;
        this.id         = id;
        this.fileId     = fileId;
        this.fileOffset = fileOffset;
        this.size       = size;
        this.crc        = crc;
        this.v3         = v3;
        this.sequential = sequential;
        this.chunkInfo  = chunkInfo;
    }

    public String getJobId()
    {
        return jobId;
    }

    public String getPath()
    {
        return path;
    }

    public String getId()
    {
        return id;
    }

    public String getFileId()
    {
        return fileId;
    }

    public long getChunkId()
    {
        return chunkInfo == null ? -1 : chunkInfo.getChunkId();
    }

    public long getFileOffset()
    {
        return fileOffset;
    }

    /**
     * Another name for getFileOffset; both return the chunk's offset within its file.
     */
    public long getOffset()
    {
        return fileOffset;
    }

    /**
     * Another name for getSize; because it is an int, a chunk can be at most 2^31-1 bytes.
     */
    public int getLength()
    {
        return size;
    }

    public int getSize()
    {
        return size;
    }

    public long getCrc()
    {
        return crc;
    }

    public boolean isV3()
    {
        return v3;
    }

    public boolean isSequential()
    {
        return sequential;
    }

    public FileInfoRequest getChunkInfo()
    {
        return chunkInfo;
    }
}
