/*
 * Records where a cached chunk sits, by group and offset, together with a chunk id and a reference
 * count, and orders these records by position.
 */
package com.ixdaria.restore;

public class CachedDataInfo implements CachedInfoType {
	
	private String chunkId;
	private int group;
	private long offset;
	private int refCount;
	
	/**
	 * The defaults mark an unset position: group -1, offset -1, an empty chunk id and a refCount
	 * of -1.
	 */
	public CachedDataInfo() {
		this(-1, -1L);
	}
	
	public CachedDataInfo(int group, long offset) {
		this("", group, offset, -1);
	}
	
	/**
	 * Copies the chunk id and position of another record but replaces its reference count.
	 */
	public CachedDataInfo(CachedDataInfo data, int refCount) {
		this(data.chunkId, data.group, data.offset, refCount);
	}
	
	
	public CachedDataInfo(String chunkId, int group, long offset, int refCount) {

		this.chunkId = chunkId;
		this.group = group;
		this.offset = offset;
		this.refCount = refCount;
	}
	
	public int getGroup() {
		return group;
	}
	
	public long getOffset() {
		return offset;
	}
	
	public int getRefCount() {
		return refCount;
	}
	
	@Override
	public String toString() {
		return "[CachedDataInfo][sChunkId="+chunkId+"][iGroup="+group+"][lOffset="+offset+"][iRefCount="+refCount+"]";
	}
	
	/**
	 * Orders by group, then by offset; chunkId and refCount play no part. For example, (2, 100)
	 * sorts before (2, 300) and after (1, 900). Any argument that is not a CachedDataInfo, null
	 * included, throws IllegalTypeException.
	 */
	@Override
	public int compareTo(Object oChunkInfo) {
		if(this == oChunkInfo) {
			return 0;
		}
		
		if(!(oChunkInfo instanceof CachedDataInfo)) {
			throw new IllegalTypeException("[CachedDataInfo.compareTo] other is not of CachedDataInfo type!");
		}
		
		int nCompare = Integer.compare(this.group, ((CachedDataInfo)oChunkInfo).group);
		if(nCompare != 0) {
			return nCompare;
		}
		
		return Long.compare(this.offset, ((CachedDataInfo)oChunkInfo).offset);
	}
	
	/**
	 * Equality follows compareTo, so two records at the same group and offset are equal whatever
	 * their chunk ids. Comparing with an object of another type throws instead of returning false.
	 */
	@Override
	public boolean equals(Object oChunkInfo) {
		return compareTo(oChunkInfo) == 0;
	}
	
	@Override
	public Object clone() {
		return new CachedDataInfo(chunkId, group, offset, refCount);
	}
	
}
