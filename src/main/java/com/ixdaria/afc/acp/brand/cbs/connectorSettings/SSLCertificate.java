package com.ixdaria.afc.acp.brand.cbs.connectorSettings;

import com.ixdaria.afc.acp.brand.obc.customFiles.CustomFiles;
import com.ixdaria.afc.cxp.SettingException;

import java.util.ArrayList;

/**
 * Contains the SSL Certificates information to be used for the web server.
 */
public class SSLCertificate extends CustomFiles
{

	/**
	 * Create a SSLCertificate instance with all elements set to their default.<br/>
	 * <br/>
	 * <p/>It will call this(String id, ArrayList fileList) with:<br/>
	 * 1. id = "".<br/>
	 * 2. fileList = <code>new ArrayList()</code>.<br/>
	 */
	public SSLCertificate()
	{
		// The empty ID means a default certificate gets no ID until setID is called.
		this("", new ArrayList());
	}

	/**
	 * Create a SSLCertificate instance.
	 *
	 * <br/><br/>It will set the namespace: "com.ixdaria.afc.acp.brand.cbs.connectorSettings.SSLCertificate".
	 *
	 * @param id SSL certificate ID to be used by the connector.
	 * @param fileList a java.util.ArrayList instance of CustomFile.
	 */
	public SSLCertificate(String id, ArrayList fileList)
	{
		// The file list is passed to CustomFiles, which owns the storage of the certificate files.
		super("com.ixdaria.afc.acp.brand.cbs.connectorSettings.SSLCertificate", true, fileList);

		setID(id);
	}

	/**
	 * Set the SSL certificate ID be used by the connector.
	 *
	 * @param id SSL certificate ID be used by the connector.
	 */
	public void setID(String id)
	{
		super.setID(id);
		updateValue("id", id);
	}

	/**
	 * Check if it is a "com.ixdaria.afc.acp.brand.cbs.connectorSettings.SSLCertificate" data structure.
	 *
	 * @throws SettingException Namespace is not "com.ixdaria.afc.acp.brand.cbs.connectorSettings.SSLCertificate".
	 */
	public void validate() throws SettingException
	{
		if(!getKeyName().equals("com.ixdaria.afc.acp.brand.cbs.connectorSettings.SSLCertificate"))
		{
			throw new SettingException("Namespace must be com.ixdaria.afc.acp.brand.cbs.connectorSettings.SSLCertificate");
		}
	}

	/**
	 * Compares this <code>SSLCertificate</code> object against the specified object.
	 * The result is <code>true</code> if and only if the argument is an
	 * <code>SSLCertificate</code> object with the same ID and file list.
	 *
	 * @param obj The object to compare this <code>SSLCertificate</code> against.
	 * @return <code>true</code> if the given object is an equal <code>SSLCertificate</code>,
	 *         <code>false</code> otherwise.
	 */
	public boolean equals(Object obj)
	{
		// Two SSLCertificates are equal when their ID and file list are equal.
		if(!(obj instanceof SSLCertificate))
		{
			return false;
		}

		SSLCertificate sc = (SSLCertificate)obj;

		return com.ixdaria.afc.util.StringUtil.isEqual(getID(), sc.getID())
			&& com.ixdaria.afc.util.ListUtil.isEqual(getFileList(), sc.getFileList());
	}

	/**
	 * Returns a String object with the SSLCertificate elements.
	 *
	 * @return A String object with all elements.
	 */
	public String toString()
	{
		return "SSL Certificate: ID = " + getID() +
			", File List = " + com.ixdaria.afc.util.ListUtil.toString(getFileList());
	}

	/**
	 * Clone a SSLCertificate instance.
	 *
	 * @return A cloned SSLCertificate instance.
	 */
	public SSLCertificate clone()
	{
		// Cloning goes through the CustomFiles overload, so the type check below also covers this
		// default path.
		return clone(new SSLCertificate());
	}

	/**
	 * Clone a SSLCertificate instance.
	 *
	 * @return A cloned SSLCertificate instance.
	 */
	public SSLCertificate clone(CustomFiles cusFiles)
	{
		if (cusFiles == null)
		{
			return clone();
		}

		// The parameter is typed CustomFiles, so other subtypes have to be rejected before the
		// cast on return.
		if( !(cusFiles instanceof SSLCertificate) )
		{
			throw new IllegalArgumentException("[SSLCertificate.clone] Incompatible type, SSLCertificate object is required.");
		}

		super.clone(cusFiles);

		return (SSLCertificate)cusFiles;
	}
}
