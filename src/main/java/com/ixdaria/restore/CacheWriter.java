package com.ixdaria.restore;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Records new references to a chunk and writes its data to a cache file; open() adds one reference
 * and close() takes one away.
 */
public class CacheWriter extends CacheChunkHandler {
	private CachedChunkInfo chunkInfo = null;
	private long addCount = 0;
	private long deleteCount = 0;

	final CacheManager manager;

	public CacheWriter(CacheManager mCacheManager, ChunkKey mChunkKey) throws SQLException {
		super(mCacheManager, mChunkKey);
		manager = mCacheManager;

		// The record is read once here; readChunk() works from this snapshot, not a fresh read.
		synchronized (manager.chunkLock) {
			//Get ChunkInfo from ChunkInfo Table
			chunkInfo = manager.chunkStore != null ?
			            manager.chunkStore.getChunkInfo(mChunkKey) : null;
		}
	}

	@Override
	public boolean accepts(CacheCondition condition) {
		// A record with zero references marks a removed chunk, so no new condition is accepted for
		// it.
		if (chunkInfo != null && chunkInfo.getRefInfo() == 0) { //chunk removed.
			return false;
		}
		return super.accepts(condition);
	}

	@Override
	public void open() {
		addCount++;
	}

	@Override
	public void close() {
		deleteCount++;
	}

	@Override
	public ChunkAction readChunk(DataBuffer buffer) throws IOException, SQLException {
		//1. If the ChunkInfo exist, update the information, and save new if needed
		//2. If the ChunkInfo dose not exist, insert new, and create new file if needed
		String cachePath = null;

		//Commit to ChunkInfo Table
		if (!manager.policy.isKeepRecords() && chunkInfo != null && deleteCount == 0) {//no chunk change
			return ChunkAction.NONE;
		}

		synchronized (manager.chunkLock) {
			if (manager.chunkStore == null) { //table not initialized
				// The store is created lazily by the first writer that has something to commit.
				manager.initStores();
			}

			//get or update ChunkInfo
			long newRefCnt = 0;
			if (chunkInfo != null) { //update existed
				newRefCnt = chunkInfo.getRefInfo() - deleteCount;
			} else { //insert new
				// A new record starts from the balance, for example 3 opens and 1 close give 2.
				newRefCnt = addCount - deleteCount;
			}

			// Zero or less means nothing still refers to the chunk, so no data is written.
			if (newRefCnt <= 0) { //remove cache
				if (manager.policy.isKeepRecords()) { //keep the record with no reference
					if (chunkInfo != null) { //update ChunkInfo
						// Skips the write when the record already shows zero references.
						if (chunkInfo.getRefInfo() != 0) {
							manager.chunkStore.updateChunkInfo(
									chunkKey, 0, 0, "", "No reference");
						}
					} else { //insert new one
						manager.chunkStore.insertChunkInfo(new CachedChunkInfo(chunkKey.getPath(),
						                                                 chunkKey.getChunkId(), 0));
					}
				} else {
					if (chunkInfo != null) { //remove ChunkInfo
						manager.chunkStore.deleteChunkInfo(chunkKey);
					}
				}

				return ChunkAction.NONE;
			}

			// Corrupted data gets no cache file; the record keeps only the corruption reason.
			if (buffer.isCorrupted()) { //no reader
				cachePath = null;
			} else {
				if (chunkInfo != null) { //existed
					cachePath = chunkInfo.getCachePath(); //use existed reader
				} else {
					cachePath = manager.nextCacheFilePath(); //use new reader
				}
			}

			if (chunkInfo != null) { //update ChunkInfo
				// The record is only rewritten when the count has changed.
				if (chunkInfo.getRefInfo() != newRefCnt) {
					manager.chunkStore.updateChunkInfo(
							chunkKey,
							newRefCnt,
							chunkInfo.getCacheSize(),
							cachePath,
							chunkInfo.getCorruptReason());
				}
			} else { //add ChunkInfo
				manager.chunkStore.insertChunkInfo(new CachedChunkInfo(chunkKey.getPath(),
				                                                 chunkKey.getChunkId(),
				                                                 newRefCnt,
				                                                 buffer.getSize(),
				                                                 cachePath,
				                                                 buffer.getCorruptionReason()));
			}

		} // end synchronized (chunkLock)
		// An existing record with an empty path, or corrupted data, leaves nothing to write to
		// disk.
		if (cachePath == null || "".equals(cachePath)) { //no need to write to reader
			return ChunkAction.NONE;
		}

		//Write data to reader
		CachedRandomAccessFile reader = manager.diskUsage.acquireFile(cachePath, -1);
		if (reader == null) {
			throw new RuntimeException("[CacheManager.CacheWriter.write] " + "Fail to get file handle");
		}
		try {
			reader.writeAt(buffer.getBuffer(), buffer.getBase(), buffer.getSize(), 0);
		} finally {
			manager.diskUsage.release(reader);
		}

		// ADD tells the caller to count this chunk's size into the cache size.
		return ChunkAction.ADD;
	} //end of readChunk
} //end of CacheWriter
//----------------------------------------------------------------------------
