package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.HyperV2008Manager;
import com.ixdaria.afc.vssdatabase.VssException;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.IOException;

/**
 * The Hyper-V backup on Windows Server 2008 (the first Hyper-V release).
 */
public class HyperVOsBackupMgr extends HyperVBackupMgr
{
	public HyperVOsBackupMgr(BackupSet set) throws VssException
	{
		super(set);
		// Set after super(set), so it replaces whatever manager the parent left.
		remoteManager = new HyperV2008Manager();
	}

	@Override
	protected boolean isSupportedVersion(String osCaption)
	{
		return "Microsoft Hyper-V Server 2008".equals(osCaption) || "Microsoft Hyper-V Server 2008 (Failover Cluster)".equals(osCaption);
	}

	/** Takes each selected VM's backup checkpoint on the local host (released when the backup finishes). */
	@Override
	public void beforeBackup(String sourceFolder, String destinationFolder) throws IOException, InterruptedException
	{
		backupVms("localhost");
	}

	/** Waits a minute for a busy disk, giving up three hours after the time given. */
	@Override
	public void backupDisk(long since) throws IOException
	{
		// since is in milliseconds, and three hours is 10,800,000 ms. A call at since + 10,800,001
		// throws.
		if (System.currentTimeMillis() > since + 3 * 60 * 60 * 1000)
			throw new IOException("Time out!");
		eventNotifier.info(MessageBundle.bundle.getMessage("MSVM_RETRY"));
		// Each call waits a single minute.
		sleeper.sleep(60 * 1000L);
	}
}
