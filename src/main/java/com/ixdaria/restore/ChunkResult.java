/*
 * A sortable result row for one chunk and sub index key, carrying the outcome as a
 * DestCompareResult ordinal plus an optional reason. Ordering and equality use only chunk id, sub
 * index key and the shared flag, so rows with different outcomes or reasons still compare equal.
 */
package com.ixdaria.restore;

public class ChunkResult implements SortableRecord
{
    public long  chunkId;
    
    public int subIndexKey;
    public boolean sharedBlock;
    /**
     * Must be a valid DestCompareResult ordinal; getResult and toString throw for one that is too
     * large.
     */
    public int  resultOrdinal;
    
    public String reason;
    
    public ChunkResult()
    {
    }

    public ChunkResult(ChunkResult copy)
    {
        // The reason is not carried over, so clone returns a row with a null reason.
        this(copy.chunkId, copy.subIndexKey, copy.sharedBlock, copy.resultOrdinal);
    }

    public ChunkResult(long chunkId, int subIndexKey, boolean sharedBlock, int resultOrdinal)
    {
        this.chunkId = chunkId;
        
        this.subIndexKey = subIndexKey;
        this.sharedBlock = sharedBlock;
        this.resultOrdinal = resultOrdinal;
    }

    public DestCompareResult getResult()
    {
    	return DestCompareResult.fromOrdinal(resultOrdinal);
    }
    
    public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Sorts by chunkId, then subIndexKey, then shared before non-shared; e.g. (7, 2, false) sorts
	 * after (7, 2, true) and before (7, 3, true).
	 */
	public int compareTo(Object other)
    {
        if (this == other)
        {
            return 0;
        }
        else if (!(other instanceof ChunkResult))
        {
            // Any other type, including null, throws here.
            throw new RuntimeException("[ChunkResult.compareTo] other is not of ChunkResult type!");
        }
        
        ChunkResult nResult1 = this;
        ChunkResult nResult2 = (ChunkResult) other;
        
        if (nResult1.chunkId > nResult2.chunkId)
        {
            return 1;
        }
        else if (nResult1.chunkId < nResult2.chunkId)
        {
            return -1;
        }
        else if (nResult1.subIndexKey > nResult2.subIndexKey)
        {
            return 1;
        }
        else if (nResult1.subIndexKey < nResult2.subIndexKey)
        {
            return -1;
        }
        
        // A shared block sorts before a non-shared one
        if(nResult1.sharedBlock && !nResult2.sharedBlock) {
            return -1;        	
        } else if(!nResult1.sharedBlock && nResult2.sharedBlock) {
            return 1;        	        	
        }
        
        return 0;
    }

    public boolean equals(Object other)
    {
        // Since compareTo throws for other types, equals with null or another class throws instead
        // of returning false.
        return compareTo(other) == 0;
    }

    /**
     * {@inheritDoc}
     */
    public Object clone()
    {
        return new ChunkResult(this);
    }

    /**
     * {@inheritDoc}
     */ 
    public String toString()
    {
        return "[ChunkResult]" +
                "[lChunkID=" + chunkId + "]" +
                "[iSubIndexKey=" + subIndexKey + "]" +
                "[bIsSharedBlock=" + sharedBlock + "]" +
                "[iResult=" + DestCompareResult.fromOrdinal(resultOrdinal) + "]" +
                "[sReason=" + reason + "]";
    }
    
}
