package com.ixdaria.sharepoint;

/**
 * The site collection of a site: where an object of it is reached from.
 */
public class SiteCollection
{
	private final String url;

	public SiteCollection(String url)
	{
		this.url = url;
	}

	/** The session an object at the path is reached in: the site it is in. */
	public SessionInfo getSession(String path, String siteUrl)
	{
		// A null siteUrl means the object lies in the collection's own site.
		return new SessionInfo(path, siteUrl == null ? url : siteUrl);
	}
}
