package com.ixdaria.outlook;

import org.json.JSONObject;

/**
 * A SharePoint site as Graph gives it: its host, address, and the group it belongs to (a group's
 * root site).
 */
public class SiteInfo
{
	private final String hostName;
	private final String webUrl;
	private final String groupId;
	private final boolean rootSite;

	public SiteInfo(String hostName, String webUrl, String groupId, boolean rootSite)
	{
		this.hostName = hostName;
		this.webUrl = webUrl;
		this.groupId = groupId;
		this.rootSite = rootSite;
	}

	public static SiteInfo of(JSONObject o)
	{
		JSONObject ids = o.optJSONObject("siteCollection");
		String url = o.optString("webUrl", null);
		String path = url == null ? null : url.replaceFirst("^https?://[^/]*", "");
		// Root when Graph gives a root facet, or when the path is exactly one level under /sites
		// or /teams. A trailing slash is allowed, so "/sites/a/b" is not root.
		return new SiteInfo(ids != null ? ids.optString("hostname", null) : null, url, o.optString("groupId", null),
				o.has("root") || path != null && path.matches("/(sites|teams)/[^/]+/?"));
	}

	public String getHostName()
	{
		return hostName;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public boolean isRootSite()
	{
		return rootSite;
	}

	/** The site's path on its host ("/sites/name"). */
	public String getRootPath()
	{
		return webUrl == null ? null : webUrl.replaceFirst("^https?://[^/]*", "");
	}
}
