/*
 * Exchange descriptor for a server setup that adds a server list and an ExchangeAuthInfo. The
 * parent receives null for admin id, password and domain, and auto-discovery is always on.
 * getLogin therefore falls back to appId.
 */
package com.ixdaria.backup;

import java.util.List;

public class ExchangeServerCloud
	extends ExchangeCloud
{
	private final List servers;
	private final ExchangeAuthInfo authInfo;

	public ExchangeServerCloud(List servers, ExchangeAuthInfo authInfo, String container, String appId,
	                           List mailboxes, ProxySettings proxy, String endpoint,
	                           StorageSettings s3cfg)
	{
		// note that userEmail and organization are filled with null
		super(container, appId, null, null, null, mailboxes, true, proxy, endpoint, s3cfg);
		this.servers = servers;
		this.authInfo = authInfo;
	}

	@Override
	public String getTypeName()
	{
		return StorageType.ExchangeServer.name();
	}

	public ExchangeAuthInfo getAuthInfo()
	{
		return authInfo;
	}

	public List getServers()
	{
		return servers;
	}
}
