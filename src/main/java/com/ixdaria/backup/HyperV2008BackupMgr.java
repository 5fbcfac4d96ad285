package com.ixdaria.backup;

import com.ixdaria.afc.vssdatabase.VssException;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.IOException;

/**
 * The Hyper-V backup on Windows Server 2008 R2.
 */
public class HyperV2008BackupMgr extends HyperVBackupMgr
{
	public HyperV2008BackupMgr(BackupSet set) throws VssException
	{
		super(set);
	}

	@Override
	protected boolean isSupportedVersion(String osCaption)
	{
		return "Microsoft Hyper-V Server 2008 R2".equals(osCaption) || "Microsoft Hyper-V Server 2008 R2 (Failover Cluster)".equals(osCaption);
	}

	/** Waits a minute for a busy disk, giving up three hours after the time given. */
	@Override
	public void backupDisk(long since) throws IOException
	{
		if (System.currentTimeMillis() > since + 3 * 60 * 60 * 1000)
			throw new IOException("Time out!");
		eventNotifier.info(MessageBundle.bundle.getMessage("MSVM_RETRY"));
		sleeper.sleep(60 * 1000L);
	}
}
