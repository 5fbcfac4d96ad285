/*
 * Passes every hostname check to the default verifier HttpsURLConnection held when this class was
 * loaded.
 */
package com.ixdaria.outlook;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier
{
	private static final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(String hostname, SSLSession sslsession)
	{ return defaultVerifier.verify(hostname, sslsession); }
}
