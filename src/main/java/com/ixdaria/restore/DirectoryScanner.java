package com.ixdaria.restore;

import java.io.File;
import java.io.FileFilter;

/**
 * Reports each file a restore left in the working folder (application data restored to its
 * temporary location first, for the application's own restore).
 */
public class DirectoryScanner implements FileFilter
{
	private final AbstractRestoreCmd cmd;

	public DirectoryScanner(AbstractRestoreCmd cmd)
	{
		this.cmd = cmd;
	}

	/**
	 * Logs each plain file as left in the temporary location, and accepts every entry, folders
	 * included.
	 */
	public boolean accept(File f)
	{
		if (f.isFile())
			cmd.job.restoreEvent.info(MessageBundle.INSTANCE.getMessage("RESTORED_TO_TEMP_LOCATION", (java.util.Locale) null, new Object[] { f.getPath() }));
		return true;
	}
}
