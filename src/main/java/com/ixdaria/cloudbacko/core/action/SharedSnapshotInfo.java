package com.ixdaria.cloudbacko.core.action;

/**
 * The outcome of a VM's snapshot (or power-off) as the shared cache keeps it: the VM's id, or the
 * error it failed with.
 */
class SharedSnapshotInfo
{
	final String vmId;

	final Exception error;

	SharedSnapshotInfo(String vmId)
	{
		this.vmId = vmId;
		this.error = null;
	}

	SharedSnapshotInfo(Exception error)
	{
		this.vmId = null;
		this.error = error;
	}

	Object[] toArray()
	{
		// The order is vmId, error; fromArray reads the same positions.
		return new Object[] {vmId, error};
	}

	static SharedSnapshotInfo fromArray(Object[] a)
	{
		if (a == null)
		{
			return null;
		}
		// An error wins: a non-null error drops the vmId.
		return a[1] != null ? new SharedSnapshotInfo((Exception) a[1]) : new SharedSnapshotInfo((String) a[0]);
	}
}
