package com.ixdaria.sharepoint;

import java.util.Properties;

/**
 * The Microsoft 365 settings of a set as the Graph service signs in with them (the set's
 * application settings): clientId and refreshToken (the delegated sign-in of the set's tenant
 * app), tenantId and clientSecret (the application sign-in, when both are given), region,
 * targetUser.
 */
public class Office365Options
{
	private final Properties settings;

	public Office365Options(Properties settings)
	{
		this.settings = settings;
	}

	public String getRegion()
	{
		return settings.getProperty("region", "");
	}

	public String getClientId()
	{
		return settings.getProperty("clientId", "");
	}

	public String getTenantId()
	{
		return settings.getProperty("tenantId", "");
	}

	public String getClientSecret()
	{
		return settings.getProperty("clientSecret", "");
	}

	/**
	 * The delegated sign-in has no settings of its own: it uses the same tenant ID and client ID
	 * as the application sign-in.
	 */
	public String getDelegatedTenantId()
	{
		return getTenantId();
	}

	public String getDelegatedClientId()
	{
		return getClientId();
	}

	public String getRefreshToken()
	{
		return settings.getProperty("refreshToken", "");
	}

	public String getTargetUser()
	{
		return settings.getProperty("targetUser", "");
	}

	/**
	 * Only the exact text "true" turns this on; a missing setting, "TRUE" or "yes" all leave it
	 * off.
	 */
	public boolean hasUpdateGroupsPermission()
	{
		return "true".equals(settings.getProperty("updateGroupsPermission"));
	}

	/**
	 * Both values must be non-empty, and a missing setting reads as "", so giving only one of them
	 * leaves application sign-in off.
	 */
	public boolean isApplicationAuthEnabled()
	{
		return !getTenantId().isEmpty() && !getClientSecret().isEmpty();
	}

	public boolean isTokenAuthEnabled()
	{
		return !getRefreshToken().isEmpty();
	}
}
