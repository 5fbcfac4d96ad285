package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.cloud.AppAwareUploadStore;
import com.ixdaria.cloud.VMwareException;

/**
 * The application-aware backup of a VMware set (vSphere hosts only): the guest's applications are
 * quiesced for the VM's snapshot, and the VM's disks are read from the host's datastores.
 */
class AppAwareHelper
{
	private final VMwareBackupAction action;

	private AppAwareUploadStore store;

	AppAwareHelper(VMwareBackupAction action)
	{
		this.action = action;
	}

	AppAwareUploadStore getUploadStore()
	{
		if (store == null)
		{
			store = new AppAwareUploadStore(action.backupSet, action.progress, action.workingDir, System.currentTimeMillis(), action.isModuleEnabled());
		}
		return store;
	}

	/** The VMs' datastore files are not read through the vSphere connection here: the backup fails with the reason. */
	void runBackup(AppAwareUploadStore store) throws VMwareException
	{
		throw new VMwareException("Application-aware backup reads the VMs' disks from the host's datastores, which this client does not reach");
	}
}
