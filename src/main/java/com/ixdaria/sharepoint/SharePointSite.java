package com.ixdaria.sharepoint;

/**
 * A site of the tenant: its server-relative URL, its address through the service, its site
 * collection, and the callback of the command backing it up.
 */
public class SharePointSite
{
	private final SharePointManager manager;
	private final String siteUrl;
	private final SiteCollection collection;
	private TaskCallback callback;

	/**
	 * The site starts as the root of its own collection, so sessions of that collection default to
	 * this site.
	 */
	SharePointSite(SharePointManager manager, String siteUrl)
	{
		this.manager = manager;
		this.siteUrl = siteUrl;
		this.collection = new SiteCollection(siteUrl);
	}

	public String getSiteUrl()
	{
		return siteUrl;
	}

	/** The site's address as the service calls it. */
	public String getAddress()
	{
		// No separator is added, so siteUrl must carry its leading "/", as in "<root>" +
		// "/sites/hr".
		return manager.getService().getRootUrl() + siteUrl;
	}

	public SiteCollection getCollection()
	{
		return collection;
	}

	public TaskCallback getCallback()
	{
		return callback;
	}

	public void setCallback(TaskCallback callback)
	{
		this.callback = callback;
	}
}
