package com.ixdaria.cloud;

import org.apache.log4j.Logger;

/**
 * The manager of one cloud destination, as the listing and cache classes use it.
 */
public abstract class CloudManager implements CloudConstants
{
	/**
	 * The attributes encoded in a stored file's name, with the plain name.
	 */
	public abstract FileAttribute parseZipName(String sName) throws CloudException;

	public abstract Logger getLogger();
}
