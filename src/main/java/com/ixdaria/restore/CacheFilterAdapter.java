/*
 * Lets the restore cache ask its FilesRestoreManager which rows to keep. acceptsRecord wraps each
 * row in a CacheFileInfo and returns owner.isCacheable, replacing the session options check
 * inherited from SessionAdapter.
 */
package com.ixdaria.restore;

class CacheFilterAdapter extends SessionAdapter {

	final FilesRestoreManager owner;

	CacheFilterAdapter(FilesRestoreManager owner, RestoreSession session) {
		super(session);
		this.owner = owner;
	}
	
	@Override
	public boolean acceptsRecord(FileChunkRow chunk) {
		
		return owner.isCacheable(new CacheFileInfo(chunk.getPath(),
												chunk.getName(),
												chunk.getType(),
												chunk.getChunkId(),
												chunk.getExtType(),
												chunk.getBackupByJob()));
	}
}
