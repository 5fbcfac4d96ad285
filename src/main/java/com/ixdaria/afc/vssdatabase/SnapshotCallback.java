package com.ixdaria.afc.vssdatabase;

/**
 * The callback of a VM snapshot backup: the native layer reports each virtual hard disk the
 * snapshot holds.
 */
public abstract class SnapshotCallback extends BackupCallback
{
	/**
	 * A disk of the snapshot: its path, the VM (machine) it belongs to, its size, the snapshot's
	 * creation time and name, and the VM's path.
	 */
	public abstract void addVirtualDisk(String diskPath, String machineName, long diskSize, String createTime, String snapshotName, String vmPath);
}
