package com.ixdaria.backup;

import com.ixdaria.afc.vssdatabase.VssException;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

/**
 * The Hyper-V backup on Windows Server 2008 R2: the first release's backup (its wait for a busy
 * disk too) on its own release names.
 */
public class HyperV2008BackupMgr extends HyperVOsBackupMgr
{
	public HyperV2008BackupMgr(BackupSet set) throws VssException
	{
		super(set);
	}

	@Override
	protected boolean isSupportedVersion(String osCaption)
	{
		// Only these two captions, matched exactly; the plain 2008 captions the parent accepts are
		// not accepted here.
		return "Microsoft Hyper-V Server 2008 R2".equals(osCaption) || "Microsoft Hyper-V Server 2008 R2 (Failover Cluster)".equals(osCaption);
	}
}
