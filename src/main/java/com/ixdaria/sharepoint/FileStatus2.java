package com.ixdaria.sharepoint;

/**
 * How one restored file ended: the path restored, the kind of its source, its size, time and
 * attributes, its status and when it ended.
 */
public class FileStatus2
{
    private final String path;
    private final String sourceType;
    private final long size;
    /**
     * modifiedTime is the file's own time. time is when its restore ended.
     */
    private final long modifiedTime;
    private final String attributes;
    private final String status;
    private final long time;

    public FileStatus2( String path, String sourceType, long size, long modifiedTime, String attributes, String status, long time )
    {
        this.path         = path;
        this.sourceType   = sourceType;
        this.size         = size;
        this.modifiedTime = modifiedTime;
        this.attributes   = attributes;
        this.status       = status;
        this.time         = time;
    }

    public String getPath() { return path; }
    public String getSourceType() { return sourceType; }
    public long getSize() { return size; }
    public long getModifiedTime() { return modifiedTime; }
    public String getAttributes() { return attributes; }
    public String getStatus() { return status; }
    public long getTime() { return time; }

    public String toString()
    {
        // Only status, path and size appear. For example, status "done", path "/a.txt" and size 12
        // give "done /a.txt (12)".
        return status + " " + path + " (" + size + ")";
    }
}
