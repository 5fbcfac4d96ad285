package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.DriverEventRegistry;
import com.ixdaria.backup.SystemInfo;
import com.ixdaria.backup.VmDiskRule;

import java.io.File;
import java.io.IOException;

/**
 * Change block tracking of a Hyper-V host's virtual hard disks: the host's filter driver
 * ({@link ChangeBlockTracking}) records which blocks of a disk change between backups, in logs
 * under the backup set's working folder. The backup managers call it by their names (addDisk,
 * closeLog ...; the 2016 manager startTracking, finishTracking ...), which lead to the tracker's
 * own calls.
 */
public abstract class ChangeTrackingBase
{
	/** The folder of a host's change logs for the set: &lt;working folder&gt;/&lt;set&gt;/cbt/&lt;host&gt;. */
	public static File getLogFolder(String backupSetId, String workingDir, String host)
	{
		// A null or empty host gets the folder "local". Example: working folder w, set s1 and host
		// hv1 give w/s1/cbt/hv1.
		File folder = new File(new File(new File(workingDir, backupSetId), "cbt"), host == null || host.length() == 0 ? "local" : host);
		// Runs on every call; mkdirs reports failure only through its result, which is ignored, so
		// a missing folder shows up later when a file is opened.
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
		// Example: disk C:\VMs\a.vhdx gives the log C__VMs_a.vhdx.log.
		return new File(getLogFolder(backupSetId, workingDir, host), diskPath.replace(':', '_').replace('\\', '_').replace('/', '_') + ".log");
	}

	/** The host's tracker; it needs the filter driver of a Windows Hyper-V host. */
	public static ChangeTrackingBase create(DriverEventRegistry registry) throws IOException
	{
		// Goes on to the VmDiskRule form with a new rule.
		return create(new VmDiskRule());
	}

	public static ChangeTrackingBase create(VmDiskRule logger) throws IOException
	{
		// Only a Windows host can have the filter driver; anywhere else this fails before any
		// driver call.
		if (!SystemInfo.IS_WINDOWS)
		{
			throw new IOException("The change block tracking driver is not available on this host");
		}
		return new ChangeBlockTracking(logger);
	}

	/** The folder the driver keeps its logs in. */
	public abstract String getDefaultLocation();

	/**
	 * The CbtDisk returned is what completeBackup later takes.
	 */
	public abstract CbtDisk startBackupDisk(String diskPath, File log, String backupJob) throws IOException;

	public abstract CbtDisk startClusterBackupDisk(String host, String diskPath, File log, String backupJob) throws IOException;

	public abstract void completeBackup(CbtDisk disk, boolean useChanges) throws IOException;

	public abstract void completeClusterBackup(String host, CbtDisk disk, boolean useChanges) throws IOException;

	public abstract void removeDisk(String diskPath, File log, boolean deleteLog);

	public abstract void removeClusterDisk(String host, String diskPath, File log, boolean deleteLog);

	public abstract boolean clusterDeleteLogFile(String host, String logPath);

	public abstract boolean clusterIsHostExist(String host);

	public abstract void flushLogFile();

	public abstract void flushClusterLogFile(String host);

	public abstract void handleClusterEvent(String event);

	public abstract void destroyHandle();

	/** Deletes a change log (and, with all, the files made from it). */
	protected void removeLogFile(File log, boolean all)
	{
		// A missing file is skipped without error; with all set, the .map, .info and .trunc files
		// go as well.
		log.delete();
		if (all)
		{
			new File(log.getPath() + ".map").delete();
			new File(log.getPath() + ".info").delete();
			new File(log.getPath() + ".trunc").delete();
		}
	}

	public String getLogHome()
	{
		// getLogHome and getTrackingDir are other names for getDefaultLocation.
		return getDefaultLocation();
	}

	public String getTrackingDir()
	{
		return getDefaultLocation();
	}

	public CBTLog addDisk(String diskPath, File log, String backupJob) throws IOException
	{
		// addDisk and startTracking both lead to startBackupDisk.
		return startBackupDisk(diskPath, log, backupJob);
	}

	public CBTLog clusterAddDisk(String host, String diskPath, File log, String backupJob) throws IOException
	{
		return startClusterBackupDisk(host, diskPath, log, backupJob);
	}

	public void clusterRemoveDisk(String host, String diskPath, File log, boolean deleteLog)
	{
		removeClusterDisk(host, diskPath, log, deleteLog);
	}

	public void closeLog(CBTLog log, boolean useChanges) throws IOException
	{
		// Throws ClassCastException for a CBTLog that is not a CbtDisk.
		completeBackup((CbtDisk) log, useChanges);
	}

	public void clusterCloseLog(String host, CBTLog log, boolean useChanges) throws IOException
	{
		completeClusterBackup(host, (CbtDisk) log, useChanges);
	}

	public void flush()
	{
		flushLogFile();
	}

	public void clusterFlush(String host)
	{
		flushClusterLogFile(host);
	}

	/** The driver tracks a disk from its first backup on: nothing to switch on. */
	public void enableTracking(String diskPath) throws IOException
	{
	}

	public CbtDisk startTracking(String diskPath, File log, String backupJob) throws IOException
	{
		return startBackupDisk(diskPath, log, backupJob);
	}

	public void startRemoteTracking(String host, String diskPath, File log, String backupJob) throws IOException
	{
		// The CbtDisk made here is dropped; a caller that needs it uses clusterAddDisk.
		startClusterBackupDisk(host, diskPath, log, backupJob);
	}

	public void finishTracking(CbtDisk disk, boolean useChanges) throws IOException
	{
		completeBackup(disk, useChanges);
	}

	public void close()
	{
		// Releases the driver handle through destroyHandle.
		destroyHandle();
	}
}
