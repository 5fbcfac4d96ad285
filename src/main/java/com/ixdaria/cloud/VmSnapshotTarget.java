package com.ixdaria.cloud;

/**
 * A vSphere VM whose backup snapshot is taken: its keys in the shared cache, names and ids.
 */
public interface VmSnapshotTarget
{
	/**
	 * The snapshot key and the lock key name the VM's entries in the shared cache.
	 */
	String getSnapshotKey();

	String getLockKey();

	String getName();

	String getVmName();

	String getVmId();

	String getSnapshotId();

	boolean isAppAwareEnabled();

	void clearSnapshot();
}
