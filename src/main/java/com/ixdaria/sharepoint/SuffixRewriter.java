/*
 * Replaces a trailing source suffix of a path with a target suffix; both suffixes are normalized
 * and passed through PathUtil once, at construction.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.StringUtil;

public class SuffixRewriter
{
	protected String sourceSuffix;
	protected String targetSuffix;

	protected String encodedSource;
	protected String encodedTarget;
	
	/**
	 * Only the source is URL-encoded after normalizing, so a path matches only if it carries the
	 * source suffix in encoded form, while the target is inserted without encoding.
	 */
	public SuffixRewriter(String sourceSuffix, String targetSuffix)
	{
		this.encodedSource = UrlUtil.encode(Office365Connector.normalize(sourceSuffix));
		this.encodedTarget = Office365Connector.normalize(targetSuffix);

		this.sourceSuffix = toSuffix(encodedSource);
		this.targetSuffix = toSuffix(encodedTarget);
	}
	
	protected static String toSuffix(String path)
	{
		return PathUtil.format(PathUtil.parse(path));	
	}
	
	/**
	 * With suffixes "/Old" and "/New", "/sites/s/Old" becomes "/sites/s/New". A null or empty
	 * path, a path without the suffix, or equal suffixes leave the path unchanged.
	 */
	public String rewriteSuffix(String path)
	{
		if (path == null || "".equals(path))
		{
			return path;
		}
		
		if (sourceSuffix != null && targetSuffix != null
		&&  path.endsWith(sourceSuffix) 
		&& !StringUtil.isEqual(sourceSuffix, targetSuffix))
		{
			return path.substring(0, path.length() - sourceSuffix.length()) + targetSuffix;
		}
		
		return path;
	}
}
