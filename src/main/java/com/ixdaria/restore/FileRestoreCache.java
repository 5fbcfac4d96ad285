/*
 * Restore cache owned by a FilesRestoreManager. It skips reads when its base class says so or when
 * the manager's skip-read system property is set.
 */
package com.ixdaria.restore;

import java.io.File;

class FileRestoreCache extends AbstractRestoreCache {
	final FilesRestoreManager owner;
	
	FileRestoreCache(FilesRestoreManager owner, File dest, RestoreFilter filter,
			RestoreCacheListener listener, RestoreSession session, 
			boolean canStream)
	{
		super(dest, filter, listener, session, canStream);
		this.owner = owner;
	}

	@Override
	protected boolean isSkipReads() {
		return super.isSkipReads() || FilesRestoreManager.SKIP_READ;
	}
}
