package com.ixdaria.obx.core.backup.hotUpload;

import java.io.File;
import java.util.List;

/**
 * The files a backup produces into its spool folder (database dumps, mail stores), handed to the
 * upload as they are ready.
 */
public abstract class HotUploadSource
{
	/**
	 * Set once by the subclass constructor and not changed afterward.
	 */
	protected final File spoolDir;

	protected HotUploadSource(File spoolDir)
	{
		this.spoolDir = spoolDir;
	}

	/** The folder the files are in; they are stored by their path under it. */
	public File getSpoolDir()
	{
		return spoolDir;
	}

	/** The files ready for upload. */
	public abstract List getFiles();
}
