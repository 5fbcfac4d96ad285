package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.cloud.BackupLock;
import com.ixdaria.cloud.VmSnapshotTarget;

/**
 * The outcome of preparing a vSphere VM's backup (its lock and CBT check) as the shared cache
 * keeps it: the VM's id and lock, and the error it failed with, if any.
 */
class SharedBackupInfo
{
	final Exception error;

	final String vmId;

	final BackupLock lock;

	SharedBackupInfo(Exception error, VmSnapshotTarget target, BackupLock lock)
	{
		this.error = error;
		// A null target gives a null vmId.
		this.vmId = target == null ? null : target.getVmId();
		this.lock = lock;
	}

	private SharedBackupInfo(Exception error, String vmId, BackupLock lock)
	{
		this.error = error;
		this.vmId = vmId;
		this.lock = lock;
	}

	Object[] toArray()
	{
		// The order is error, vmId, lock; fromArray reads the same positions.
		return new Object[] {error, vmId, lock};
	}

	static SharedBackupInfo fromArray(Object[] a)
	{
		// A null array gives null. An element of the wrong type throws ClassCastException.
		return a == null ? null : new SharedBackupInfo((Exception) a[0], (String) a[1], (BackupLock) a[2]);
	}
}
