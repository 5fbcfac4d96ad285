package com.ixdaria.afc.acp.brand.cbs.connectorSettings;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.afc.cxp.SettingRuntimeException$ElementNotFoundExpt;
import com.ixdaria.afc.util.ListUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Contains all connector settings for web servers (like tomcat).
 */
public class ConnectorSettings extends Key
{

	/**
	 * Create a ConnectorSettings instance with all elements set to their default.<br/>
	 * <br/>
	 * <p/>It will call this(ArrayList webServerList, ArrayList sslCertificateList) with:<br/>
	 * 1. webServerList = {@link #getDefaultWebServerList()}.<br/>
	 * 2. sslCertificateList = <code>new ArrayList&lt;SSLCertificate&gt;()</code>.<br/>
	 */
	public ConnectorSettings()
	{
		// The default holds two web servers, an http one with ID "1" on port 80 and an https one
		// with ID "2" on port 443, and no certificates.
		this(getDefaultWebServerList(), new ArrayList<SSLCertificate>());
	}

	/**
	 * Create a ConnectorSettings instance.
	 *
	 * <br/><br/>It will set the namespace: "com.ixdaria.afc.acp.brand.cbs.connectorSettings.ConnectorSettings".
	 *
	 * @param webServerList a java.util.ArrayList instance of {@link WebServer}.
	 * @param sslCertificateList a java.util.ArrayList instance of {@link SSLCertificate}.
	 */
	public ConnectorSettings(ArrayList webServerList, ArrayList sslCertificateList)
	{
		// Both Key flags are false here, while WebServer passes true as its third flag.
		super("com.ixdaria.afc.acp.brand.cbs.connectorSettings.ConnectorSettings", false, false);

		setWebServerList(webServerList);

		setSSLCertificateList(sslCertificateList);
	}

	/**
	 * Get a java.util.ArrayList instance of web servers to be configured.
	 *
	 * @return A java.util.ArrayList instance of web server to be configured.
	 */
	public ArrayList getWebServerList()
	{
		Collection subKeys = null;

		try
		{
			// A missing element or a null collection both give an empty list, so callers never
			// receive null.
			subKeys = getSubKeys("com.ixdaria.afc.acp.brand.cbs.connectorSettings.WebServer");
		}
		catch(SettingRuntimeException$ElementNotFoundExpt enfe)
		{
			return new ArrayList();
		}

		if(subKeys == null)
		{
			return new ArrayList();
		}

		ArrayList webServerList = new ArrayList();

		Iterator iterator = subKeys.iterator();

		Key key;

		while(iterator.hasNext())
		{
			key = (Key)iterator.next();

			// Sub keys under this name that are not WebServer instances are skipped instead of
			// raising a cast error.
			if((key instanceof WebServer) == false)
			{
				continue;
			}

			// The returned list is new, but it holds the stored WebServer objects themselves, so
			// changing one changes this setting.
			webServerList.add((WebServer)key);
		}

		return webServerList;
	}

	/**
	 * Set java.util.ArrayList instance of web servers to be configured.
	 *
	 * @param webServerList a java.util.ArrayList instance of web servers to be configured.
	 */
	public void setWebServerList(ArrayList webServerList)
	{
		// A null list leaves the current web servers untouched; an empty list clears them.
		if(webServerList == null)
		{
			return;
		}

		try
		{
			// The old entries are removed first so that setSubKeys replaces the list instead of
			// adding to it.
			removeSubKeys("com.ixdaria.afc.acp.brand.cbs.connectorSettings.WebServer");
		}
		catch(SettingRuntimeException$ElementNotFoundExpt enfe)
		{
			;
		}

		setSubKeys(webServerList);
	}

