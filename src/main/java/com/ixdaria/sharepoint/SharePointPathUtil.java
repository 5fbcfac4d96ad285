package com.ixdaria.sharepoint;

/**
 * The parts of a site collection's path ("/sites/team" or a URL): the root everything of it is
 * stored under, and its name.
 */
public class SharePointPathUtil
{
	/** The server-relative path of the site collection. */
	public static String getRootPath(String sitePath)
	{
		return PathUtils.normalize(PathUtils.toRelative(sitePath));
	}

	/** The last name of the site collection's path. */
	public static String getSiteName(String sitePath)
	{
		String root = getRootPath(sitePath);
		// With no slash in the root, lastIndexOf gives -1 and the whole root is the name.
		return root.substring(root.lastIndexOf('/') + 1);
	}
}
