package com.ixdaria.restore;

import java.sql.SQLException;

/**
 * Holds the chunk handlers for one bak file and keeps a running total of the size they add or
 * remove.
 */
public abstract class CacheGroup {
	protected BakKey key;
	private long size;

	final CacheManager manager;

	protected CacheGroup(CacheManager mCacheManager, BakKey bakFileName) {
		manager = mCacheManager;
		size = 0;
		key = bakFileName;
	}

	/**
	 * @param chunkId chunk key
	 * @return CacheReader or CacheWriter
	 * @throws SQLException on database failure
	 */
	public abstract CacheChunkHandler createHandler(ChunkKey chunkId) throws SQLException;

	/**
	 * NONE and any other action leave the size unchanged.
	 */
	public void adjustSize(ChunkAction action, long delta) {
		if (ChunkAction.ADD == action) {
			size += delta;
			// The manager total changes at once, while the group total only reaches the bak record
			// in updateBakInfo().
			manager.adjustCacheSize(+delta); //Adjust directly
		} else if (ChunkAction.DELETE == action) {
			size -= delta;
			manager.adjustCacheSize(-delta); //Adjust directly
		}
	}

	public abstract void commitAdd() throws SQLException;

	public abstract void commitDelete() throws SQLException;

	/**
	 * Updates the bak file record of this group.
	 *
	 * @param cacheUseStatus new status, or null to keep the current one
	 */
	protected void updateBakInfo(Integer cacheUseStatus) throws SQLException {
		// Reading the record and writing it back stay under bakLock so the count and size are not
		// lost between concurrent groups.
		synchronized (manager.bakLock) {
			if (manager.bakStore == null) {
				throw new RuntimeException("[CacheManager.Group.update] " + "Bak table is NULL. ");
			}

			CacheRecord bak = manager.bakStore.find(key);
			if (bak == null) {
				throw new RuntimeException("[CacheManager.Group.update] " + "BakFileInfo is NULL. ");
			}

			//Adjust reference info
			if (bak.getRefCount() < 0) {
				throw new RuntimeException("[CacheManager.Group.update] " + "Invalid BakFileInfo count. ");
			}

			//Adjust cache size
			manager.bakStore.updateStatus(key,
			                         (cacheUseStatus != null ? cacheUseStatus :
			                          bak.getCacheUseStatus()),
			                         bak.getRefCount() - 1,
			                         (bak.getCachedSize() + size));
		} //end of synchronized (bakLock)
	}
}
//----------------------------------------------------------------------------
