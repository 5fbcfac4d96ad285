package com.ixdaria.outlook;

/**
 * Addresses of the tenant's SharePoint resources.
 */
public class ResourceIdUtil
{
	/** The address of the tenant's sites: the root site's host, or the organization's default one. */
	public static String buildSiteUrl(String hostName, String domain)
	{
		return "https://" + (hostName != null && !hostName.isEmpty() ? hostName : domain + ".sharepoint.com");
	}
}
