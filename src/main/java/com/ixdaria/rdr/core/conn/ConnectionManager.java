/*
 * Builds one HTTP and one HTTPS connection with the ObcRequest timeout, then hands the same two
 * objects to every caller according to the URL scheme.
 */
package com.ixdaria.rdr.core.conn;

import com.ixdaria.afc.net.HttpConnection;
import com.ixdaria.afc.net.HttpsConnection;
import com.ixdaria.rdr.ObcRequest;

public class ConnectionManager
{
	private HttpConnection httpConnection;
	private HttpsConnection https;
	
	public ConnectionManager()
	{
		httpConnection = new HttpConnection( ObcRequest.OBS_REQUEST_TIMEOUT );
		https = new HttpsConnection( ObcRequest.OBS_REQUEST_TIMEOUT );
	}
	
	public HttpConnection getConnection( String scheme )
	{
		// Only the exact lowercase "https" selects the secure connection; null, "HTTPS" or any
		// other value gets plain HTTP.
		return "https".equals( scheme ) ? https : httpConnection;
	}
}
