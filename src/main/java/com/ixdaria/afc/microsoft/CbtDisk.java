package com.ixdaria.afc.microsoft;

/**
 * A disk whose changes a change tracking manager records for the backup.
 */
public class CbtDisk extends CBTLog
{
	/**
	 * The manager that made this disk.
	 */
	private final ChangeTrackingBase owner;

	public CbtDisk(ChangeTrackingBase owner, String diskPath, String logPath)
	{
		super(diskPath, logPath);
		this.owner = owner;
	}

	public ChangeTrackingBase getOwner()
	{
		return owner;
	}

	/** The changes recorded are not to be used (see discard). */
	public void invalidate()
	{
		// Deletes the same files as discard.
		discard();
	}

	public String getVmDiskPath()
	{
		return getDiskPath();
	}

	/** The log the driver wrote, renamed while the backup reads it. */
	public String getTempLogPath()
	{
		// For x.log this is x.log.tmp.
		return getLogPath() + ".tmp";
	}

	/** The blocks the disk was truncated by since the last backup. */
	public String getTruncateLogPath()
	{
		// For x.log this is x.log.trunc; removeLogFile deletes it when all is set.
		return getLogPath() + ".trunc";
	}

	/** See getChangePath. */
	public String getMapTablePath()
	{
		return getChangePath();
	}

	public DiskInfo getDiskInfo()
	{
		// A new object on each call, holding only the disk path.
		return new DiskInfo(getDiskPath());
	}

	/** The virtual hard disk a log is of. */
	public static class DiskInfo
	{
		public final String virtualHardDisk;

		public DiskInfo(String virtualHardDisk)
		{
			this.virtualHardDisk = virtualHardDisk;
		}
	}
}
