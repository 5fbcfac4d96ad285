/*
 * Cache group for the write side. It creates CacheWriter handlers and commits its bak record with
 * use status 0 after additions and -2 after deletions. Each commit also lowers the record's
 * reference count by one and adds this group's size.
 */
package com.ixdaria.restore;

import java.sql.SQLException;

//----------------------------------------------------------------------------
// WriterGroup
//----------------------------------------------------------------------------
public class WriterGroup extends CacheGroup {

	final CacheManager manager3;

	public WriterGroup(CacheManager mCacheManager, BakKey bakFileName) {
		super(mCacheManager, bakFileName);
		manager3 = mCacheManager;
	}

	@Override
	public CacheChunkHandler createHandler(ChunkKey chunkId) throws SQLException {
		return new CacheWriter(manager3, chunkId);
	}

	@Override
	public void commitAdd() throws SQLException {
		updateBakInfo(Integer.valueOf(0));
	}

	@Override
	public void commitDelete() throws SQLException {
		updateBakInfo(Integer.valueOf(-2));
	}
} //end of WriterGroup
//----------------------------------------------------------------------------
