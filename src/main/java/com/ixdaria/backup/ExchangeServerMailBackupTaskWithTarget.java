/*
 * A targeted Exchange Server mail backup task that adds no behaviour to
 * Office365BackupTaskWithTarget. It only requires an ExchangeServerMailBackupMgrWithTarget as the
 * manager and passes every argument through.
 */
package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.action.BackupOption;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupJob;
import com.ixdaria.obx.core.backup.file.RemoteBDB;

public class ExchangeServerMailBackupTaskWithTarget extends Office365BackupTaskWithTarget
{

	public ExchangeServerMailBackupTaskWithTarget(JobContext jobContext, BackupSet set, RemoteBDB listener, BackupMgr backupMgr, BackupJob job,
			ExchangeServerMailBackupMgrWithTarget mgr, BackupOption option, AbstractDestination dest, String sTaskID)
	{
		super(jobContext, set, listener, backupMgr, job, mgr, option, dest, sTaskID);
	}

}
