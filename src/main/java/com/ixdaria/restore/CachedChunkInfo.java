package com.ixdaria.restore;

//----------------------------------------------------------------------------
// CachedChunkInfo
//----------------------------------------------------------------------------

/**
 * Store available ChunkInfo information.
 */
public class CachedChunkInfo {
	private ChunkKey key;
	private long refInfo;
	private int cacheSize;
	private String cachePath;
	private String corruptReason;

	/**
	 * A record with no cache file: size 0 and empty path and reason, as stored for chunks kept
	 * without data.
	 */
	public CachedChunkInfo(String mPath, int mChunkId, int mRefCount) {
		this(mPath, mChunkId, mRefCount, 0, "", "");
	}

	/**
	 * Constructor.
	 *
	 * @param mPath          bak path
	 * @param mChunkId       chunk id
	 * @param mRefCount      reference count
	 * @param mCacheSize     ChunkInfo size
	 * @param mCachePath     cache path
	 * @param mCorruptReason corrupt reason
	 */
	protected CachedChunkInfo(String mPath, int mChunkId, long mRefCount, int mCacheSize,
	                    String mCachePath, String mCorruptReason) {

		// The key is rebuilt from path and id, so a record never shares the caller's key object.
		key = new ChunkKey(mPath, mChunkId);
		refInfo = mRefCount;
		cacheSize = mCacheSize;
		cachePath = mCachePath;
		corruptReason = mCorruptReason;
	}

	@Override
	public String toString() {
		return key.toString() + "[" + refInfo + "][" + cacheSize + "][" + cachePath + "][" + corruptReason + "]";
	}

	//-------------------------------------------------------------------------
	//Getter
	//-------------------------------------------------------------------------

	public String getPath() {
		return key.path;
	}

	public int getChunkId() {
		return key.chunkId;
	}

	public long getRefInfo() {
		return refInfo;
	}

	public int getCacheSize() {
		return cacheSize;
	}

	public String getCachePath() {
		return cachePath;
	}

	public String getCorruptReason() {
		return corruptReason;
	}
} //end of CachedChunkInfo
//----------------------------------------------------------------------------
