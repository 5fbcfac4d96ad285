package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.DriverEventRegistry;
import com.ixdaria.backup.VmDiskRule;

import java.io.File;
import java.io.IOException;

/**
 * Change block tracking of a Hyper-V host's virtual hard disks: a filter driver (2012 R2 and
 * before) or the host's resilient change tracking (2016 and later) records which blocks of a
 * disk change between backups, in logs under the backup set's working folder.
 */
public abstract class ChangeTrackingBase
{
	/** The folder of a host's change logs for the set: &lt;working folder&gt;/&lt;set&gt;/cbt/&lt;host&gt;. */
	public static File getLogFolder(String backupSetId, String workingDir, String host)
	{
		File folder = new File(new File(new File(workingDir, backupSetId), "cbt"), host == null || host.length() == 0 ? "local" : host);
		folder.mkdirs();
		return folder;
	}

	/** See getLogFolder. */
	public static File getLogDir(String backupSetId, String workingDir, String host)
	{
		return getLogFolder(backupSetId, workingDir, host);
	}

	/** The change log of a disk: its path with the drive colon and separators as "_", in the host's log folder. */
	public static File getLogFile(String backupSetId, String workingDir, String host, String diskPath)
	{
		return new File(getLogFolder(backupSetId, workingDir, host), diskPath.replace(':', '_').replace('\\', '_').replace('/', '_') + ".log");
	}

	/**
	 * The tracking of the host. It needs the host's change tracking driver, which only a Windows
	 * Hyper-V host has; without it this fails and the backup reads the disks whole.
	 */
	public static ChangeTrackingBase create(DriverEventRegistry registry) throws IOException
	{
		throw new IOException("The change block tracking driver is not available on this host");
	}

	public static ChangeTrackingBase create(VmDiskRule logger) throws IOException
	{
		throw new IOException("Resilient change tracking is not available on this host");
	}

	public abstract String getLogHome();

	public abstract String getTrackingDir();

	public abstract CBTLog addDisk(String diskPath, File log, String host) throws IOException;

	public abstract CBTLog clusterAddDisk(String host, String diskPath, File log, String owner) throws IOException;

	public abstract void removeDisk(String diskPath, File log, boolean deleteLog) throws IOException;

	public abstract void clusterRemoveDisk(String host, String diskPath, File log, boolean deleteLog) throws IOException;

	public abstract void closeLog(CBTLog log, boolean useChanges) throws IOException;

	public abstract void clusterCloseLog(String host, CBTLog log, boolean useChanges) throws IOException;

	public abstract boolean clusterDeleteLogFile(String host, String logPath);

	public abstract boolean clusterIsHostExist(String host);

	public abstract void flush();

	public abstract void clusterFlush(String host);

	public abstract void enableTracking(String diskPath) throws IOException;

	public abstract CbtDisk startTracking(String diskPath, File log, String backupType) throws IOException;

	public abstract void startRemoteTracking(String host, String diskPath, File log, String backupType) throws IOException;

	public abstract void finishTracking(CbtDisk disk, boolean useChanges) throws IOException;

	public abstract void close();
}
