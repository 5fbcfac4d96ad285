package com.ixdaria.restore;

/**
 * A web service of the backup server: the base URL its calls go to.
 */
public class ServiceProvider
{
	private final String url;

	public ServiceProvider(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

	/** The URL of a path under the base URL, joined by one "/". */
	public static String resolve(String url, String path)
	{
		if (path == null || path.isEmpty())
		{
			return url;
		}
		// Only one trailing slash is dropped and one leading slash added: resolve("base/", "/a")
		// gives "base/a".
		return (url.endsWith("/") ? url.substring(0, url.length() - 1) : url) + (path.startsWith("/") ? path : "/" + path);
	}
}
