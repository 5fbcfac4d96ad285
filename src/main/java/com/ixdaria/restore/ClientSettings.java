package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.ProxySettings;

/**
 * The client's connection settings: the proxy its requests go through.
 */
public class ClientSettings
{
	/**
	 * Final and unchecked; a null proxy setting is not rejected here.
	 */
	private final ProxySettings proxySettings;

	public ClientSettings(ProxySettings proxySettings)
	{
		this.proxySettings = proxySettings;
	}

	public ProxySettings getProxySettings()
	{
		return proxySettings;
	}
}