	/**
	 * Check if the web server id is part of the web server id list.
	 *
	 * @param id web server id.
	 * @return true if and only if the web server id is found in the web server id list.
	 */
	public boolean hasWebServer(String id)
	{
		if(id == null)
		{
			return false;
		}

		// The null check below can never fire, since getWebServerList always returns a list.
		ArrayList webServerList = getWebServerList();

		if(webServerList == null)
		{
			return false;
		}

		Iterator iterator = webServerList.iterator();

		while(iterator.hasNext())
		{
			if(id.equals(((WebServer)iterator.next()).getID()))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Add a web server data structure to the list if it is not part of the list yet. How identical is determined? Same web server id.
	 *
	 * @param webServer Data structure of a web server to be configured.
	 */
	public void addWebServer(WebServer webServer)
	{
		if(webServer == null)
		{
			return;
		}

		// Duplicates are detected by ID only; a web server whose ID is already present is ignored
		// even if its other fields differ.
		if((hasWebServer(webServer.getID()) == true))
		{
			return;
		}

		addSubKey(webServer);
	}

	/**
	 * Remove a web server data structure from the list for the id specified.
	 *
	 * @param id web server id.
	 */
	public void removeWebServer(String id)
	{
		if(id == null)
		{
			return;
		}

		WebServer ws;

		ArrayList webServerList = getWebServerList();

		// Only the first entry with a matching ID is removed; the break stops the loop, since the
		// list was just rewritten.
		Iterator iterator = webServerList.iterator();

		while(iterator.hasNext())
		{
			ws = (WebServer)iterator.next();

			if(id.equals(ws.getID()))
			{
				iterator.remove();

				// The list is a copy, so store it back.
				setWebServerList(webServerList);

				break;
			}
		}
	}

	/**
	 * Get a java.util.ArrayList instance of SSL Certificates.
	 *
	 * @return A java.util.ArrayList instance of SSL Certificates.
	 */
	public ArrayList getSSLCertificateList()
	{
		Collection subKeys = null;

		try
		{
			// This follows the same empty-on-missing rule as getWebServerList.
			subKeys = getSubKeys("com.ixdaria.afc.acp.brand.cbs.connectorSettings.SSLCertificate");
		}
		catch(SettingRuntimeException$ElementNotFoundExpt enfe)
		{
			return new ArrayList();
		}

		if(subKeys == null)
		{
			return new ArrayList();
		}

		ArrayList sslCertificateList = new ArrayList();

		Iterator iterator = subKeys.iterator();

		Key key;

		while(iterator.hasNext())
		{
			key = (Key)iterator.next();

			if((key instanceof SSLCertificate) == false)
			{
				continue;
			}

			sslCertificateList.add((SSLCertificate)key);
		}

		return sslCertificateList;
	}

	/**
	 * Set a java.util.ArrayList instance of SSL Certificates.
	 *
	 * @param sslCertificateList a java.util.ArrayList instance of SSL Certificates.
	 */
	public void setSSLCertificateList(ArrayList sslCertificateList)
	{
		// As with web servers, null is ignored and an empty list clears all certificates.
		if(sslCertificateList == null)
		{
			return;
		}

		try
		{
			removeSubKeys("com.ixdaria.afc.acp.brand.cbs.connectorSettings.SSLCertificate");
		}
		catch(SettingRuntimeException$ElementNotFoundExpt enfe)
		{
			;
		}

		setSubKeys(sslCertificateList);
	}

	/**
	 * Check if the SSL Certificate id is part of the SSL Certificate id list.
	 *
	 * @param id SSL Certificate id.
	 * @return true if and only if the SSL Certificate id is found in the SSL Certificate id list.
	 */
	public boolean hasSSLCertificate(String id)
	{
		if(id == null)
		{
			return false;
		}

		ArrayList sslCertificateList = getSSLCertificateList();

		if(sslCertificateList == null)
		{
			return false;
		}

		Iterator iterator = sslCertificateList.iterator();

		while(iterator.hasNext())
		{
			if(id.equals(((SSLCertificate)iterator.next()).getID()))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Add a SSL Certificate data structure to the list if it is not part of the list yet. How identical is determined? Same SSL Certificate id.
	 *
	 * @param sslCertificate SSL Certificate data structure.
	 */
	public void addSSLCertificate(SSLCertificate sslCertificate)
	{
		if(sslCertificate == null)
		{
			return;
		}

		// Certificates are deduplicated by ID, not through equals, which matches any
		// SSLCertificate.
		if((hasSSLCertificate(sslCertificate.getID()) == true))
		{
			return;
		}

		addSubKey(sslCertificate);
	}

	/**
	 * Remove a SSL Certificate data structure from the list for the id specified.
	 *
	 * @param id SSL Certificate id.
	 */
	public void removeSSLCertificate(String id)
	{
		if(id == null)
		{
			return;
		}

		SSLCertificate sc;

		ArrayList sslCertificateList = getSSLCertificateList();

		Iterator iterator = sslCertificateList.iterator();

		while(iterator.hasNext())
		{
			sc = (SSLCertificate)iterator.next();

			if(id.equals(sc.getID()))
			{
				iterator.remove();

				// The list is a copy, so store it back.
				setSSLCertificateList(sslCertificateList);

				break;
			}
		}
	}

	/**
	 * Check if it is a "com.ixdaria.afc.acp.brand.cbs.connectorSettings.ConnectorSettings" data structure.
	 *
	 * @throws SettingException Namespace is not "com.ixdaria.afc.acp.brand.cbs.connectorSettings.ConnectorSettings".
	 */
	public void validate() throws SettingException
	{
		if(!getKeyName().equals("com.ixdaria.afc.acp.brand.cbs.connectorSettings.ConnectorSettings"))
		{
			throw new SettingException("Namespace must be com.ixdaria.afc.acp.brand.cbs.connectorSettings.ConnectorSettings");
		}
	}

	/**
	 * Compares this <code>ConnectorSettings</code> object against the specified object.
	 * The result is <code>true</code> if and only if the argument is not
	 * <code>null</code> and is an <code>ConnectorSettings</code> object that represent all the
	 * elements the same as the object.
	 *
	 * @param obj The object to compare this <code>ConnectorSettings</code> against.
	 * @return <code>true</code> if the given object represents an <code>ConnectorSettings</code>
	 *         equivalent to this ConnectorSettings, <code>false</code> otherwise.
	 */
	public boolean equals(Object obj)
	{
		if(!(obj instanceof ConnectorSettings))
		{
			return false;
		}

		ConnectorSettings cs = (ConnectorSettings)obj;

		// The lists are compared by the list helper, so the result depends on each element's
		// equals; SSLCertificate.equals compares the ID and the file list.
		if(!ListUtil.isEqual(getWebServerList(), cs.getWebServerList()))
		{
			return false;
		}

		if(!ListUtil.isEqual(getSSLCertificateList(), cs.getSSLCertificateList()))
		{
			return false;
		}

		return true;
	}

	/**
	 * Returns a String object with the ConnectorSettings elements.
	 *
	 * @return A String object with all elements.
	 */
	public String toString()
	{
		return "Connector Settings: Web Server List = " + ListUtil.toString(getWebServerList()) +
			", SSL Certificate List = " + ListUtil.toString(getSSLCertificateList());
	}

	/**
	 * Clone a ConnectorSettings instance.
	 *
	 * @return A cloned ConnectorSettings instance.
	 */
	public ConnectorSettings clone()
	{
		// The default target starts with both default web servers, and Key's clone copies this
		// setting's state onto it.
		return clone(new ConnectorSettings());
	}

	/**
	 * Clone a ConnectorSettings instance.
	 *
	 * @return A cloned ConnectorSettings instance.
	 */
	public ConnectorSettings clone(ConnectorSettings con)
	{
		if (con == null)
		{
			return clone();
		}

		// Sub keys are copied by Key's clone, not through setWebServerList or
		// setSSLCertificateList.
		super.clone(con);

		return con;
	}

	/**
	 * Get the default web server list A.K.A connector list.
	 *
	 * @return the default web server list.
	 */
	private static ArrayList getDefaultWebServerList()
	{
		ArrayList webServerList = new ArrayList();

		// Add default connectors / web servers.
		webServerList.add(new WebServer());
		// Except for ID, port and protocol, these values repeat the WebServer defaults: 2000
		// connections, a 120000 timeout and 1000 keep-alive requests.
		webServerList.add(new WebServer("2", "0.0.0.0", "443", "https", 2*1000, 2*60*1000, 1000, ""));

		return webServerList;
	}
}
