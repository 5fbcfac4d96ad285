package com.ixdaria.sharepoint;

/**
 * Paths of a SharePoint backup: server-relative, with "/" separators.
 */
public class PathUtils
{
	/** "/" separators, no doubled or trailing "/". */
	public static String normalize(String path)
	{
		// Backslashes are replaced first, so that mixed runs such as "\/" also collapse into one
		// "/".
		String p = path.replace('\\', '/').replaceAll("/+", "/");
		// The root "/" is kept; only longer paths lose a trailing "/".
		return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	/** The server-relative path of a URL ("https://host/sites/a" gives "/sites/a"). */
	public static String toRelative(String url)
	{
		int scheme = url.indexOf("://");
		if (scheme < 0)
		{
			return url;
		}
		int slash = url.indexOf('/', scheme + 3);
		return slash < 0 ? "/" : url.substring(slash);
	}
}
