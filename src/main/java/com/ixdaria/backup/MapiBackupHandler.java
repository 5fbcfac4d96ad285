/*
 * Holds one MAPI backup manager per backup set and exposes it as a value lookup and a file query
 * source. initManager must run before getManager or lookupValue, which throw while no manager
 * exists. reset uninitializes the manager and clears it, so a later initManager starts afresh.
 * createManager can also be used on its own: it fetches the login user and rethrows setup failures
 * with localized messages.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.ComLifecycle;
import com.ixdaria.afc.microsoft.Exchange32BitException;
import com.ixdaria.afc.microsoft.ExchangeNotInstalledException;
import com.ixdaria.afc.microsoft.ExchangeVersionMismatchException;
import com.ixdaria.afc.microsoft.ExchangeVersionNotSupportedException;
import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.afc.microsoft.MapiException;
import com.ixdaria.afc.util.DomainUser;
import com.ixdaria.afc.vssdatabase.VssDatabaseAccessException;
import com.ixdaria.afc.vssdatabase.VssDatabaseException;
import com.ixdaria.cloudbacko.core.action.ValueLookup;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.FileQuery;

import java.util.List;

import lombok.SneakyThrows;

/**
 * Class to process MAPI backup
 *
 */
public class MapiBackupHandler implements ValueLookup, FileQuery
{
	private BackupSet backupSet;

	private MAPIExMessageBackupManager manager = null;

	public MapiBackupHandler(BackupSet backupSet)
	{
		this.backupSet = backupSet;
	}

	@SneakyThrows
	public MAPIExMessageBackupManager getManager()
	{
		if(manager == null) throw new Exception("No MAPI backup manager created");

		return manager;
	}

	public MAPIExMessageBackupManager initManager(VmDiskRule bn, ComLifecycle f) throws MapiException, Exchange32BitException, ExchangeVersionMismatchException, ExchangeVersionNotSupportedException, VssDatabaseException, VssDatabaseAccessException
	{
		// The negated ProductFlags.limitedMode value is passed as includeSystemMailbox, and
		// createManager passes it again as a separate argument to create.
		this.manager = createManager(backupSet.getProjectInfo(), backupSet.getApplicationVersion(), bn, !ProductFlags.limitedMode, false, f);
		return this.manager;
	}

	// create MapiManager instance with exception error message
	public static MAPIExMessageBackupManager createManager(ProjectInfo projectInfo, String applicationVersion, VmDiskRule bn, boolean includeSystemMailbox, boolean isBackwardCompatibleMode, ComLifecycle f) throws MapiException, Exchange32BitException, ExchangeVersionMismatchException, ExchangeVersionNotSupportedException, VssDatabaseException, VssDatabaseAccessException
	{
		MAPIExMessageBackupManager manager = null;
		try
		{
			// Domain and user stay empty when projectInfo is null or no login user is found.
			// projectInfo is only tested for null, since the login user comes from the static
			// ProjectInfo.getLoginUser.
			String domainName = "";
			String username = "";

			if(projectInfo != null)
			{
				DomainUser userinfo = ProjectInfo.getLoginUser();
				if(userinfo != null)
				{
					domainName = userinfo.getDomainName();
					username = userinfo.getUsername();
				}
			}
			manager = MAPIExMessageBackupManager.create(domainName, username, applicationVersion, bn, includeSystemMailbox, !ProductFlags.limitedMode, isBackwardCompatibleMode, f);
		}
		catch(Exchange32BitException me32)
		{
			throw new Exchange32BitException(MessageBundle.INSTANCE.getMessage("EXCHANGE_RUN_32_BIT"));
		}
		catch(ExchangeNotInstalledException me)
		{
			throw new ExchangeNotInstalledException(MessageBundle.INSTANCE.getMessage("BS_MSEXCHANGE_NOT_INSTALLED"));
		}
		catch(ExchangeVersionMismatchException mve)
		{
			throw new ExchangeVersionMismatchException(MessageBundle.INSTANCE.getMessage("BS_EXCHANGE_VERSION_MISMATCH"));
		}
		catch(ExchangeVersionNotSupportedException me)
		{
			String supportedVersion = MAPIExMessageBackupManager.getSupportedVersion();
			throw new ExchangeVersionMismatchException(MessageBundle.INSTANCE.getMessage("BS_MSEXCHANGE_VERSION_NOT_SUPPORTED", supportedVersion));
		}

		return manager;
	}

	public static FileQuery[] newEmptyArray()
	{
		return new FileQuery[0];
	}

	/**
	 * @see com.ixdaria.obx.core.backup.file.FileQuery#list(String, String)
	 */
	@Override
	public List list(String parentFilePath, String backupPath)
	{
		// Always returns null; no entries are listed through this handler.
		return null;
	}

	@Override
	public void reset()
	{
		// The manager is cleared only after uninitialize succeeds; on an exception the stack trace
		// is printed and the old manager stays in place.
		if(manager != null)
		{
			try
			{
				MAPIExMessageBackupManager.uninitialize();
				manager = null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * @see com.ixdaria.cloudbacko.core.action.ValueLookup#lookupValue(java.lang.String)
	 */
	@Override
	public String lookupValue(String token)
	{
		return getManager().lookupValue(token);
	}
}
