/*
 * Holds OpenStack identity state for one account: the token URL, a map from region to endpoint
 * URL, the chosen region, and a lazily cached tenant ID and container name. Subclasses fill the
 * map and region after authenticating. getEndpointUrl looks up the current region's URL, and
 * getContainerName derives the container from that URL's last path segment. The username and
 * password are passed on to the FileCache base.
 */
package com.ixdaria.exchange;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class OpenStackCredentials extends FileCache implements CloudCredentials
{
	private URL url;
	private Map endpoints;
	private String containerName;
	protected Credentials credentials;
	private String tenantId;
	protected String region;
	private Set scopes;

	public static OpenStackCredentials create(AbstractFileManager manager, Credentials credentials) throws MalformedURLException
	{
		// Always produces the v2.0 subclass.
		return createWithVersion(manager, "v2.0", credentials);
	}

	public static OpenStackCredentials createWithVersion(AbstractFileManager manager, String version, Credentials credentials) throws MalformedURLException
	{
		// only identity API v2.0 is supported, the version is ignored
		return new OpenStackCredentialsV2(manager, credentials);
	}

	protected OpenStackCredentials(AbstractFileManager manager, Credentials credentials, URL url)
	{
		this(manager, credentials, null, url);
	}

	protected OpenStackCredentials(AbstractFileManager manager, Credentials credentials, String fileFactoryKey, URL url)
	{
		super(manager, credentials.getUsername(), credentials.getPassword(), fileFactoryKey);
		this.credentials = credentials;
		this.url = url;
		this.endpoints = null;
		this.containerName = null;
		this.tenantId = null;
		this.region = null;
		this.scopes = null;
	}

	public String getEndpoint(String region)
	{
		// setEndpoints must have been called first because the field starts null; a region with no
		// entry returns null.
		return (String) endpoints.get(region);
	}

	public String getEndpointOrNull(String region)
	{
		// A null region returns null without consulting the map.
		if (region == null)
		{
			return null;
		}

		return getEndpoint(region);
	}

	public String getEndpointUrl()
	{
		return getEndpointOrNull(getRegion());
	}

	protected void setEndpoints(Map endpoints)
	{
		this.endpoints = endpoints;
	}

	public final URL getUrl()
	{
		return url;
	}

	public String getContainerName()
	{
		if (containerName == null)
		{
			String url = getEndpointUrl();
			if (url != null)
			{
				// Takes the text after the last slash, for example ".../v1/AUTH_abc" gives
				// "AUTH_abc". A URL with no slash is used whole, since lastIndexOf returns -1.
				// While the endpoint URL is null nothing is cached, so the lookup repeats.
				containerName = url.substring(url.lastIndexOf("/") + 1);
			}
		}
		return containerName;
	}

	public String getTenantId()
	{
		if (tenantId != null)
		{
			return tenantId;
		}

		if (credentials instanceof TenantCredentials)
		{
			TenantCredentials c = (TenantCredentials) credentials;
			// A null tenant ID from the credentials leaves the field null, so the lookup repeats
			// on the next call.
			if (c.getTenantId() != null)
			{
				tenantId = c.getTenantId();
			}
			return tenantId;
		}
		// Credentials without tenant support have no tenant ID.
		return null;
	}

	public final String getRegion()
	{
		return region;
	}

	protected void setRegion(String region)
	{
		this.region = region;
	}
}
