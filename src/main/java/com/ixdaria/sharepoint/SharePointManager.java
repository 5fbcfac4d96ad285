package com.ixdaria.sharepoint;

import java.util.HashMap;
import java.util.Map;

/**
 * The SharePoint Online tenant a backup reads, through its service (rootUrl the tenant's
 * address): its sites by their server-relative path.
 */
public class SharePointManager
{
	private final SharePointService service;
	private final Map<String, SharePointSite> sites = new HashMap<String, SharePointSite>();

	public SharePointManager(SharePointService service)
	{
		this.service = service;
	}

	public SharePointService getService()
	{
		return service;
	}

	/** The site of the key (its server-relative path), made on first use. */
	public synchronized SharePointSite getSite(String key)
	{
		// Under the lock each key gets one site object, made once and reused; keys are compared as
		// given, not normalized.
		return sites.computeIfAbsent(key, k -> new SharePointSite(this, k));
	}

	/** The site a path of the backup is in: the path before its first marked object ("/sites/a/{L}x" gives "/sites/a"). */
	public String toSiteKey(String path)
	{
		// A path without "/{" is its own site key.
		int mark = path.indexOf("/{");
		return PathUtils.normalize(mark < 0 ? path : path.substring(0, mark));
	}
}
