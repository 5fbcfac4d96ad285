/*
 * Server connector that posts through an HTTP proxy, with or without proxy credentials.
 */
package com.ixdaria.rdr.core.util;

import com.ixdaria.afc.net.HttpProxyConnector;

class LSProxyConnector extends ServerConnector
{	
	public LSProxyConnector(String proxyHost, String proxyPort, String proxyUser, String proxyPwd)
	{
		super(null);
        // Only an empty user and an empty password skip authentication; a null value does not
        // count as empty.
        if ("".equals(proxyUser) && "".equals(proxyPwd))
        {
            connector = new HttpProxyConnector(proxyHost, proxyPort);
        }
        else
        {
            connector = new HttpProxyConnector(proxyHost, proxyPort, proxyUser, proxyPwd);
        }		
	}
}
