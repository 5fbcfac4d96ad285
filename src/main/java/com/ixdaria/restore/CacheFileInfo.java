/*
 * Extends a file record with the chunk id and backup-by job id of the row it came from, so that
 * isCacheable can inspect them.
 */
package com.ixdaria.restore;

public class CacheFileInfo extends FileRecord {
	
	private String chunkId;
	private long backupByJobId;
	
	CacheFileInfo(String path, String name, byte nType, String chunkId,
			String extType, long backupByJobId) {
		super(path, name, nType, extType);
		this.chunkId = chunkId;
		this.backupByJobId = backupByJobId;
	}
	
}
