/*
 * Cache group for the read side. It creates CacheReader handlers and, on either commit, updates
 * its bak record without changing the stored use status. getInfo reads that record under the
 * manager's bakLock and throws when the bak store is missing.
 */
package com.ixdaria.restore;

import java.sql.SQLException;

//----------------------------------------------------------------------------
// ReaderGroup
//----------------------------------------------------------------------------
public class ReaderGroup extends CacheGroup {

	final CacheManager manager2;

	public ReaderGroup(CacheManager mManager, BakKey bakFileName) {
		super(mManager, bakFileName);
		manager2 = mManager;
	}

	@Override
	public CacheChunkHandler createHandler(ChunkKey chunkId) {
		return new CacheReader(manager2, chunkId);
	}

	@Override
	public void commitAdd() throws SQLException {
		// Null keeps the current status; updateBakInfo still lowers the record's reference count
		// by one and adds this group's size.
		updateBakInfo(null);
	}

	@Override
	public void commitDelete() throws SQLException {
		updateBakInfo(null);
	}

	public CacheRecord getInfo() throws SQLException {
		synchronized (manager2.bakLock) {
			if (manager2.bakStore == null) {
				throw new RuntimeException("[CacheManager.Reader.getInfo] " + "Bak table is NULL. ");
			}

			return manager2.bakStore.find(key);
		} //end of synchronized (bakLock)
	}
} //end of ReaderGroup
//----------------------------------------------------------------------------
