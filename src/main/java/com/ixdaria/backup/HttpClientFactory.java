package com.ixdaria.backup;

import com.ixdaria.http.HttpClient;
import com.ixdaria.obx.cxp.cloud.ProxySettings;

/**
 * Makes the HTTP client the commands post through. The client (com.ixdaria.http.HttpClient)
 * speaks to the host and port of the URL it is given and has no proxy setting, so the protocol
 * and the proxy settings choose nothing here.
 */
public class HttpClientFactory
{
	public static HttpClient create(String protocol, ProxySettings proxySettings)
	{
		// Both arguments are ignored; every call returns a new client with default settings.
		return new HttpClient();
	}
}
