/*
 * Database record locating a cached chunk by cache group and by offset within that group, together
 * with its chunk id and a reference count. Ordering and equality use only group and then offset,
 * so records with different chunk ids or counts at the same place compare equal. clone builds a
 * new record with all four fields copied.
 */
package com.ixdaria.restore;

public class CachedDataInfo implements DbRecord
{
    private String chunkId;
    private int group;
    private long offset;
    private int refCount;

    public CachedDataInfo()
    {
        // Defaults are group -1, offset -1, an empty chunk id and refCount -1.
        this(-1, -1L);
    }

    public CachedDataInfo(int group, long offset)
    {
        this("", group, offset, -1);
    }

    /**
     * Copies chunk id, group and offset from data, and takes the reference count from the argument
     * instead of from data.
     */
    public CachedDataInfo(CachedDataInfo data, int refCount)
    {
        this(data.chunkId, data.group, data.offset, refCount);
    }

    public CachedDataInfo(String chunkId, int group, long offset, int refCount)
    {
        this.chunkId = chunkId;
        this.group = group;
        this.offset = offset;
        this.refCount = refCount;
    }
    
    public int getGroup()
    {
        return group;
    }
    
    public long getOffset()
    {
        return offset;
    }
    
    public int getRefCount()
    {
        return refCount;
    }
    
    @Override
    public String toString()
    {
        return "[CachedDataInfo]" +
               "[sChunkId=" + chunkId + "]" +
               "[iGroup=" + group + "]" +
               "[lOffset=" + offset + "]" +
               "[iRefCount=" + refCount + "]";
    }
    
    @Override
    public int compareTo(Object other)
    {
        if(this == other)
        {
            return 0;
        }
        if(!(other instanceof CachedDataInfo))
        {
            throw new CacheRuntimeException("[CachedDataInfo.compareTo] other is not of CachedDataInfo type!");
        }
        // Group decides first, and offset only breaks ties: (2, 500) sorts before (3, 0), and (3,
        // 10) sorts before (3, 20).
        int result = Integer.compare(group, ((CachedDataInfo)other).group);
        if(result != 0)
        {
            return result;
        }
        return Long.compare(offset, ((CachedDataInfo)other).offset);
    }
    
    @Override
    public boolean equals(Object other)
    {
        return compareTo(other) == 0;
    }

    @Override
    public Object clone()
    {
        return new CachedDataInfo(chunkId, group, offset, refCount);
    }
}
