package com.ixdaria.sharepoint;

/** Where the tenant's content is: the web address and the id of its root site (or drive). */
public class TenantInfo
{
	private final String webUrl;
	private final String id;

	public TenantInfo(String webUrl, String id)
	{
		// Both values are kept as given; nothing is checked.
		this.webUrl = webUrl;
		this.id = id;
	}

	public String getWebUrl()
	{
		return webUrl;
	}

	public String getId()
	{
		return id;
	}
}
