package com.ixdaria.cloud;

/**
 * The upload store of an application-aware VM backup: the VM's files are stored as in any VM
 * backup; the snapshot they are read from is quiesced by the guest's applications.
 */
public class AppAwareUploadStore extends VMwareUploadStore
{
	/**
	 * Stores exactly as VMwareUploadStore; only the class differs.
	 */
	public AppAwareUploadStore(com.ixdaria.obx.cxp.cloud.BackupSet backupSet, BackupProgressLog progress, String workingDir, long backupTime, boolean moduleEnabled)
	{
		super(backupSet, progress, workingDir, backupTime, moduleEnabled);
	}
}
