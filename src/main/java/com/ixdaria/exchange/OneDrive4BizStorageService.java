/*
 * Builds a OneDrive for Business client whose service URL depends on a tenant domain name found
 * through the Graph endpoint. Both requests need an authenticated client. getUserInfo reads the
 * user's UPN and clears tenantId. resolveDomainName then queries tenant details once and caches
 * the domain name. getServiceUrl throws until resolveDomainName has succeeded.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;


public class OneDrive4BizStorageService extends OneDriveClient
{
	private String upn = null;
	private String domain = null;
	/**
	 * Set together with tenantId by resolveDomainName, so a non-null tenantId means this value is
	 * current.
	 */
	private String domainName = null;
	private String tenantId = null;

	public OneDrive4BizStorageService(TokenProvider oAuthTokens, AccountSettings session)
	{
		super(oAuthTokens, session, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	}

	@Override
	public String getServiceUrl()
	{
		// getServiceUrl fails until resolveDomainName has stored a domain name.
		if (domainName == null)
		{
			throw new RuntimeException(Log.format("Domain name cannot be null"));
		}
		return System.getProperty("com.ixdaria.onedrive4biz.endpoint", "https://{0}-my.sharepoint.com").replace("{0}", domainName)
				+ "/_api"
				+ "/"
				+ "v2.0"
				+ "/me";
	}

	@Override
	public String getRootUrl()
	{
		// The root is the Graph endpoint, so getUserInfo works before any domain name is resolved.
		return getGraphUrl();
	}

	private final String getGraphUrl()
	{
		return System.getProperty("com.ixdaria.azure.graph.endpoint", "https://graph.windows.net");
	}

	@Override
	public UserInfo getUserInfo() throws HttpStatusException
	{
		if (!isAuthenticated())
		{
			throw new HttpStatusException(Log.format("OneDrive4BizStorageService is not authenticated"));
		}
		String[] sSegments = new String[]
			{ "me?api-version=2013-11-08" };
		String sUrl = getRootUrl();
		AccountResponse profile = (AccountResponse) sendRequest(HttpMethod.GET, AccountResponse.class, sUrl, sSegments);
		upn = profile.getUserPrincipalName();

		int nAtIndex = upn.lastIndexOf("@");
		if (nAtIndex < 0)
		{
			String msg = Log.format("Probably problem with UPN: " + upn);
			if (DEBUG)
			{
				System.out.println(msg);
			}
			throw new HttpStatusException(msg);
		}

		domain = upn.substring(nAtIndex + 1);
		// Clearing tenantId makes the next resolveDomainName query the tenant details again.
		tenantId = null;
		return new OneDrive4BizUserInfo(this, profile);
	}

	public String resolveDomainName() throws HttpStatusException
	{
		if (!isAuthenticated())
		{
			throw new HttpStatusException(Log.format("OneDrive4BizStorageService is not authenticated"));
		}

		// A non-null tenantId marks a resolved domain, so later calls skip the request.
		if (tenantId != null)
		{
			return domainName;
		}

		String[] sSegments = new String[]
			{ "myorganization", "tenantDetails?api-version=2013-11-08" };
		String sUrl = getGraphUrl();
		TenantDetailsResponse tenantDetailsResponse = (TenantDetailsResponse) sendRequest(HttpMethod.GET, TenantDetailsResponse.class, sUrl, sSegments);
		// Stops at the first tenant whose initial domain matches; later tenants are ignored.
		for (TenantDetail tenantDetail : tenantDetailsResponse.getTenantDetails())
		{
			// The inner break leaves only the domain loop, so this check ends the tenant loop
			// after a match.
			if (tenantId != null)
			{
				break;
			}

			for (DomainEntry domainEntry : tenantDetail.getDomains())
			{
				if (domainEntry.isInitial())
				{
					// endsWith is case-sensitive, so an upper-case suffix does not match.
					if (domainEntry.getName().endsWith(".onmicrosoft.com"))
					{
						String domainServer = domainEntry.getName();
						// Strips the suffix: "contoso.onmicrosoft.com" becomes "contoso".
						domainName = domainServer.substring(0, domainServer.length() - ".onmicrosoft.com".length());
						tenantId = tenantDetail.getTenantId();
						break;
					}
				}
			}
		}

		// No initial *.onmicrosoft.com domain in any tenant is an error.
		if (tenantId == null)
		{
			// domainName here is null or left over from an earlier resolution.
			String msg = Log.format("Failed to match domain name with tenantDetail: " + domainName);
			if (DEBUG)
			{
				System.out.println(msg);
			}
			throw new HttpStatusException(msg);
		}

		return domainName;
	}
}
