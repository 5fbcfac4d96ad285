/*
 * Rewrites a path whose leading text equals fromPrefix so that it starts with toPrefix instead.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.StringUtil;

public class PrefixRewriter
{
	protected String fromPrefix;
	protected String toPrefix;

	protected String rawSource;
	protected String rawTarget;
	
	public PrefixRewriter(String fromPrefix, String toPrefix, String rawSource, String rawTarget)
	{
		this.fromPrefix = fromPrefix;
		this.toPrefix = toPrefix;

		this.rawSource = rawSource;
		this.rawTarget = rawTarget;
	}
	
	/**
	 * Applies rewrite to fromPrefix itself, which gives toPrefix when both prefixes are set and
	 * differ, and fromPrefix unchanged otherwise.
	 */
	protected String rewriteSource()
	{
		return rewrite(fromPrefix);
	}
	
	/**
	 * A null or empty path comes back as given, and the swap needs both prefixes set and
	 * different. The match is on plain text, not on path segments: with "/sites/a" to "/sites/b",
	 * "/sites/a/docs" becomes "/sites/b/docs" and "/sites/ab" becomes "/sites/bb".
	 */
	protected String rewrite(String path)
	{
		if (path == null || "".equals(path))
		{
			return path;
		}
		
		if (fromPrefix != null && toPrefix != null
		&&  path.startsWith(fromPrefix) && !StringUtil.isEqual(fromPrefix, toPrefix))
		{
			return toPrefix + path.substring(fromPrefix.length());
		}
		
		return path;
	}
}
