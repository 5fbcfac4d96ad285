/*
 * Resumable restore set that records its owning command and lets every file entry through the
 * accept check.
 */
package com.ixdaria.restore;

import java.io.File;

class AcceptAllFileSet extends ResumableRestoreSet
{
	final RestoreOffice365SharePointOnlineCmd owner;

	AcceptAllFileSet(RestoreOffice365SharePointOnlineCmd owner, File restoreSetDir, FileSource largeFileSource, FileSourceOptions fileSourceOptions)
	{
		super(restoreSetDir, largeFileSource, fileSourceOptions);
		this.owner = owner;
	}

	@Override
	protected boolean accept(FileEntry restoreFile)
	{
		// No entry is ever filtered out here.
		return true;
	}
}
