package com.ixdaria.backup;

/**
 * Files each virtual hard disk the Hyper-V manager reports into the backup manager's list.
 */
class SnapshotCallbackHandler extends SnapshotCallback
{
	private final HyperVBackupMgr owner;

	SnapshotCallbackHandler(HyperVBackupMgr owner)
	{
		this.owner = owner;
	}

	@Override
	public void addVirtualDisk(String diskPath, String machineName, long diskSize, String createTime, String snapshotName, String vmPath)
	{
		// Each reported disk goes to the owning manager unchanged, with its arguments in the same
		// order.
		owner.addVirtualDisk(diskPath, machineName, diskSize, createTime, snapshotName, vmPath);
	}
}
