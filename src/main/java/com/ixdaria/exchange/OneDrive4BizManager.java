/*
 * Specializes the OneDrive manager for OneDrive for Business. The backup constructor runs four
 * steps in order: it maps the client ID to an application name, builds the OAuth credential, logs
 * in, and then creates the cache and cloud service. The overridden hooks supply the business
 * storage client built over the token manager and report the service type and login messages.
 * setupClient resolves the tenant domain and writes it to both the token manager and the account
 * settings, and the success message later reads it from there.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;

import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudException2;

import java.io.File;

/**
 * OneDrive for Business manager.
 * <p>
 * <b>@see </b>{@link OneDriveManager}<br>
 */
public class OneDrive4BizManager extends OneDriveManager
{
	// file manager specific
	public OneDrive4BizManager(AccountSettings session)
	{
		// This constructor only stores the settings and, in debug mode, a logger; it performs no
		// login and creates no credential, cache or cloud service.
		super.session = session;
		if (debug)
		{
			logger = new BackupLogger();
		}
	}

	// cloud backup
	public OneDrive4BizManager(AccountSettings session, File path, com.ixdaria.afc.util.Options options, BackupLogger backupLogger, ExchangeListener lwc)
		throws CloudException2
	{
		super(session, path, options, backupLogger, lwc, OneDrive4BizManager.class.getSimpleName());

		String sCLSNM = "OneDrive4BizManager.<init>";

		// resolve application name from client ID
		appName = getAppName(session.getClientId());
		// Only whether a refresh token exists is logged; its value is masked.
		if (debug)
		{
			logMessage(sCLSNM, "Application name: " + appName);
			logMessage(sCLSNM, "Refresh Token: " + (session.getRefreshToken() == null ? null : "******"));
		}
		// The tenant name starts as null; setupClient sets it on this token manager once the
		// storage client resolves the domain.
		tokenManager = OneDrive4BizAuthorization.getCredential(this, session, null);

		// login
		String msg = login();
		if (verbose)
		{
			logMessage(sCLSNM, msg);
		}

		// create cache factory & cloud service
		cache = new OneDrive4BizCacheFactory(this, this, OneDriveFileAttribute.class, getCacheRoot());
		// apiClient and bucketName are read only after login, so the cloud service is built from
		// the values they hold at that point.
		setCloudService(new OneDriveCloudService(apiClient, this, bucketName));
	}

	@Override
	public AccountSettings getConfig()
	{
		return (AccountSettings) session;
	}

	static public String getAppName(String clientId)
	{
		// Index 0 and then index 1 of each brand's client ID constant are tried in turn, and the
		// matching brand's app name is returned at the same index. A null or unknown ID matches
		// none of them and throws.
		if (AppConstant.ONEDRIVE4BIZ_IXDARIA_CLIENT_ID.getValue(0).equals(clientId))
		{
			return AppConstant.IXDARIA_APP_NAME.getValue(0);
		}
		else if (AppConstant.ONEDRIVE4BIZ_CLOUDBACKO_CLIENT_ID.getValue(0).equals(clientId))
		{
			return AppConstant.CLOUDBACKO_APP_NAME.getValue(0);
		}
		else if (AppConstant.ONEDRIVE4BIZ_IXDARIA_CLIENT_ID.getValue(1).equals(clientId))
		{
			return AppConstant.IXDARIA_APP_NAME.getValue(1);
		}
		else if (AppConstant.ONEDRIVE4BIZ_CLOUDBACKO_CLIENT_ID.getValue(1).equals(clientId))
		{
			return AppConstant.CLOUDBACKO_APP_NAME.getValue(1);
		}
		else
		{
			throw new RuntimeException("[OneDrive4BizManager.getAppName] Invalid sClientId: " + clientId);
		}
	}

	@Override
	protected DestinationType getServiceType()
	{
		return DestinationType.OneDrive4Biz;
	}

	@Override
	protected String getLoginFailedMessage()
	{
		return "Failed to login OneDrive for Business";
	}

	@Override
	protected String getLoginSuccessMessage()
	{
		return "Login successfully, Account ID: " + accountId + ", Tenant Name: " + getConfig().getTenantName();
	}

	@Override
	protected OneDriveClient createApiClient()
	{
		return new OneDrive4BizStorageService(tokenManager, getConfig());
	}

	@Override
	protected void setupClient(OneDriveClient client) throws HttpStatusException
	{
		super.setupClient(client);

		// Any client type other than the business storage service yields a null tenant, which then
		// clears the tenant name in both places.
		String tenantName = client instanceof OneDrive4BizStorageService ? ((OneDrive4BizStorageService) client).resolveDomainName() : null;
		tokenManager.setTenantName(tenantName);

		getConfig().setTenantName(tenantName);
	}

}
