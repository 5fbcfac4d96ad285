/*
 * An Exchange Server mail backup manager built on Office365BackupMgr, with an ExchangeMailMgr as
 * its cloud manager. The public constructors can check that the backup set's application version
 * matches the server's major.minor version and fail on a mismatch. The source, destination and
 * Office 365 destination accessors all return the backup set's Exchange Server mail source. The
 * cloud and source manager accessors return the same ExchangeMailMgr.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.ExchangeMgr;
import com.ixdaria.afc.microsoft.ExchangeVersionMismatchException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.ExchangeServerMailSource;
import com.ixdaria.obx.cxp.cloud.Office365ExchangeOnlineDestination;

import java.io.IOException;

public class ExchangeServerMailBackupMgr extends Office365BackupMgr
{

	public ExchangeServerMailBackupMgr(BackupSet pBackupSet, boolean bValidateVersion)
			throws ExchangeVersionMismatchException, IOException
	{
		// Passes an empty locations string.
		this(pBackupSet, "", bValidateVersion);
	}

	protected ExchangeServerMailBackupMgr(BackupSet pBackupSet, ExchangeMailMgr pMgr)
	{
		super(pBackupSet, pMgr);
	}

	public ExchangeServerMailBackupMgr(BackupSet pBackupSet, String sLocations, boolean bValidateVersion)
			throws ExchangeVersionMismatchException, IOException
	{
		super(pBackupSet, sLocations);
		if (bValidateVersion) {
			String sBackupSetVer = pBackupSet.getApplicationVersion();
			// A null result aborts construction with a RuntimeException instead of skipping the
			// check.
			ServerVersionInfo pServerVersionInfo = getMgr().getServerVersionInfo();
			if (pServerVersionInfo == null) {
				throw new RuntimeException("[ExchangeServerMailBackupMgr] Failed to get ServerVersionInfo.");
			}
			// For example, major 15 and minor 1 give "15.1", which isVersionMatched compares with
			// the backup set's version.
			String sServerVer = pServerVersionInfo.getMajor() + "." + pServerVersionInfo.getMinor();
			if (!ExchangeMgr.isVersionMatched(sBackupSetVer, sServerVer)) {
				throw new ExchangeVersionMismatchException(MessageBundle.INSTANCE.getMessage("BS_EXCHANGE_VERSION_MISMATCH"));
			}
		}
	}

	public ExchangeServerMailSource getExchangeServerMailSource(BackupSet pBackupSet)
	{
		return pBackupSet.getExchangeServerMailSource();
	}

	public ExchangeMailMgr getMgr()
	{
		// A ClassCastException results if the inherited cloudMgr is not an ExchangeMailMgr.
		return (ExchangeMailMgr) cloudMgr;
	}

	@Override
	public CloudMailMgr getCloudMgr()
	{
		return getMgr();
	}

	@Override
	public Office365ExchangeOnlineDestination getOffice365Destination(BackupSet pBackupSet)
	{
		return getExchangeServerMailSource(pBackupSet);
	}

	@Override
	public AbstractDestination getDestination(BackupSet pBackupSet)
	{
		return getExchangeServerMailSource(pBackupSet);
	}

	@Override
	public CloudManager getSourceMgr()
	{
		return getMgr();
	}

}
