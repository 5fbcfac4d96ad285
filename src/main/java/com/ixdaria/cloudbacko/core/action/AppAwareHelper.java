package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.cloud.AppAwareUploadStore;
import com.ixdaria.cloud.BackupFailedException;
import com.ixdaria.cloud.VCenterConnection;
import com.ixdaria.cloud.VMwareException;
import com.ixdaria.restore.UploadException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The application-aware backup of a VMware set (vSphere hosts only): the guest's applications are
 * quiesced for the VM's snapshot, and the VM's files are read from the host's datastores.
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
		// Made on first use. Its time is that of the first call, and later calls return the same
		// store.
		if (store == null)
		{
			store = new AppAwareUploadStore(action.backupSet, action.progress, action.workingDir, System.currentTimeMillis(), action.isModuleEnabled());
		}
		return store;
	}

	/** The VMs are backed up as in any VMware backup, from snapshots that quiesce the guests' applications. */
	void runBackup(AppAwareUploadStore store) throws BackupFailedException, VMwareException, UploadException, IOException, SQLException
	{
		((VCenterConnection) action.hostConnection).setAppAware(true);
		// The connection must be a VCenterConnection. It is put into app-aware mode before the
		// run, and the flag is not reset afterwards.
		action.runBackup(store);
	}
}
