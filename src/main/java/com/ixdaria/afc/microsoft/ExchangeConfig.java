package com.ixdaria.afc.microsoft;

/**
 * The Exchange organisation's settings the MAPI session needs: the name of its RPC over HTTP proxy
 * server (null or empty: none configured).
 */
public class ExchangeConfig
{
	/**
	 * May be null, empty or blank; ExchangeUtil.isProxyRequired reads all three as no proxy.
	 */
	private final String proxyServerName;

	public ExchangeConfig(String proxyServerName)
	{
		this.proxyServerName = proxyServerName;
	}

	public String getProxyServerName()
	{
		return proxyServerName;
	}
}
