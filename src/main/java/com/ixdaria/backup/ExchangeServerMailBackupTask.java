/*
 * An Exchange Server mail backup task that adds no behaviour to Office365BackupTask. It only
 * narrows the manager parameter to ExchangeServerMailBackupMgr and passes every argument through
 * unchanged.
 */
package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.action.BackupOption;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupJob;
import com.ixdaria.obx.core.backup.file.RemoteBDB;

public class ExchangeServerMailBackupTask extends Office365BackupTask
{

	public ExchangeServerMailBackupTask(JobContext jobContext, BackupSet set, RemoteBDB listener, BackupMgr backupMgr, BackupJob job,
			ExchangeServerMailBackupMgr mgr, BackupOption option, AbstractDestination dest, String sTaskID)
	{
		super(jobContext, set, listener, backupMgr, job, mgr, option, dest, sTaskID);
	}

}
