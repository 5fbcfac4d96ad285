package com.ixdaria.afc.microsoft;

/**
 * Helpers of the MAPI session set-up.
 */
public class ExchangeUtil
{
	/** A MAPI profile goes through an RPC over HTTP proxy when the set names a proxy server. */
	public static boolean isProxyRequired(String proxyServer)
	{
		return proxyServer != null && proxyServer.trim().length() > 0;
	}
}
