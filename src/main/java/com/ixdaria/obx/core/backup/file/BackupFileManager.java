package com.ixdaria.obx.core.backup.file;

import com.ixdaria.event.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Where a backup job spools the files of its sources before they are uploaded: a folder of the
 * job's spool area for each source (by the source's path).
 */
public class BackupFileManager
{
	private final File spoolDir;
	/**
	 * Sources are keyed by the exact path string.
	 */
	private final Map<String, BackupFileManager> sources = new HashMap<String, BackupFileManager>();

	public BackupFileManager(File spoolDir)
	{
		this.spoolDir = spoolDir;
	}

	public File getSpoolDir()
	{
		return spoolDir;
	}

	/** The manager of the source at the path: the one made before, else a new one when create is set, else null. */
	public synchronized BackupFileManager findFileManager(String path, Logger logger, boolean create)
	{
		// Because this is synchronized, two threads asking for the same new path get the same
		// manager.
		BackupFileManager m = sources.get(path);
		if (m == null && create)
		{
			// The new manager spools into this same folder.
			m = new BackupFileManager(spoolDir);
			sources.put(path, m);
			if (logger != null)
			{
				logger.debug("Spooling " + path + " to " + spoolDir);
			}
		}
		return m;
	}

	/** The spool file of an entry of the backup at the path. */
	public File getSpoolFile(String path)
	{
		// ':' becomes '_' so that a path like "C:/data/x" turns into "C_/data/x", a relative name
		// under the spool folder.
		return new File(spoolDir, path.replace(':', '_'));
	}
}
