package com.ixdaria.afc.acp.brand.cbs.connectorSettings;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

/**
 * Contains all information to configure web servers like tomcat.
 */
public class WebServer extends Key
{

	/**
	 * Create a WebServer instance with all elements set to their default.<br/>
	 * <br/>
	 * <p/>It will call this(String id, String ip, String port, String protocol, long maxConnection, long connectionTimeout, long maxKeepAliveReq, String sslCertificateID) with:<br/>
	 * 1. id = 1.<br/>
	 * 2. ip = 0.0.0.0.<br/>
	 * 3. port = 80.<br/>
	 * 4. protocol = http.<br/>
	 * 5. maxConnection = 2*1000.<br/>
	 * 6. connectionTimeout = 2*60*1000.<br/>
	 * 7. maxKeepAliveReq = 1000.<br/>
	 * 8. sslCertificateID = "".<br/>
	 */
	public WebServer()
	{
		// The timeout, 2*60*1000, is 120000, and maxConnection is 2*1000, which is 2000.
		this("1", "0.0.0.0", "80", "http", 2*1000, 2*60*1000, 1000, "");
	}

	/**
	 * Create a WebServer instance.
	 *
	 * <br/><br/>It will set the namespace: "com.ixdaria.afc.acp.brand.cbs.connectorSettings.WebServer".
	 *
	 * @param id ID for the connector so that Center can read.
	 * @param ip IP address.
	 * @param port Port number.
	 * @param protocol Protocol used for the connector.
	 * @param maxConnection Maximum connection for the connector.
	 * @param connectionTimeout Time interval for timeout of connection.
	 * @param maxKeepAliveReq Maximum number of keep alive requests.
	 * @param sslCertificateID SSL certificate ID to be used by the connector.
	 */
	public WebServer(String id, String ip, String port, String protocol, long maxConnection, long connectionTimeout, long maxKeepAliveReq, String sslCertificateID)
	{
		// Unlike the containers, this key passes true as its third flag to Key.
		super("com.ixdaria.afc.acp.brand.cbs.connectorSettings.WebServer", false, true);

		setID(id);

		setIP(ip);

		setPort(port);

		setProtocol(protocol);

		setMaxConnection(maxConnection);

		setConnectionTimeout(connectionTimeout);

		setMaxKeepAliveReq(maxKeepAliveReq);

		setSslCertificateID(sslCertificateID);
	}

	/**
	 * Set the connector ID.
	 *
	 * @param id ID for the connector so that Center can read.
	 */
	public void setID(String id)
	{
		super.setID(id);
		updateValue("id", id);
	}

	/**
	 * Get the connector IP address.
	 *
	 * @return IP address.
	 */
	public String getIP()
	{
		// Each getter's fallback matches the no-argument constructor's default and is returned
		// only when the stored value has the wrong type.
		String ip = "0.0.0.0";

		try
		{
			ip = getStringValue("ip");
		}
		catch(SettingException$InvalidValueTypeExpt ivte)
		{
			;
		}

		return ip;
	}

	/**
	 * Set the connector IP address.
	 *
	 * @param ip IP address.
	 */
	public void setIP(String ip)
	{
		updateValue("ip", ip);
	}

	/**
	 * Get the connector's port number.
	 *
	 * @return Port number.
	 */
	public String getPort()
	{
		String port = "80";

		try
		{
			port = getStringValue("port");
		}
		catch(SettingException$InvalidValueTypeExpt ivte)
		{
			;
		}

		return port;
	}

	/**
	 * Set the connector's port number.
	 *
	 * @param port Port number.
	 */
	public void setPort(String port)
	{
		updateValue("port", port);
	}

	/**
	 * Get the connector's protocol.
	 *
	 * @return Protocol used for the connector.
	 */
	public String getProtocol()
	{
		String protocol = "http";

		try
		{
			protocol = getStringValue("protocol");
		}
		catch(SettingException$InvalidValueTypeExpt ivte)
		{
			;
		}

		return protocol;
	}

	/**
	 * Set the connector's protocol.
	 *
	 * @param protocol Protocol used for the connector.
	 */
	public void setProtocol(String protocol)
	{
		updateValue("protocol", protocol);
	}

	/**
	 * Get the maximum number of connections.
	 *
	 * @return Maximum number of connections.
	 */
	public long getMaxConnection()
	{
		// 2*1000 gives 2000, the same value the default constructor stores.
		long maxConnection = 2*1000;

		try
		{
			maxConnection = getLongValue("max-connection");
		}
		catch(SettingException$InvalidValueTypeExpt ivte)
		{
			;
		}

		return maxConnection;
	}

	/**
	 * Set the maximum number of connections.
	 *
	 * @param maxConnection Maximum number of connections.
	 */
	public void setMaxConnection(long maxConnection)
	{
		updateValue("max-connection", maxConnection);
	}

	/**
	 * Get the timeout of a connection.
	 *
	 * @return Time interval for timeout of connection.
	 */
	public long getConnectionTimeout()
	{
		// 2*60*1000 gives 120000, the same value the default constructor stores.
		long connectionTimeout = 2*60*1000;

		try
		{
			connectionTimeout = getLongValue("connection-timeout");
		}
		catch(SettingException$InvalidValueTypeExpt ivte)
		{
			;
		}

		return connectionTimeout;
	}

