package com.ixdaria.sharepoint;

/** A SharePoint site as Graph sends it. */
public class Site
{
	public String id;
	public String webUrl;

	public String getId()
	{
		return id;
	}

	public String getWebUrl()
	{
		return webUrl;
	}
}
