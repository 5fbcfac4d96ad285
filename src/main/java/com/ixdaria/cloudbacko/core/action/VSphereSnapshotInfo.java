package com.ixdaria.cloudbacko.core.action;

import com.vmware.vim25.ManagedObjectReference;

/**
 * The outcome of a vSphere VM's snapshot as the shared cache keeps it: the VM's id and its latest
 * snapshot, or the error it failed with.
 */
class VSphereSnapshotInfo
{
	final String vmId;

	final ManagedObjectReference snapshotRef;

	final Exception error;

	VSphereSnapshotInfo(String vmId, ManagedObjectReference snapshotRef)
	{
		this.vmId = vmId;
		this.snapshotRef = snapshotRef;
		this.error = null;
	}

	VSphereSnapshotInfo(Exception error)
	{
		this.vmId = null;
		this.snapshotRef = null;
		this.error = error;
	}

	Object[] toArray()
	{
		// The order is vmId, snapshotRef, error; fromArray reads the same positions.
		return new Object[] {vmId, snapshotRef, error};
	}

	static VSphereSnapshotInfo fromArray(Object[] a)
	{
		if (a == null)
		{
			return null;
		}
		// An error wins: a non-null error drops the id and the snapshot.
		return a[2] != null ? new VSphereSnapshotInfo((Exception) a[2]) : new VSphereSnapshotInfo((String) a[0], (ManagedObjectReference) a[1]);
	}
}
