package com.ixdaria.afc.microsoft;

/**
 * A disk whose changes a change tracking manager records for the backup.
 */
public class CbtDisk extends CBTLog
{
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
		discard();
	}
}
