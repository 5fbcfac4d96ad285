package com.ixdaria.restore;

import java.io.File;

/**
 * The restore source of a files restore manager, with logging also enabled in test mode.
 * 
 *
 */
class FilesRestoreSource extends RestoreCacheManager
{
	/**
	 * Create the restore source of a files restore manager.
	 * 
	 * @param manager
	 *            the owning files restore manager.
	 * 
	 * @param restoreSource
	 *            the directory of the restore source.
	 *            
	 * @param childCache
	 *            the file handle cache, may be null.
	 *            
	 * @param fileFilter
	 *            the filter for acquiring a source.
	 *            
	 * @param usesLock
	 *            passed on to the parent class.
	 */
	FilesRestoreSource(FilesRestoreManager manager, File restoreSource, FileHandleCache childCache,
			RestoreFilter2 fileFilter, boolean usesLock)
	{
		super(restoreSource, childCache, fileFilter, usesLock);
		this.manager = manager;
	}

	/**
	 * Logging stays on in skipRead mode so the skipped reads can still be traced.
	 */
	protected boolean isLogEnabled()
	{
		return super.isLogEnabled() || FilesRestoreManager.skipRead;
	}

	// ----------------------------------------------------------------------
	// Instance Members
	final FilesRestoreManager manager;
}
