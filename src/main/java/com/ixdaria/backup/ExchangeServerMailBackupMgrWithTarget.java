/*
 * An Exchange Server mail backup manager bound to one named target. removeTarget removes that name
 * through ExchangeMailMgr, and the manager reports no support for any path or delete.
 */
package com.ixdaria.backup;

import com.ixdaria.obx.cxp.cloud.BackupSet;

public class ExchangeServerMailBackupMgrWithTarget extends ExchangeServerMailBackupMgr
{
	private final String targetName;

	public ExchangeServerMailBackupMgrWithTarget(BackupSet pBackupSet, ExchangeMailMgr pMgr, String pTargetName)
	{
		super(pBackupSet, pMgr);
		targetName = pTargetName;
	}

	@Override
	public void removeTarget() throws CloudException
	{
		getMgr().removeTarget(targetName);
	}

	@Override
	public boolean supportsPath(String sInPath)
	{
		return false;
	}

	@Override
	public boolean supportsDelete(String sPath)
	{
		return false;
	}

}
