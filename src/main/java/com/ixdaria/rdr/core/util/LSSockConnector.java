/*
 * Server connector that posts through a SOCKS proxy, using the authenticating SOCKS client when
 * credentials are given.
 */
package com.ixdaria.rdr.core.util;

import com.ixdaria.afc.net.SocksConnector;
import com.ixdaria.afc.net.SocksAuthConnector;

class LSSockConnector extends ServerConnector
{	
	public LSSockConnector(String proxyHost, String proxyPort, String proxyUser, String proxyPwd)
	{
		super(null);
        // Only an empty user and an empty password select the plain SOCKS client; a null value
        // counts as given.
        if ("".equals(proxyUser) && "".equals(proxyPwd))
        {
            connector = new SocksConnector(proxyHost, proxyPort);
        }
        else
        {
            connector = new SocksAuthConnector(proxyHost, proxyPort, proxyUser, proxyPwd);
        }		
	}
}