	/**
	 * Set the timeout of a connection.
	 *
	 * @param connectionTimeout Time interval for timeout of connection.
	 */
	public void setConnectionTimeout(long connectionTimeout)
	{
		updateValue("connection-timeout", connectionTimeout);
	}

	/**
	 * Get the maximum number of keep alive requests.
	 *
	 * @return Maximum number of keep alive requests.
	 */
	public long getMaxKeepAliveReq()
	{
		long maxKeepAliveReq = 1000;

		try
		{
			maxKeepAliveReq = getLongValue("max-keep-alive-req");
		}
		catch(SettingException$InvalidValueTypeExpt ivte)
		{
			;
		}

		return maxKeepAliveReq;
	}

	/**
	 * Set the maximum number of keep alive requests.
	 *
	 * @param maxKeepAliveReq Maximum number of keep alive requests.
	 */
	public void setMaxKeepAliveReq(long maxKeepAliveReq)
	{
		updateValue("max-keep-alive-req", maxKeepAliveReq);
	}

	/**
	 * Get the SSL Certificate ID to be used by the connector.
	 *
	 * @return the SSL Certificate ID to be used by the connector.
	 */
	public String getSslCertificateID()
	{
		// An empty string means no certificate ID is set, which is also the value used for the
		// http default.
		String id = "";

		try
		{
			id = getStringValue("ssl-certificate-id");
		}
		catch(SettingException$InvalidValueTypeExpt ivte)
		{
			;
		}

		return id;
	}

	/**
	 * Set the SSL Certificate ID to be used by the connector.
	 *
	 * @param sslCertificateID SSL Certificate ID to be used by the connector.
	 */
	public void setSslCertificateID(String sslCertificateID)
	{
		updateValue("ssl-certificate-id", sslCertificateID);
	}

	/**
	 * Check if it is a "com.ixdaria.afc.acp.brand.cbs.connectorSettings.WebServer" data structure.
	 *
	 * @throws SettingException Namespace is not "com.ixdaria.afc.acp.brand.cbs.connectorSettings.WebServer".
	 */
	public void validate() throws SettingException
	{
		if(!getKeyName().equals("com.ixdaria.afc.acp.brand.cbs.connectorSettings.WebServer"))
		{
			throw new SettingException("Namespace must be com.ixdaria.afc.acp.brand.cbs.connectorSettings.WebServer");
		}
	}

	/**
	 * Compares this <code>WebServer</code> object against the specified object.
	 * The result is <code>true</code> if and only if the argument is not
	 * <code>null</code> and is an <code>WebServer</code> object that represent all the
	 * elements the same as the object.
	 *
	 * @param obj The object to compare this <code>WebServer</code> against.
	 * @return <code>true</code> if the given object represents an <code>WebServer</code>
	 *         equivalent to this WebServer, <code>false</code> otherwise.
	 */
	public boolean equals(Object obj)
	{
		if(!(obj instanceof WebServer))
		{
			return false;
		}

		WebServer ws = (WebServer)obj;

		// String fields are compared with StringUtil.isEqual and the long fields with !=; every field,
		// including the ID, has to match.
		if(!com.ixdaria.afc.util.StringUtil.isEqual(getID(),ws.getID()))
		{
			return false;
		}

		if(!com.ixdaria.afc.util.StringUtil.isEqual(getIP(), ws.getIP()))
		{
			return false;
		}

		if(!com.ixdaria.afc.util.StringUtil.isEqual(getPort(), ws.getPort()))
		{
			return false;
		}

		if(!com.ixdaria.afc.util.StringUtil.isEqual(getProtocol(), ws.getProtocol()))
		{
			return false;
		}

		if (getMaxConnection() != ws.getMaxConnection())
		{
			return false;
		}

		if (getConnectionTimeout() != ws.getConnectionTimeout())
		{
			return false;
		}

		if (getMaxKeepAliveReq() != ws.getMaxKeepAliveReq())
		{
			return false;
		}

		if(!com.ixdaria.afc.util.StringUtil.isEqual(getSslCertificateID(), ws.getSslCertificateID()))
		{
			return false;
		}

		return true;
	}

	/**
	 * Returns a String object with the WebServer elements.
	 *
	 * @return A String object with all elements.
	 */
	public String toString()
	{
		return "Web Server: ID = " + getID() +
			", IP = " + getIP() +
			", Port = " + getPort() +
			", Protocol = " + getProtocol() +
			", Max Connection = " + getMaxConnection() +
			", Connection Timeout = " + getConnectionTimeout() +
			", Max Keep Alive Request = " + getMaxKeepAliveReq() +
			", SSL Certificate ID = " + getSslCertificateID();
	}

	/**
	 * Clone a WebServer instance.
	 *
	 * @return A cloned WebServer instance.
	 */
	public WebServer clone()
	{
		// The new default instance is overwritten by Key's clone, so its defaults do not survive.
		return clone(new WebServer());
	}

	/**
	 * Clone a WebServer instance.
	 *
	 * @return A cloned WebServer instance.
	 */
	public WebServer clone(WebServer ws)
	{
		// A null target falls back to a fresh instance, so the result is never null.
		if(ws == null)
		{
			return clone();
		}

		super.clone(ws);

		return ws;
	}
}
