package com.ixdaria.outlook;

/**
 * Site address forms for Graph's site search.
 */
public class SiteUrlUtil
{
	/** The text Graph's site search takes for an address: the address without its scheme. */
	public static String toSearchPath(String siteUrl)
	{
		return siteUrl == null ? null : siteUrl.replaceFirst("^https?://", "");
	}
}
