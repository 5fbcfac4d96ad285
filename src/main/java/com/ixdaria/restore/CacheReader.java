/*
 * Handles one cached chunk on the read side. close counts how many times the chunk was consumed,
 * and readChunk later subtracts that count from the chunk's stored reference count. While
 * references remain, the record is kept; otherwise it is zeroed or deleted and its cache file is
 * removed. read fills a buffer from the chunk's cache file, or marks the buffer corrupted when the
 * record has no cache path. Record lookups and changes run under the manager's chunkLock, while
 * file I/O happens outside it.
 */
package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class CacheReader extends CacheChunkHandler {
	/**
	 * Number of close calls since construction; readChunk subtracts it from the stored reference
	 * count.
	 */
	private long refCount = 0;
	final CacheManager manager;

	public CacheReader(CacheManager mCacheManager, ChunkKey mChunkKey) {
		super(mCacheManager, mChunkKey);
		manager = mCacheManager;
	}

	@Override
	public void open() {
		//Nothing to do
	}

	@Override
	public void close() {
		refCount++;
	}

	@Override
	public ChunkAction readChunk(DataBuffer buffer) throws IOException, SQLException {
		// Nothing was consumed, so the stored count is left as it is.
		if (refCount == 0) { //no chunk read
			return ChunkAction.NONE;
		}

		//Update ChunkInfo's refInfo, or delete ChunkInfo
		String cachePath = null;

		synchronized (manager.chunkLock) {
			CachedChunkInfo chunkInfo = null;
			if (manager.chunkStore != null) {
				chunkInfo = manager.chunkStore.getChunkInfo(chunkKey);
			}
			if (chunkInfo == null) {
				throw new RuntimeException("[CacheManager.CacheReader.update] " + "CachedChunkInfo is NULL");
			}

			// Example: stored 3 and refCount 2 give 1, so the record is updated; stored 2 and
			// refCount 2 give 0, so the record is zeroed or deleted.
			long newRefCnt = chunkInfo.getRefInfo() - refCount;
			if (newRefCnt > 0) { //update the ChunkInfo RefInfo
				manager.chunkStore.updateChunkInfo(chunkKey, newRefCnt,
				                                   chunkInfo.getCacheSize(),
				                                   chunkInfo.getCachePath(),
				                                   chunkInfo.getCorruptReason());
			} else { //remove the ChunkInfo
				if (manager.policy.isKeepRecords()) {
					manager.chunkStore.updateChunkInfo(chunkKey, 0, 0, "",
					                                   "Cache removed");
				} else {
					manager.chunkStore.deleteChunkInfo(chunkKey);
				}
				// The path is captured only on removal, so the cache file is deleted only once no
				// references remain.
				cachePath = chunkInfo.getCachePath();
			}
		} //end of synchronized (chunkLock)

		// An empty or missing path means there is no file to delete; otherwise the file leaves
		// disk usage tracking before it is deleted.
		File reader = (cachePath == null || "".equals(cachePath)) ?
		              null : new File(cachePath);
		if (reader == null) { //no cache file to remove
			return ChunkAction.NONE;
		}

		//Remove the file from the disk usage tracking
		manager.diskUsage.evict(cachePath, -1);
		//Delete the cache file
		if (com.ixdaria.afc.util.FileUtil.exists(reader)) {
			com.ixdaria.afc.util.FileUtil.delete(reader);
		}

		return ChunkAction.DELETE;
	} //end of readChunk(DataBuffer)

	public void read(DataBuffer buffer) throws IOException, SQLException {
        // A buffer already in use is left untouched and no record is looked up.
        if(buffer.isInUse()){
            return;
        }

		CachedChunkInfo chunkInfo = null;
		synchronized (manager.chunkLock) {
			if (manager.chunkStore != null) {
				chunkInfo = manager.chunkStore.getChunkInfo(chunkKey);
			}
			if (chunkInfo == null) {
				throw new RuntimeException("[CacheManager.CacheReader.read] " + "CachedChunkInfo is NULL");
			}
		}

		String cachePath = chunkInfo.getCachePath();
		if (cachePath != null && !"".equals(cachePath)) { //get data from the Reader
			//Read ChunkInfo data from Reader
			CachedRandomAccessFile reader = manager.diskUsage.acquireFile(chunkInfo.getCachePath(), -1);
			if (reader == null) {
				throw new RuntimeException("[CacheManager.CacheReader.read] " + "Fail to get file handle");
			}
			try {
				// Reads from file offset 0; reading fewer bytes than getSize is turned into an
				// IOException.
				int size = reader.readAt(buffer.getBuffer(),
				                         buffer.getBase(), buffer.getSize(),
				                         0, null);
				if (size != buffer.getSize()) {
					throw new IOException("Un-expected data read size. (" +
					                      size + ", " + buffer.getSize() +
					                      ", " + chunkInfo.getCachePath() + ")");
				}
				buffer.markDirty();
			} finally {
				// The handle goes back to disk usage tracking even when the read fails.
				manager.diskUsage.release(reader);
			}
		} else { //mark buffer data corrupted
			buffer.markCorrupted(chunkInfo.getCorruptReason());
		}
	} //end of read(DataBuffer)
} //end of CacheReader
//----------------------------------------------------------------------------
