package com.ixdaria.backup;

import com.ixdaria.obx.core.backup.file.AbstractCloudBackupMgr;
import com.ixdaria.obx.core.backup.file.DirectoryRegistry;
import com.ixdaria.obx.cxp.cloud.BackupSet;

/**
 * The manager of a site source, which keeps the folders the job has handled.
 */
public abstract class SiteCloudBackupMgr extends AbstractCloudBackupMgr
{
	/**
	 * Made with the manager; every call to getDirectoryRegistry returns this same registry for the
	 * manager's life.
	 */
	private final DirectoryRegistry directoryRegistry = new DirectoryRegistry();

	protected SiteCloudBackupMgr(BackupSet bSet, CloudManager cldmgr)
	{
		super(bSet, cldmgr);
	}

	public DirectoryRegistry getDirectoryRegistry()
	{
		return directoryRegistry;
	}
}
